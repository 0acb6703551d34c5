/*
 * A floating, draggable launcher that shows saved tool plugins as icons in a rounded translucent
 * panel, one shared instance per process. The list of plugin domains is kept as a JSON array in
 * default preferences: _tools() reads and resolves it through AtomEngine, each add/remove/clear
 * edits that list and hands it to update(), and update() rebuilds the icon grid and writes the
 * list back. _show() attaches the panel to an Activity's content view, onTouch() drags it and
 * snaps it to a side edge, a click runs the tool or opens a selector, and a long click offers to
 * clear everything.
 */
package mivevan.android.FAtomKitAndroid.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.phenix.intf.Phenix;
import com.taobao.trip.atom.engine.AtomEngine;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.common.AtomAlertDialog;
import mivevan.android.FAtomKitAndroid.dashboard.AtomDashBoardView;
import mivevan.android.FAtomKitAndroid.utils.AtomDashBoardUtils;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.context.StaticContext;

import java.util.ArrayList;
import java.util.List;

public class AtomFloatTools extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    /**
     * Offset from the finger's raw coordinate to the view's position, captured on ACTION_DOWN so
     * the panel moves with the finger instead of jumping its corner under it.
     */
    private float dragOffsetY = 0;
    private float startY = 0;
    private float startX;

    private float dragOffsetX;
    /**
     * Set on ACTION_UP when the vertical drag exceeded 3dp; onTouch returns it so the release
     * after a drag is consumed and does not also count as a click.
     */
    public boolean eaten = false;
    public static final String ATOM_SHARE_FLOAT_TOOLS_KEY = "atom_share_float_tools_key";


    public interface FloatTool {
        public String getTitle();
        public String getIcon();
        public void run(Context context);
    }

    public AtomFloatTools(Context context) {
        super(context);
        init();
    }

    /**
     * Initial position is 6dp from the left edge and 100px above the vertical middle of the
     * screen.
     */
    public void init(){
        GradientDrawable gradientDrawable = new GradientDrawable();
        int offset = AtomUtil.dpToPx(getRealContext(), 4);
        setPadding(offset, offset, offset, offset);
        int radius = AtomUtil.dpToPx(getRealContext(), 12);
        setOrientation(VERTICAL);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(Color.parseColor("#8c000000"));
        setBackground(gradientDrawable);
        setClickable(true);
        setOnClickListener(this);
        setOnLongClickListener(this);
        setOnTouchListener(this);

        _setPos(AtomUtil.dpToPx(StaticContext.context(), 6), AtomUtil.getScreenHeight(getRealContext()) / 2  - 100);
    }

    public static void setPos(Context context, float x, float y) {
        AtomFloatTools.getAtomFloatTools(context)._setPos(x, y);
    }

    public void _setPos(float x, float y){
        setX(x);
        setY(y);
    }

    public static void show(Activity context) {
        AtomFloatTools.getAtomFloatTools(context)._show(context);
    }

    /**
     * The shared instance may still be attached to a previous Activity, so it is detached first;
     * adding a view that already has a parent would throw.
     */
    public void _show(Activity context) {
        try {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
        } catch (Exception e) {
        }

        int offset = AtomUtil.dpToPx(context, 42);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(offset, offset);

        context.getWindow().addContentView(this, layoutParams);

        // Rebuilding from preferences drops any stored domain AtomEngine can no longer resolve.
        update(_tools());
    }

    public void _hide() {
        try {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
        } catch (Exception e) {
        }

    }

    public static void hide(Context context) {
        AtomFloatTools.getAtomFloatTools(context)._hide();
    }

    /**
     * The tool list is turned back into domains and persisted on every call, so preferences always
     * mirror the last list passed in; an empty or null list stores "" and hides the panel.
     */
    public void update(List<AtomPlugin> tools) {
        int colNum = 2;

        String toolsString = "";

        if (tools != null && tools.size() > 0) {
            List<String> stringList = new ArrayList<>();

            for (AtomPlugin atomPlugin : tools) {
                if (atomPlugin != null && !TextUtils.isEmpty(atomPlugin.getDomain())) {
                    stringList.add(atomPlugin.getDomain());
                }
            }

            toolsString = JSON.toJSONString(stringList);
        }

        if (tools == null) tools = new ArrayList<>();

        if (tools != null && tools.size() > 0) {
            setVisibility(VISIBLE);
            removeAllViews();
            LinearLayout.LayoutParams layoutParams;
            LinearLayout linearLayout;
            // Several tools form a square grid of colNum rows by colNum cells: 2–4 tools give 2x2,
            // 5 or more give 3x3. For 5 tools, indices 0–4 hold icons and 5–8 get placeholder
            // cells.
            if (tools.size() > 1) {
                if (tools.size() > 4) {
                    colNum = 3;
                }

                for (int i = 0; i < colNum; i++) {
                    linearLayout = new LinearLayout(getRealContext());
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
                    layoutParams.weight = 1;
                    addView(linearLayout, layoutParams);
                    for (int j = 0; j < colNum; j++) {
                        int index = i * colNum + j;
                        if (index < tools.size()) {
                            linearLayout.addView(getItemView(tools.get(index)));
                        } else {
                            // A null plugin produces an INVISIBLE image that still takes its
                            // weighted space, keeping the cells of the last row the same size.
                            linearLayout.addView(getItemView(null));
                        }

                    }
                }
            } else {
                addView(getItemView(tools.get(0)));
            }

        } else {
            setVisibility(GONE);
        }

        AtomUtil.setDefaultPrefString(StaticContext.context(), ATOM_SHARE_FLOAT_TOOLS_KEY, toolsString);

    }

    public View getItemView(final AtomPlugin plugin){
        ImageView imageView = new ImageView(getRealContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        int offset = AtomUtil.dpToPx(getRealContext(), 1);
        layoutParams.weight = 1;
        layoutParams.setMargins(offset, offset, offset, offset);
        imageView.setLayoutParams(layoutParams);

        String icon;
        icon = "";

        // The config icon is the default; a FloatTool with a non-empty getIcon() overrides it.
        // With no icon the cell stays invisible but keeps its space.
        if (plugin != null && plugin.getConfig() != null && !TextUtils.isEmpty(plugin.getConfig().icon)) {
            icon = plugin.getConfig().icon;
        }

        if (plugin instanceof FloatTool) {
            if (!TextUtils.isEmpty(((FloatTool)plugin).getIcon())) {
                icon = ((FloatTool)plugin).getIcon();
            }

        }

        if (!TextUtils.isEmpty(icon)) {
            Phenix.instance().load(icon).into(imageView);
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(INVISIBLE);
        }

        return imageView;
    }

    /**
     * FloatTool implementations run themselves; other plugins are opened through notifyEnter. A
     * null tool does nothing.
     */
    public void toolClick(AtomPlugin tool) {
        if (tool instanceof FloatTool) {
            ((FloatTool)tool).run(getRealContext());
        } else {
            if (tool != null) tool.notifyEnter(getRealContext());
        }


    }

    /**
     * Domains that are missing, unparseable or unknown to AtomEngine are skipped, so the result is
     * never null, only possibly empty.
     */
    public List<AtomPlugin> _tools() {
        List<AtomPlugin> atomPlugins = new ArrayList<>();

        String toolsJson = AtomUtil.getDefaultPrefString(StaticContext.context(), AtomFloatTools.ATOM_SHARE_FLOAT_TOOLS_KEY, "");
        try {
            List<String> domains = JSON.parseArray(toolsJson , String.class);
            if (domains != null && domains.size() > 0) {
                AtomPlugin atomPlugin;

                for (String domain : domains) {
                    atomPlugin = AtomEngine.getInstance().getPlugin(domain);
                    if (atomPlugin != null) atomPlugins.add(atomPlugin);
                }

            }
        } catch (Throwable e) {

        }

        return atomPlugins;
    }

    public static AtomFloatTools atomFloatTools;

    /**
     * Created once with the first caller's application context; later contexts are ignored.
     */
    public static AtomFloatTools getAtomFloatTools(Context context) {
        if (atomFloatTools == null) {
            atomFloatTools = new AtomFloatTools(context.getApplicationContext());
        }

        return atomFloatTools;
    }

    public static void addTool(Context context, AtomPlugin plugin) {
        AtomFloatTools.getAtomFloatTools(context)._addTool(plugin);
    }

    public void _addTool(AtomPlugin plugin) {
        List<AtomPlugin> atomPlugins = _tools();
        // Duplicates are ignored because contains() is checked first; update() still runs so the
        // view and preferences are refreshed.
        if (plugin != null && !atomPlugins.contains(plugin)) {
            atomPlugins.add(plugin);
        }
        update(atomPlugins);
    }

    public static void removeTool(Context context, AtomPlugin plugin) {
        AtomFloatTools.getAtomFloatTools(context)._removeTool(plugin);
    }

    public void _clear() {
        List<AtomPlugin> atomPlugins = _tools();
        atomPlugins.clear();
        AtomDashBoardView atomDashBoardView = AtomDashBoardUtils.getDashBoardView();
        // When the dashboard view is attached but GONE, clearing the tools also disables the
        // dashboard.
        if (null != atomDashBoardView && null != atomDashBoardView.getParent() && atomDashBoardView.getVisibility() == GONE) {
            AtomDashBoardUtils.setDashBoardEnabled(getRealContext(), false);
        }
        update(atomPlugins);
    }

    public void _removeTool(AtomPlugin plugin) {
        List<AtomPlugin> atomPlugins = _tools();
        if (plugin != null && atomPlugins.contains(plugin)) {
            atomPlugins.remove(plugin);
        }
        update(atomPlugins);
    }

    public static boolean contain(Context context, AtomPlugin plugin) {
        return AtomFloatTools.getAtomFloatTools(context)._contain(plugin);
    }

    public boolean _contain(AtomPlugin plugin) {
        List<AtomPlugin> atomPlugins = _tools();

        if (plugin != null && atomPlugins.contains(plugin)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Prefers the parent's context, which after _show is the Activity's. When detached,
     * getParent() is null, the cast and call throw, and the application context from construction
     * is returned.
     */
    public Context getRealContext() {
        Context context = getContext();
        try {
            context = ((View)getParent()).getContext();
        } catch (Throwable throwable){
            throwable.printStackTrace();
        }

        return context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates are used because the view itself moves during the drag, which
        // would make view-relative coordinates shift.
        float y=event.getRawY();
        float x = event.getRawX();

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            Log.d("onTouch", "down");
            eaten = false;
            dragOffsetY=this.getY()-y;
            dragOffsetX=this.getX()-x;
            startY = this.getY();
            startX = this.getX();
            setLongClickable(true);
        } else if (action == MotionEvent.ACTION_UP) {
            Log.d("onTouch", "up");
            if (Math.abs(this.getY() - startY) > AtomUtil.dpToPx(getRealContext(), 3)) eaten = true;

            // Snaps to whichever side is closer, keeping a 6dp margin. With screen width 1080 and
            // view width 126, x below 477 goes to the left edge, otherwise to x = 1080 - 126 -
            // 6dp.
            if (this.getX() * 2 < AtomUtil.getScreenWidth(getRealContext()) - getWidth()) {
                setX(AtomUtil.dpToPx(getRealContext(), 6));
            } else {
                setX(AtomUtil.getScreenWidth(getRealContext()) - getWidth() - AtomUtil.dpToPx(getRealContext(), 6));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            Log.d("onTouch", "move");
            // Once the panel has moved vertically by more than 3dp, long click is disabled so a
            // slow drag does not open the clear dialog.
            if (Math.abs(this.getY() - startY) > AtomUtil.dpToPx(getRealContext(), 3)) setLongClickable(false);

            int minTop = AtomUtil.getStatusBarHeight(getRealContext());
            int bottomOffset = AtomUtil.dpToPx(getRealContext(), 12);
            int minBottom = (AtomUtil.getScreenHeight(getRealContext()) - getHeight() - bottomOffset);
            ViewParent viewParent = getParent();
            try {
                // Inside a FrameLayout parent the limits come from the parent's height. The top
                // bound becomes the status bar height plus how much taller the parent is than the
                // screen; the bottom bound keeps the panel 12dp above the parent's bottom.
                minTop = (((FrameLayout) viewParent).getHeight() - AtomUtil.getScreenHeight(getRealContext())) + minTop;
                minBottom =  (((FrameLayout) viewParent).getHeight() - getHeight()) - bottomOffset;
            } catch (Throwable throwable) {

            }

            // Y is clamped between minTop and minBottom; X follows the finger unclamped until
            // ACTION_UP snaps it.
            if (y + dragOffsetY > minTop) {
                if (y + dragOffsetY > minBottom) {
                    setY(minBottom);
                } else {
                    setY(y + dragOffsetY);
                }
            } else {
                setY(minTop);
            }

            setX(x + dragOffsetX);
        }


        // DOWN and MOVE return false unless a previous gesture left eaten set, which lets the
        // standard click and long-click detection keep working.
        return eaten;
    }

    @Override
    public void onClick(View v) {
        // One tool runs directly; with more than one, a selection dialog is shown with this view
        // as the callback.
        List<AtomPlugin> atomPlugins = _tools();
        if (atomPlugins != null && atomPlugins.size() > 0) {
            if (atomPlugins.size() > 1) {
                showSelectDialog(atomPlugins);
                new AtomToolSelectDialog(getRealContext()).showWithAnimation(atomPlugins, this);
            } else {
                toolClick(atomPlugins.get(0));
            }

        }


    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false when long click was disabled by a drag lets the gesture continue as a
        // normal touch. Otherwise the confirm button of the dialog clears every tool.
        if (isLongClickable()) {
            List<AtomPlugin> atomPlugins = _tools();
            if (atomPlugins != null && atomPlugins.size() > 0) {
                AtomAlertDialog.create(getRealContext(), "删除快捷工具", "确定要把所有工具从快捷工具中删除？", "不了", null, "确定", new AtomAlertDialog.BtnClickListener() {
                    @Override
                    public void onButtonClick(AtomAlertDialog dialog) {
                       _clear();
                    }
                });
            }
        } else {
            return false;
        }



        return true;
    }

    public void showSelectDialog(List<AtomPlugin> tools) {
        // Intentionally empty.
    }
}
