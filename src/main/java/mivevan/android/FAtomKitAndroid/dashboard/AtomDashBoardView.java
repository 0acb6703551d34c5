/*
 * Provides a floating, draggable dashboard panel: a row of buttons, one per enabled plugin, above
 * a content panel that shows the selected plugin's view. The panel has three positions. showCenter
 * shows the tool bar in full, while showLeft and showRight push the panel mostly off screen, hide
 * it, and hand its place to AtomFloatTools as a floating tool. onTouch moves the view while
 * dragging, and on release picks a position by comparing the horizontal distance moved with a
 * quarter of the view's width. The selection lives in selectPlugin; update re-reads the enabled
 * list, rebuilds the buttons and refreshes the selected plugin's content.
 */
package mivevan.android.FAtomKitAndroid.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.atom.engine.AtomEngine;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.utils.AtomDashBoardUtils;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.FAtomKitAndroid.widgets.AtomFloatTools;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Serves as the touch listener for its own drag area and for its icon, so touches on either move
 * the whole view.
 */
public class AtomDashBoardView extends LinearLayout implements View.OnTouchListener {
    /**
     * When non-null, each method hands its call to this object instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;
    public ImageView btnClose;
    public ImageView btnFull;
    public View content;
    public LinearLayout contentContainer;
    public View icon;
    public View tool;
    /**
     * init fills this from ServiceLoader, but the refresh at the end of init calls update, which
     * replaces it with the enabled list.
     */
    public List<DashBoardPlugin> dashBoardPlugins = new ArrayList<>();
    /**
     * Holds the chosen plugin. It is null while the content panel is hidden by selectPlugin.
     */
    public DashBoardPlugin selectPlugin = null;
    /**
     * Toggled by btnFull; it selects a 400dp or 200dp content height.
     */
    public boolean isFull = false;
    /**
     * These hold the offset from the touch point to the view's position, set on ACTION_DOWN, so
     * the view keeps its grab point while it moves.
     */
    private float touchOffsetY = 0.0f;
    private float touchOffsetX = 0.0f;
    /**
     * These hold the view's position at ACTION_DOWN, compared on ACTION_UP to tell a tap from a
     * drag and to choose where to dock.
     */
    private float downY = 0.0f;
    private float downX = 0.0f;
    /**
     * Returned by onTouch. It is set only on ACTION_UP after a move of more than 3dp, so a drag's
     * release is consumed and does not end in a click.
     */
    public boolean eaten = false;

    static {
        ReportUtil.a(-907244671);
        ReportUtil.a(-468432129);
    }

    public AtomDashBoardView(Context context) {
        super(context);
        // All setup happens in init, so the view is ready right after construction.
        init();
    }

    /**
     * Prefers the parent's context. With no parent, the null cast throws NullPointerException;
     * with a parent that is not a View, ClassCastException is thrown. Either is caught, and the
     * view's own context is used instead. During init there is no parent yet, so the own context
     * applies.
     */
    public Context getRealContext() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Context) change.ipc$dispatch("getRealContext.()Landroid/content/Context;", new Object[]{this});
        }
        Context v = getContext();
        try {
            return ((View) getParent()).getContext();
        } catch (Throwable e) {
            e.printStackTrace();
            return v;
        }
    }

    /**
     * Builds the panel: a rounded translucent background, the inflated layout, listeners, and then
     * a refresh to draw the buttons. Icon and tool bar both start hidden. update hides the whole
     * view while the tool bar is hidden, so nothing shows until showCenter runs.
     */
    public void init() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("init.()V", new Object[]{this});
            return;
        }
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The 12dp radius in pixels, reused below for the content panel's corners.
        float radius = (float) AtomUtil.dip2px(getRealContext(), 12.0f);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(Color.parseColor("#8c000000"));
        setBackground(gradientDrawable);
        View customView = LayoutInflater.from(getRealContext()).inflate(R.layout.atom_layout_dash_board, this, true);
        // ServiceLoader yields the DashBoardPlugin implementations registered on the classpath.
        for (DashBoardPlugin dashBoardPlugin : ServiceLoader.load(DashBoardPlugin.class)) {
            this.dashBoardPlugins.add(dashBoardPlugin);
        }
        this.icon = findViewById(R.id.cb);
        this.tool = findViewById(R.id.cc);
        this.icon.setVisibility(View.GONE);
        this.tool.setVisibility(View.GONE);
        this.icon.setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                } else {
                    AtomDashBoardView.this.showCenter();
                }
            }
        });
        // Touches on both views drive onTouch. When the source is the icon, only vertical moves
        // apply and release does not re-dock.
        findViewById(R.id.ca).setOnTouchListener(this);
        this.icon.setOnTouchListener(this);
        this.contentContainer = customView.findViewById(R.id.bZ);
        this.content = customView.findViewById(R.id.bY);
        GradientDrawable contentDrawable = new GradientDrawable();
        // Only the bottom corners of the content panel are rounded.
        contentDrawable.setCornerRadii(new float[]{0.0f, 0.0f, 0.0f, 0.0f, radius, radius, radius, radius});
        contentDrawable.setColor(Color.parseColor("#8cffffff"));
        this.content.setBackground(contentDrawable);
        this.btnClose = customView.findViewById(R.id.bW);
        this.btnFull = customView.findViewById(R.id.bX);
        this.btnClose.setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                } else {
                    AtomDashBoardView.this.close();
                }
            }
        });
        this.btnFull.setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                    return;
                }
                AtomDashBoardView atomDashBoardView = AtomDashBoardView.this;
                // Each tap flips between the two heights.
                atomDashBoardView.isFull = !atomDashBoardView.isFull;
                AtomDashBoardView.this.updateContentHeight();
            }
        });
        refresh();
    }

    /**
     * Closing docks the panel at the left edge instead of removing it.
     */
    public void close() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("close.()V", new Object[]{this});
        } else {
            showLeft();
        }
    }

    /**
     * Sets the content height from isFull. At density 2 this gives 800px when full and 400px
     * otherwise.
     */
    private void updateContentHeight() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.content.getLayoutParams();
        if (this.isFull) {
            layoutParams.height = dpToPx(400);
        } else {
            layoutParams.height = dpToPx(200);
        }
        this.content.setLayoutParams(layoutParams);
    }

    private int dpToPx(int dp) {
        IpChange change = $ipChange;
        // Multiplies density by dp and rounds. For example, density 2.75 and 200dp give 550px.
        return change != null && change instanceof IpChange ? ((Number) change.ipc$dispatch("a.(I)I", new Object[]{this, new Integer(dp)})).intValue() : Math.round(getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Hides the dashboard but keeps the enabled flag, unlike closeAll.
     */
    public void closeCurrentPage() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("closeCurrentPage.()V", new Object[]{this});
        } else {
            AtomDashBoardUtils.hideDashBoard();
        }
    }

    public void closeAll() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("closeAll.()V", new Object[]{this});
            return;
        }
        // Stores the flag as off, using the top activity as the context, before hiding.
        AtomDashBoardUtils.setDashBoardEnabled((Context) RunningPageStack.getTopActivity(), false);
        AtomDashBoardUtils.hideDashBoard();
    }

    /**
     * Returns null for a null plugin or an empty title. update skips those, so they get neither a
     * button nor a spacer.
     */
    public TextView getBtnView(final DashBoardPlugin plugin) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (TextView) change.ipc$dispatch("getBtnView.(Lfliggyx/android/FAtomKitAndroid/dashboard/DashBoardPlugin;)Landroid/widget/TextView;", new Object[]{this, plugin});
        } else if (plugin == null || TextUtils.isEmpty(plugin.getTitle())) {
            return null;
        } else {
            TextView btn = new TextView(getRealContext());
            int d = AtomUtil.dip2px(getRealContext(), 3.0f);
            btn.setPadding(d, d, d, d);
            btn.setText(plugin.getTitle());
            // The text is 15dp rather than 15sp.
            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
            btn.setTextColor(Color.parseColor("#ffffff"));
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btn.setOnClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange change = $ipChange;
                    if (change != null && change instanceof IpChange) {
                        change.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                    } else {
                        // Tapping a button selects its plugin, or deselects it when it is already
                        // selected.
                        AtomDashBoardView.this.selectPlugin(plugin);
                    }
                }
            });
            return btn;
        }
    }

    /**
     * Clears selectPlugin before reselecting the same plugin, so selectPlugin takes the
     * new-selection path rather than the toggle-off path. The plugin gets onSelectedChanged(true)
     * again, and no false call comes first. With no selection, this just hides the content and
     * rebuilds the buttons.
     */
    public void refresh() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("refresh.()V", new Object[]{this});
            return;
        }
        DashBoardPlugin p = this.selectPlugin;
        this.selectPlugin = null;
        selectPlugin(p);
    }

    /**
     * Handles three cases. A null plugin clears the selection without notifying any plugin. The
     * current plugin is deselected and told false. Any other plugin replaces the old one, which is
     * told false first, and the new one is told true.
     */
    public void selectPlugin(DashBoardPlugin plugin) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("selectPlugin.(Lfliggyx/android/FAtomKitAndroid/dashboard/DashBoardPlugin;)V", new Object[]{this, plugin});
        } else if (plugin == null) {
            this.selectPlugin = null;
            this.content.setVisibility(View.GONE);
            update();
        } else {
            boolean selected = true;
            // Selecting the current plugin again deselects it.
            if (plugin == this.selectPlugin) {
                this.content.setVisibility(View.GONE);
                this.selectPlugin = null;
                selected = false;
            } else {
                DashBoardPlugin dashBoardPlugin = this.selectPlugin;
                if (dashBoardPlugin != null) {
                    dashBoardPlugin.onSelectedChanged(false);
                }
                this.selectPlugin = plugin;
                this.content.setVisibility(View.VISIBLE);
            }
            // update runs before the callback, so the buttons and content already reflect the
            // selection when onSelectedChanged is called.
            update();
            plugin.onSelectedChanged(selected);
        }
    }

    /**
     * Re-reads the enabled plugins, sets this view's visibility, and rebuilds the button bar. The
     * selected plugin's button turns blue and its view fills the content panel.
     */
    public void update() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("update.()V", new Object[]{this});
            return;
        }
        this.dashBoardPlugins = AtomDashBoardUtils.getEnabledPlugins(getRealContext());
        List<DashBoardPlugin> list = this.dashBoardPlugins;
        // An empty or null list hides the whole view. So does a hidden tool bar (8 is View.GONE),
        // which keeps the panel hidden while it is docked.
        if (list == null || list.size() == 0) {
            setVisibility(View.GONE);
        } else if (this.tool.getVisibility() == 8) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        LinearLayout btnBar = findViewById(R.id.bV);
        btnBar.removeAllViews();
        boolean first = true;
        for (DashBoardPlugin plugin : this.dashBoardPlugins) {
            TextView btn = getBtnView(plugin);
            if (btn != null) {
                if (!first) {
                    // A 12dp wide, 1px tall spacer goes before each shown button except the first.
                    btnBar.addView(new Space(getRealContext()), new ViewGroup.LayoutParams(AtomUtil.dip2px(getRealContext(), 12.0f), 1));
                }
                // This is an identity comparison. A selected plugin missing from the enabled list
                // gets no highlight, and its content is not refreshed here.
                if (plugin == this.selectPlugin) {
                    btn.setTextColor(Color.parseColor("#1890ff"));
                    updateContent(plugin);
                } else {
                    btn.setTextColor(Color.parseColor("#ffffff"));
                }
                btnBar.addView(btn);
                first = false;
            }
        }
    }

    public void updateContent(DashBoardPlugin plugin) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("updateContent.(Lfliggyx/android/FAtomKitAndroid/dashboard/DashBoardPlugin;)V", new Object[]{this, plugin});
            return;
        }
        // Clears the content first, so a null plugin or a null view leaves the panel empty. A
        // returned view fills the width.
        this.contentContainer.removeAllViews();
        if (plugin != null && plugin.createView(getRealContext()) != null) {
            this.contentContainer.addView(plugin.createView(getRealContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Docks right: the icon moves to this view's left side, and the view is placed so that only
     * its leftmost 42dp, where the icon sits, fall within the screen width. The view is then
     * hidden and the floating tool is added at the same position.
     */
    public void showRight() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("showRight.()V", new Object[]{this});
            return;
        }
        this.tool.setVisibility(View.GONE);
        this.icon.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.icon.getLayoutParams();
        lp.gravity = Gravity.LEFT;
        this.icon.setLayoutParams(lp);
        setX((float) (AtomUtil.getScreenWidth(getRealContext()) - AtomUtil.dip2px(getRealContext(), 42.0f)));
        setVisibility(View.GONE);
        AtomFloatTools.addTool(StaticContext.getContext(), AtomEngine.getInstance().getPlugin("AtomDashBoard"));
        AtomFloatTools.setPos(StaticContext.getContext(), getX(), getY());
    }

    /**
     * Shows the full panel 12dp from the left edge and removes the floating tool.
     */
    public void showCenter() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("showCenter.()V", new Object[]{this});
            return;
        }
        this.tool.setVisibility(View.VISIBLE);
        this.icon.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        setX((float) AtomUtil.dip2px(getRealContext(), 12.0f));
        AtomFloatTools.removeTool(StaticContext.getContext(), AtomEngine.getInstance().getPlugin("AtomDashBoard"));
    }

    /**
     * Docks left. setX(42dp minus width) leaves only the rightmost 42dp on screen, where the icon
     * sits with RIGHT gravity. For example, with width 600px and 42dp equal to 126px at density 3,
     * x becomes -474. The floating tool is placed 6dp from the left at the current Y.
     */
    public void showLeft() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("showLeft.()V", new Object[]{this});
            return;
        }
        this.tool.setVisibility(View.GONE);
        this.icon.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.icon.getLayoutParams();
        lp.gravity = Gravity.RIGHT;
        this.icon.setLayoutParams(lp);
        setX((float) (AtomUtil.dip2px(getRealContext(), 42.0f) - getWidth()));
        setVisibility(View.GONE);
        AtomFloatTools.addTool(StaticContext.getContext(), AtomEngine.getInstance().getPlugin("AtomDashBoard"));
        AtomFloatTools.setPos(StaticContext.getContext(), (float) AtomUtil.dip2px(StaticContext.getContext(), 6.0f), getY());
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        float h;
        float maxY;
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Boolean) change.ipc$dispatch("onTouch.(Landroid/view/View;Landroid/view/MotionEvent;)Z", new Object[]{this, v, ev})).booleanValue();
        }
        float y = ev.getRawY();
        float x = ev.getRawX();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.eaten = false;
            // Offsets from the raw touch point to the view's position, added back on each move.
            this.touchOffsetY = getY() - y;
            this.touchOffsetX = getX() - x;
            this.downY = getY();
            this.downX = getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A move beyond a few dp counts as a drag, so the touch is consumed.
            if (Math.abs(getY() - this.downY) > ((float) AtomUtil.dip2px(getRealContext(), 3.0f))) {
                this.eaten = true;
            }
            if (Math.abs(getX() - this.downX) > ((float) AtomUtil.dip2px(getRealContext(), 3.0f))) {
                this.eaten = true;
            }
            // Docking follows only drags of the panel itself. For example, with width 800px the
            // threshold is 200px: a release 250px right of the start docks right, 250px left docks
            // left, and anything within 200px returns to center.
            if (v != this.icon) {
                if (getX() - this.downX > ((float) (getWidth() / 4))) {
                    showRight();
                } else if (this.downX - getX() > ((float) (getWidth() / 4))) {
                    showLeft();
                } else {
                    showCenter();
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Default bounds: the top stops at the status bar height, and the bottom at screen
            // height minus view height minus 12dp.
            int minY = AtomUtil.getStatusBarHeight(getRealContext());
            int margin = AtomUtil.dip2px(getRealContext(), 12.0f);
            int maxY2 = (AtomUtil.getScreenHeight(getRealContext()) - getHeight()) - margin;
            // With a FrameLayout parent, the bounds use its height. minY shifts by parent height
            // minus screen height; for example, status bar 80, parent 2200 and screen 2340 give
            // minY = 80 + (2200 - 2340) = -60. With no parent, or a parent of another type, the
            // cast or call throws, and the screen-based values are kept.
            try {
                int h2 = ((FrameLayout) getParent()).getHeight();
                int minY2 = minY + (h2 - AtomUtil.getScreenHeight(getRealContext()));
                int h3 = ((FrameLayout) getParent()).getHeight();
                int maxY3 = (h3 - getHeight()) - margin;
                minY = minY2;
                maxY = (float) maxY3;
            } catch (Throwable e) {
                maxY = (float) maxY2;
            }
            // Keep the view vertically between minY and maxY while dragging.
            if (this.touchOffsetY + y > ((float) minY)) {
                h = this.touchOffsetY + y > maxY ? maxY : this.touchOffsetY + y;
            } else {
                h = minY;
            }
            setY(h);
            if (v != this.icon) {
                // Dragging the icon moves the view only vertically.
                setX(x + this.touchOffsetX);
            }
        }
        // Returns false on DOWN and MOVE, so normal view handling still sees the gesture. It
        // returns true on an UP that ends a drag, which stops the click.
        return this.eaten;
    }

    /**
     * Accepts no method name: it always throws InstantReloadException, rethrown unchecked.
     */
    public static Object ipc$super(AtomDashBoardView view, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "mivevan/android/FAtomKitAndroid/dashboard/AtomDashBoardView"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Throws the throwable unchanged; the inferred unchecked T lets a checked exception escape
     * undeclared.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
