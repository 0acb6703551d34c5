/*
 * Shows a dialog that grows out of a given view into a centred panel and lets the user page
 * through plugin tools, nine to a page in a 3 by 3 grid. showWithAnimation passes the plugin list
 * to setPlugins, which splits it into Page views and hands them to a new PageAdapter on the
 * ViewPager. It then shows the dialog and animates the panel into place. Tapping a cell dismisses
 * the dialog and starts that plugin, while a long press offers to remove it from the float tool
 * list and rebuilds the pages from what is left. Dismissing plays the grow animation in reverse
 * and shows the source view again.
 */
package mivevan.android.FAtomKitAndroid.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.phenix.intf.Phenix;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.common.AtomAlertDialog;
import mivevan.android.FAtomKitAndroid.plugins.AtomDashBoard.AtomDashBoardPlugin;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;

import java.util.ArrayList;
import java.util.List;

public class AtomToolSelectDialog extends Dialog implements View.OnClickListener {
    public View closeView;
    public ViewPager viewPager;
    public PageAdapter adapter;
    /**
     * The panel that is scaled and moved; its x and y are set directly, and the window is sized to
     * fill the screen in setupWindow.
     */
    public View animatedView;

    public AtomToolSelectDialog(@NonNull Context context) {
        super(context, R.style.AtomDialog);
        // The views are looked up once here, and setPlugins and showWithAnimation rely on
        // viewPager and animatedView being set before they run.
        initViews();
    }

    public void initViews() {
        setContentView(R.layout.atom_layout_tool_select_dialog);
        closeView = findViewById(R.id.bm);
        closeView.setOnClickListener(this);
        viewPager = findViewById(R.id.bn);
        animatedView = findViewById(R.id.bl);
        // Taps beside the panel do not close the dialog; it closes through the close view, by
        // launching a tool, or through the removal path.
        this.setCanceledOnTouchOutside(false);
        setupWindow();
    }

    public void showWithAnimation(List<AtomPlugin> plugins, View view) {
        // A null or empty list returns before show, so the dialog never opens without pages and
        // the dismiss listener is left unchanged.
        if (plugins != null && plugins.size() > 0) {
            setPlugins(plugins);
            super.show();
        } else {
            return;
        }

        if (view != null) {
            final float startx = view.getX();
            final float starty = view.getY();

            // The panel's final size in dp, used only to work out the centred position; the panel
            // starts at scale 0.2038835 and grows to 1.
            final float finalw = 206.0f;
            final float scalex = 0.2038835f;
            animatedView.setX(startx);
            animatedView.setY(starty);

            animatedView.setScaleX(scalex);
            animatedView.setScaleY(scalex);
            // target position that centres the panel on screen
            final float indiagx = (AtomUtil.getScreenWidth(getContext()) - AtomUtil.dpToPx(getContext(), finalw)) / 2;
            final float indiagy =  (AtomUtil.getScreenHeight(getContext()) - AtomUtil.dpToPx(getContext(), finalw)) / 2;

            // Both scalings and both moves run together over 300 ms; for example, on a 1080 px
            // wide screen where dpToPx gives 618 px for 206 dp, indiagx = (1080 - 618) / 2 = 231.
            ObjectAnimator sx = ObjectAnimator.ofFloat(animatedView, View.SCALE_X,scalex,1f);
            ObjectAnimator sy = ObjectAnimator.ofFloat(animatedView, View.SCALE_Y,scalex,1f);
            ObjectAnimator mx = ObjectAnimator.ofFloat(animatedView,"x",startx,indiagx);
            ObjectAnimator my = ObjectAnimator.ofFloat(animatedView,"y",starty,indiagy);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(sx,sy,mx,my);
            set.setDuration(300);
            set.start();
            // The source view is hidden while the panel stands in for it.
            view.setVisibility(View.GONE);
            // The listener captures this call's start and end points, so dismissing reverses
            // exactly this animation; it replaces any listener set by an earlier call.
            this.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ObjectAnimator sx2 = ObjectAnimator.ofFloat(animatedView, View.SCALE_X,1f,scalex);
                    ObjectAnimator sy2 = ObjectAnimator.ofFloat(animatedView, View.SCALE_Y,1f,scalex);
                    ObjectAnimator mx2 = ObjectAnimator.ofFloat(animatedView,"x",indiagx,startx);
                    ObjectAnimator my2 = ObjectAnimator.ofFloat(animatedView,"y",indiagy,starty);

                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(sx2,sy2,mx2,my2);
                    set.setDuration(300);
                    set.start();
                    view.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // With no source view there is nothing to return to, so a listener left from an
            // earlier call, which would animate back to and re-show that earlier view, is cleared.
            this.setOnDismissListener(null);
        }
    }

    public void setPlugins(List<AtomPlugin> plugins) {
        if (plugins == null || plugins.size() <= 0) {
            return;
        }

        // split the plugins into pages of nine (3 x 3)
        List<Page> pages = new ArrayList<>();
        List<AtomPlugin> remain = new ArrayList<>();
        // Each time remain already holds nine, it becomes a page and a new list starts with the
        // current tool; for 20 plugins this gives pages of 9, 9 and 2, and exactly 9 gives a
        // single page.
        for (AtomPlugin tool : plugins) {
            if (remain.size() < 9 ) {
                remain.add(tool);
            } else {
                if (remain.size() == 9) {
                    Page page = new Page(getContext(), remain);
                    pages.add(page);
                }
                remain = new ArrayList<>();
                remain.add(tool);
            }
        }
        // The leftover list forms the last page; it only ever holds added plugins, so no empty
        // page is made.
        if (remain.size() > 0) {
            pages.add(new Page(getContext(), remain));
        }
        // Each call builds a new adapter and new pages, replacing whatever the pager showed
        // before.
        adapter = new PageAdapter();
        adapter.setPages(pages);
        viewPager.setAdapter(adapter);

    }

    private void setupWindow() {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            // The window fills the screen and the panel is placed by its own x and y.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            this.onWindowAttributesChanged(attributes);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            this.dismiss();
        }
    }

    /**
     * One pager page: three rows of three cells, built once from up to nine tools.
     */
    public class Page extends LinearLayout {

        public Page(Context context, List<AtomPlugin> tools) {
            super(context);
            this.setOrientation(LinearLayout.VERTICAL);

            int padding = AtomUtil.dpToPx(context, 6);
            this.setPadding(padding, padding, padding, padding);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Each row gets weight 1, so the three rows split the page height equally, and the
            // cells split each row's width the same way.
            for (int i = 0; i < 3; i++) {
                LinearLayout line = new LinearLayout(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                this.addView(line, lp);

                for (int j = 0; j < 3; j++) {
                    View item = null;
                    // The slot index is i * 3 + j; slots past the end of the list get a null
                    // placeholder, so a page of 2 tools fills slots 2 to 8 with placeholders.
                    if (i * 3 + j < tools.size()) {
                        AtomPlugin tool = tools.get(i * 3 + j);
                        item = createItemView(tool);
                    } else {
                        item = createItemView(null);
                    }
                    line.addView(item);
                }
            }
        }

        public View createItemView(final AtomPlugin plugin) {
            View view = View.inflate(getContext(), R.layout.atom_layout_tool_select_page, null);
            int margin = AtomUtil.dpToPx(getContext(), 6);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            lp.setMargins(margin, margin, margin, margin);
            view.setLayoutParams(lp);
            ImageView img = view.findViewById(R.id.aY);
            TextView txt = view.findViewById(R.id.aZ);

            String imgUrl = "";
            String name = "";
            if (plugin != null && plugin.getConfig() != null &&! TextUtils.isEmpty(plugin.getConfig().icon)) {
                imgUrl = plugin.getConfig().icon;
            }
            if (plugin != null && plugin.getConfig() != null && !TextUtils.isEmpty(plugin.getConfig().name)) {
                name = plugin.getConfig().name;
            }

            // For a FloatTool, its own icon and title replace the config values whenever they are
            // non-empty.
            if (plugin instanceof AtomFloatTools.FloatTool) {
                AtomFloatTools.FloatTool tool = (AtomFloatTools.FloatTool)plugin;
                if (!TextUtils.isEmpty(tool.getIcon())) {
                    imgUrl = tool.getIcon();
                }
                if (!TextUtils.isEmpty(tool.getTitle())) {
                    name = tool.getTitle();
                }
            }

            // INVISIBLE keeps the cell's space so the grid stays aligned; a null plugin always
            // ends up here because both strings stay empty.
            if (TextUtils.isEmpty(imgUrl) || TextUtils.isEmpty(name)) {
                view.setVisibility(View.INVISIBLE);
            } else {
                Phenix.instance().load(imgUrl).into(img);
                view.setVisibility(View.VISIBLE);
                txt.setText(name);
            }

            // The listeners are attached to placeholders too; launchPlugin only dismisses when
            // given null.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchPlugin(plugin);
                }
            });
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmRemove(plugin);
                    // Returning true consumes the long press so it does not also count as a tap.
                    return true;
                }
            });
            return view;
        }

    }

    /**
     * Serves the prebuilt Page views to the ViewPager; the pages list is replaced wholesale by
     * setPages.
     */
    public class PageAdapter extends PagerAdapter {
        public List<Page> pages = new ArrayList<>();

        public void setPages(List<Page> pages) {
            this.pages = pages;

        }

        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each Page instance is itself the key returned by instantiateItem, so identity
            // comparison is enough.
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The Page stays in the list after removal, so instantiateItem can later add the same
            // instance again; removing it here clears its parent, which adding it back requires.
            container.removeView(pages.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }
    }

    public void launchPlugin(AtomPlugin plugin) {
        // Dismissing first runs the reverse animation and restores the source view before the tool
        // starts.
        this.dismiss();
        if (plugin instanceof AtomFloatTools.FloatTool) {
            ((AtomFloatTools.FloatTool)plugin).run(getContext());
        } else if (plugin != null){
            plugin.notifyEnter(getContext());
        }
    }

    public void confirmRemove(final AtomPlugin plugin) {
        // Only tools in the float tool list can be removed, and the dashboard plugin never can;
        // for any other plugin the long press does nothing.
        if (!AtomFloatTools.contain(getContext(), plugin)) {
            return;
        }
        if (plugin instanceof AtomDashBoardPlugin) {
            return;
        }
        String name = "";
        if (plugin != null && plugin.getConfig() != null && !TextUtils.isEmpty(plugin.getConfig().name)) {
            name = plugin.getConfig().name;
        }
        // The prompt includes the plugin's config name, or nothing if it has none; the negative
        // button has no listener, so it only closes the prompt.
        AtomAlertDialog.create(getContext(), "删除快捷工具", "确定要把“" + name + "”从快捷工具中删除？", "不了", null, "确定", new AtomAlertDialog.BtnClickListener() {
            @Override
            public void onButtonClick(AtomAlertDialog dialog) {
                AtomFloatTools.removeTool(getContext(), plugin);
                List<AtomPlugin> list = AtomFloatTools.getAtomFloatTools(getContext())._tools();
                 // After removal, if more than one tool remains the pages are rebuilt from the
                 // fresh list, otherwise the dialog is dismissed; with 3 tools, removing one
                 // rebuilds with 2, and with 2, removing one closes the dialog.
                 if (list != null && list.size() > 1) {
                     setPlugins(AtomFloatTools.getAtomFloatTools(getContext())._tools());
                 } else {
                     dismiss();
                 }
            }
        });
    }

    public interface SelectListener {

    }
}
