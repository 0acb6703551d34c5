/*
 * A horizontally scrolling tab strip that follows a ViewPager bound through a ContainerEngine.
 * setData builds one ZenvelixTabView4 inside a LinearLayout for each non-empty JSON entry. The
 * pager callbacks then restyle the selected tab and move both a highlight image and the scroll
 * position. dispatchDraw draws the highlight at mTranslationX beneath the tabs, and
 * IndicatorImageLoadListener swaps in the image once it loads. setContainerEngine must run before
 * setData, because setData asks the engine for the default tab.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.dxwidget.IBindContainerEngine;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.trip.fliggydinamicx.utils.UnitUtils;

import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

import app.bridge.IndexLogger;
import app.bridge.CounterLogger;
import app.bridge.PrefixedBuilderFactory;

public class ZenvelixIndicatorLayout4 extends HorizontalScrollView implements ViewPager.OnPageChangeListener, IBindContainerEngine {
    private static final String TAG = "ZenvelixIndicatorLayout";
    /**
     * The view's width, recorded in onSizeChanged and halved in scrollToTab to centre the
     * highlight; it stays 0 until the first size pass.
     */
    private int screenWidth = 0;
    private String indicatorImage;

    /**
     * Pixel sizes shared by every tab view and by the highlight, converted from design pixels in
     * the constructor.
     */
    ZenvelixTabViewStyleConfig config;
    private LinearLayout containers;
    /**
     * setData compares this by reference, so passing the same array instance again with changed
     * contents does not rebuild the tabs.
     */
    private JSONArray data;
    ContainerEngine engine;

    int currentIndex = 0;
    private int defaultSelectedIndex = 0;
    /**
     * The left edge of the highlight in content coordinates, which is also the point the scroll
     * centres on.
     */
    private float mTranslationX;
    /**
     * The untranslated bounds of the highlight, config.width by config.height at the origin.
     */
    private Rect mRectF;

    /**
     * An empty BitmapDrawable until the indicator image loads, so dispatchDraw always has
     * something to draw.
     */
    Drawable drawable;

    public ZenvelixIndicatorLayout4(Context context) {
        this(context, null);
    }

    public ZenvelixIndicatorLayout4(Context context, AttributeSet attrs) {
        super(context, attrs);
        config = new ZenvelixTabViewStyleConfig();
        config.titleUnselectedSize = UnitUtils.px2adapterPx(context, 28);
        config.subtitleSize = UnitUtils.px2adapterPx(context, 20);
        config.titleHeight = UnitUtils.px2adapterPx(context, 60);
        config.subtitleHeight = UnitUtils.px2adapterPx(context, 30);
        config.titleMarginTop = UnitUtils.px2adapterPx(context, 7);
        config.subTitleMarginTop = UnitUtils.px2adapterPx(context, 59);
        config.titleSelectedSize = UnitUtils.px2adapterPx(context, 28);
        config.width = UnitUtils.px2adapterPx(context, 164);
        config.bgImageWidth = UnitUtils.px2adapterPx(context, 164);
        config.height = UnitUtils.px2adapterPx(context, 108);
        config.borderPadding = UnitUtils.px2adapterPx(context, 12);
        config.tagHeight = UnitUtils.px2adapterPx(context, 30);
        config.tagWidth = UnitUtils.px2adapterPx(context, 60);
        config.gapLineHeight = UnitUtils.px2adapterPx(context, 40);


        // HorizontalScrollView holds a single child, so every tab goes into this one LinearLayout.
        containers = new LinearLayout(context);
        containers.setOrientation(LinearLayout.HORIZONTAL);
        addView(containers, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containers.setGravity(Gravity.CENTER_VERTICAL);

        drawable = new BitmapDrawable();
        mRectF = new Rect(0, 0, config.width, config.height );

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    private int getTabLeft(int index) {
        // Out-of-range indexes, such as the position after the last tab, give 0.
        if (index < 0 || index >= containers.getChildCount()) {
            return 0;
        }

        View childAt = containers.getChildAt(index);
        // A child that has not been laid out yet also reports 0.
        return childAt != null ? childAt.getLeft() : 0;
    }

    /**
     * Scales the bitmap of the given drawable to the given size.
     */
    Drawable scaleDrawable(BitmapDrawable source, int width, int height) {
        // A null source gives an empty drawable, which draws nothing.
        if (source == null) {
            return new BitmapDrawable();
        }
        int intrinsicWidth = source.getIntrinsicWidth();
        int intrinsicHeight = source.getIntrinsicHeight();
        Bitmap bitmap = source.getBitmap();
        Matrix matrix = new Matrix();
        // Separate x and y factors stretch the image to exactly width by height without keeping
        // its aspect ratio; for example, a 328×216 image scaled to 164×108 uses 0.5 on both axes.
        matrix.postScale((float) width / intrinsicWidth, (float) height / intrinsicHeight);
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, intrinsicWidth, intrinsicHeight, matrix, true);
        return new BitmapDrawable(null, scaled);
    }

    /**
     * Interpolates between the left edge of the tab at currentPosition and the left edge of the
     * next tab by positionOffset. For example, lefts of 12 and 176 with an offset of 0.5 give 12 +
     * 164 × 0.5 = 94.
     */
    private void scrollToTab(int currentPosition, float positionOffset) {
        int curCenterX = getTabLeft(currentPosition);
        int nextCenterX = getTabLeft(currentPosition + 1);

        float scroll = curCenterX + (nextCenterX - curCenterX) * positionOffset;

        mTranslationX = scroll;
        // Subtracting half the view width puts the highlight's left edge at the centre of the
        // view. HorizontalScrollView clamps the scroll, so near either end the strip stops while
        // the highlight keeps moving.
        scrollTo((int) mTranslationX - (screenWidth / 2), 0);
        // Needed because dispatchDraw reads mTranslationX.
        invalidate();
    }

    /**
     * Marks the tab at selectedPos as selected and every other tab as unselected; if selectedPos
     * is out of range, all tabs end up unselected. When needStatis is true, it also uploads click
     * tracking for that entry from its spm, trackName and trackArgs.
     */
    private void selectTab(int selectedPos, boolean needStatis) {
        for (int i = 0; i < containers.getChildCount(); i++) {
            View child = containers.getChildAt(i);
            if(i == selectedPos) {
                if (needStatis) {
                    if (data != null && data.size() > i) {
                        JSONObject dataI = data.getJSONObject(i);
                        if(dataI != null){
                            String spm = dataI.getString("spm");
                            JSONObject trackArgs = dataI.getJSONObject("trackArgs");
                            String trackName = dataI.getString("trackName");
                            Map<String, String> map = null;
                            // The trackArgs values are converted to strings, and the map stays
                            // null when the entry has no trackArgs.
                            if(trackArgs != null){
                                map = new HashMap<>();
                                for(String key: trackArgs.keySet()){
                                    map.put(key, trackArgs.getString(key));
                                }
                            }
                            UniApi.f().uploadClickProps(child, trackName, map, spm);
                        }
                    }
                    // This is logged whenever needStatis is true, even when the entry had no
                    // tracking data.
                    IndexLogger.log("点击埋点", i, UniApi.c(), TAG);
                }

                // Children that are not ZenvelixTabView4 are left unstyled.
                if (child instanceof ZenvelixTabView4) {
                    ((ZenvelixTabView4) child).setSelected();
                }
            } else {
                if (child instanceof ZenvelixTabView4) {
                    ((ZenvelixTabView4) child).setUnSelected();
                }
            }
        }
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The highlight is drawn before super.dispatchDraw so the tabs appear over it. save and
        // restore keep the translation from shifting the children.
        canvas.save();
        canvas.translate(mTranslationX, 0);
        drawable.setBounds(mRectF);
        drawable.draw(canvas);
        canvas.restore();
        super.dispatchDraw(canvas);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly during a drag or a settle, so the highlight and the scroll track the
        // page offset continuously.
        scrollToTab(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // A repeated position is ignored, so tracking is not sent twice for the same page.
        if(position != currentIndex){
            currentIndex = position;
            selectTab(position, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // If no engine is bound yet, the height is not reported, and a later setContainerEngine
        // does not report it either.
        screenWidth = w;
        if (engine != null) {
            engine.setTabHeight(h);
        }
    }

    /**
     * Registers this layout with the engine. engine must be non-null, because it is used directly.
     */
    public void setContainerEngine(ContainerEngine engine) {
        this.engine = engine;
        engine.addTabIndicator(this);
    }

    /**
     * The two checks are independent. Tabs are rebuilt only when data is a different array
     * instance or none was set. The highlight image reloads only when the URL string differs from
     * the stored one.
     */
    public void setData(JSONArray data, String indicatorImage) {
        if(this.data == null || this.data != data){
            this.data = data;
            // Resets the highlight to the first tab's outer margin until the posted scroll
            // recentres it.
            mTranslationX = config.borderPadding;
            mRectF.right = config.width;
            UniApi.c().d(TAG, "刷新后需要回归到起始点");
            defaultSelectedIndex = engine.getDefaultSelectedTab();
            currentIndex = defaultSelectedIndex;

            // With null or empty data, the existing tab views are kept, but the index, the
            // highlight and the scroll are still reset.
            if(this.data != null && this.data.size() > 0) {
                if(containers.getChildCount() != 0) {
                    containers.removeAllViews();
                }
                int size = this.data.size();
                for (int i = 0; i < size; i++) {
                    JSONObject cfg = this.data.getJSONObject(i);
                    boolean isLast = i == size -1;
                    ZenvelixTabView4 child = null;
                    // A null or empty entry produces no tab, so each later tab sits one child
                    // position lower than its data index.
                    if(cfg != null && !cfg.isEmpty()){
                        child = new ZenvelixTabView4(getContext());
                        child.initStyle(config);
                        child.setData(cfg, isLast);
                    }
                    if (child != null) {
                        containers.addView(child);
                        // The first and last tabs get an outer margin of borderPadding. A single
                        // tab gets only the left margin, because the i == 0 branch wins.
                        if (i == 0) {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                            lp.setMargins(config.borderPadding, 0, 0, 0);
                            child.setLayoutParams(lp);
                        } else if (i == size -1) {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                            lp.setMargins(0, 0, config.borderPadding, 0);
                            child.setLayoutParams(lp);
                        }
                    }

                }

                int childCount = containers.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    // Each listener carries its child position as the page index to jump to.
                    containers.getChildAt(j).setOnClickListener(new IndicatorTabClickListener(this, j));
                }

                // false styles the initial selection without sending click tracking.
                selectTab(defaultSelectedIndex, false);
            }
            // The new tabs have no lefts until they are laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    scrollToTab(defaultSelectedIndex, 0);
                }
            });
            Logger logger = UniApi.c();
            CounterLogger.logWithCounter(PrefixedBuilderFactory.create("设置数据,默认选中"), defaultSelectedIndex, logger, "tabIndex");
        }
        // The loaded result reaches IndicatorImageLoadListener, which scales it into the highlight
        // drawable and redraws.
        if(this.indicatorImage == null || !this.indicatorImage.equals(indicatorImage)){
            this.indicatorImage = indicatorImage;
            PhenixCreator creator = Phenix.v().A(indicatorImage);
            creator.H(new IndicatorImageLoadListener(this));
            creator.k();
        }
    }
}
