/*
 * Bottom-anchored dialog that shows images loaded from URLs, either as one titled page or as
 * several pages under a tab strip. The constructor inflates the layout, applies window attributes
 * and then wires the close button. updateData then picks single-page or tab mode and appends one
 * image view per page to the content container. Each image view is sized only when its load
 * callback reports a usable bitmap. tabLayout stays null until updateData builds the tab mode.
 */
package com.zenvelix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ZenvelixTabLayoutDialog extends Dialog {

    /**
     * Assigned only in updateData's multi-tab branch, so it stays null before that call and in
     * single-page mode.
     */
    private ZenvelixSimpleTabLayout tabLayout;
    private FrameLayout contentContainer;
    private Context context;
    private View contentView;
    private View closeView;

    public ZenvelixTabLayoutDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_tab_dialog_view, null);
        // Height is the screen height minus 228 px, for example 2000 gives 1772.
        int dialogH = ScreenUtils.getScreenH(this.context) - 228;
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogH));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setDialogLayoutParams();
        init();
    }

    /**
     * Returns the image view at once; its bitmap and height are set later, in the success
     * callback.
     */
    @NonNull
    public View generateContentView(TabData data) {
        final ZenvelixImageView pageView = new ZenvelixImageView(context);
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Phenix phenix = Phenix.v();
        phenix.J(context);
        PhenixCreator creator = phenix.A(data.getContentUrl());
        creator.H(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                BitmapDrawable drawable = event.d();
                // Without a drawable or with a recycled bitmap, the view keeps its default size
                // and no image.
                if (drawable != null && event.d().getBitmap() != null && !event.d().getBitmap().isRecycled()) {
                    // scale the image to the screen width, keeping its aspect ratio
                    int w = ScreenUtils.getScreenW(context);
                    int dw = drawable.getIntrinsicWidth();
                    // Scales height to keep the aspect ratio, e.g. screen 1080 and image 540x300
                    // gives 300*1080/540 = 600.
                    int h = drawable.getIntrinsicHeight() * w / dw;
                    drawable.setBounds(0, 0, w, h);
                    pageView.setImageBitmap(drawable.getBitmap());
                    pageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
                }
                return false;
            }
        });
        creator.k();
        return pageView;
    }

    public static class TabData{
        public String getContentUrl() {
            return contentUrl;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        public String contentUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String title;
    }

    /**
     * Runs in the constructor after setContentView, so findViewById resolves views of
     * layout_tab_dialog_view.
     */
    public void init() {
        contentContainer = findViewById(R.id.content);
        closeView = findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    /**
     * Needs a prior updateData call with tab mode, since tabLayout is otherwise null.
     */
    public void selectTab(int position){
        tabLayout.selectTab(position);
    }


    /**
     * Removes decor padding and pins the window to the bottom at full width so the content spans
     * edge to edge.
     */
    protected void setDialogLayoutParams() {
        Window dialogWindow = getWindow();
        if(null != dialogWindow){
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            onWindowAttributesChanged(lp);
        }
    }

    /**
     * The null check lets this show the dialog before updateData or in single-page mode, skipping
     * selection.
     */
    public void showAndSelectTab(int index){
        if(tabLayout!=null){
            tabLayout.selectTab(index);
        }
        show();
    }

    /**
     * Null or empty input leaves the dialog unchanged; the container is never cleared, so each
     * call adds more page views.
     */
    public void updateData(List<TabData> tabs){

        if(tabs==null || tabs.isEmpty()){
            return;
        }

        // Single-page mode hides the tab scroller and shows the title instead; unlike tab mode it
        // does not check the content URL.
        if(tabs.size()==1){
            TabData tabData = tabs.get(0);
            findViewById(R.id.hsv).setVisibility(View.GONE);
            TextView textView = findViewById(R.id.tv_title);
            textView.setVisibility(View.VISIBLE);
            textView.setText(tabData.getTitle());

            View contentView = generateContentView(tabData);
            contentContainer.addView(contentView);

        }else {
            ((HorizontalScrollView) findViewById(R.id.hsv)).setVisibility(View.VISIBLE);
            tabLayout = findViewById(R.id.fcdtl_detail_dialog);
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setIndicatorWidth(UIUtils.dip2px(45));
            tabLayout.setTabMargin(UIUtils.dip2px(30));
            tabLayout.setTabTextSize(UIUtils.dip2px(14));
            // A released tab returns to the normal typeface, pairing with the bold applied on
            // selection below.
            tabLayout.setOnTabReleasedListener(new ZenvelixSimpleTabLayout.OnTabReleasedListener() {
                @Override
                public void onTabReleased(TextView textView, int position) {
                    textView.setTypeface(Typeface.DEFAULT);
                }
            });

            tabLayout.setOnTabSelectedListener(new ZenvelixSimpleTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TextView textView, int position) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                }
            });

            ArrayList<ZenvelixSimpleTabLayout.Tab> zenvelixTabs = new ArrayList<ZenvelixSimpleTabLayout.Tab>();
            for (int i = 0; i < tabs.size(); i++) {
                TabData tabData = tabs.get(i);
                // Tabs with an empty URL are skipped, so tab positions index the filtered list:
                // with three inputs and an empty middle URL, position 1 is the third input.
                if (!TextUtils.isEmpty(tabData.getContentUrl())) {
                    ZenvelixSimpleTabLayout.Tab zenvelixTab = new ZenvelixSimpleTabLayout.Tab(tabData.getTitle());
                    View contentView = generateContentView(tabData);
                    zenvelixTab.setPageView(contentView);
                    zenvelixTabs.add(zenvelixTab);
                    // Every page view is added to the container in order, and the same view is
                    // handed to its tab via setPageView.
                    contentContainer.addView(contentView);
                }
            }
            // Tabs are set after all page views are built and attached to the container.
            tabLayout.setTabs(zenvelixTabs);
        }
    }


}
