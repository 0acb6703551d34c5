/*
 * Keeps a horizontally scrolling strip of tabs in step with a ViewPager. setData builds one
 * ZenvelixTabView per non-empty JSON item inside a single horizontal LinearLayout, wires each
 * tab's click to move the pager, and marks the engine's default tab as selected. While the pager
 * scrolls, the indicator offset is interpolated between the left edges of the current and next
 * tab, and the strip scrolls so that point sits at half the view width. dispatchDraw paints the
 * indicator drawable at that offset before the children, so it sits behind the tabs.
 * setContainerEngine must run before setData, because setData reads the default tab from the
 * engine.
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
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.fliggydinamicx.utils.UnitUtils;

import app.bridge.CounterLogger;
import app.bridge.MessageBuilder;
import app.bridge.MessageLogger;

import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Set;

public class ZenvelixIndicatorLayout2 extends HorizontalScrollView implements ViewPager.OnPageChangeListener, IBindContainerEngine {

    private static final String TAG = "ZenvelixIndicatorLayout";

    /**
     * The item array last passed to setData, compared by reference to decide whether the tabs must
     * be rebuilt.
     */
    private JSONArray data;
    private LinearLayout containers;
    private String indicatorImage;
    /**
     * Starts as an empty BitmapDrawable so dispatchDraw can draw before any image arrives, and is
     * replaced by the scaled indicator image once loading succeeds.
     */
    Drawable drawable;
    /**
     * Indicator bounds with origin 0,0, sized config.width by config.height; horizontal placement
     * comes only from the canvas translation in dispatchDraw.
     */
    private Rect mRectF;

    /**
     * 屏幕宽度
     */
    private int screenWidth = 0;
    /**
     * 记录当前选中的下标
     */
    int currentIndex = 0;

    private int defaultSelectedIndex = 0;

    /**
     * Size settings shared by every tab view through initStyle, so changing a value here affects
     * all tabs.
     */
    ZenvelixTabViewStyleConfig config;

    public ZenvelixIndicatorLayout2(Context context) {
        this(context, null);
    }

    public ZenvelixIndicatorLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        config = new ZenvelixTabViewStyleConfig();
        config.titleUnselectedSize = UnitUtils.px2adapterPx(context, 28);
        config.subtitleSize = UnitUtils.px2adapterPx(context, 20);
        config.titleHeight = UnitUtils.px2adapterPx(context, 60);
        config.subtitleHeight = UnitUtils.px2adapterPx(context, 30);
        config.titleMarginTop = UnitUtils.px2adapterPx(context, 7);
        config.subTitleMarginTop = UnitUtils.px2adapterPx(context, 59);
        config.titleSelectedSize = UnitUtils.px2adapterPx(context, 30);
        config.width = UnitUtils.px2adapterPx(context, 132);
        // 432/2/2 is evaluated in integer arithmetic to 108 before conversion.
        config.height = UnitUtils.px2adapterPx(context, 432/2/2);
        config.borderPadding = UnitUtils.px2adapterPx(context, 12);
        config.tagHeight = UnitUtils.px2adapterPx(context, 12*2);
        config.tagWidth = UnitUtils.px2adapterPx(context, 48);
        containers = new LinearLayout(context);
        containers.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView takes a single direct child, so every tab is added to this
        // LinearLayout rather than to the scroll view itself.
        addView(containers, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containers.setGravity(Gravity.CENTER_VERTICAL);
        drawable = new BitmapDrawable();
        mRectF = new Rect(0,0,config.width,config.height);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Indicator x offset in content coordinates: reset to borderPadding by setData, then set to
     * the interpolated tab edge while the pager scrolls.
     */
    private float mTranslationX;

    /**
     * 获得指定下标view距离FliggyIndicatorLayout2的左边距
     */
    private int getChildLeft(int index) {
        // Any out-of-range index, including position + 1 on the last page, yields 0.
        if (index < 0 || index >= containers.getChildCount()) {
            return 0;
        }
        View childView = containers.getChildAt(index);
        return childView != null ? childView.getLeft() : 0;
    }

    /**
     * 跟随，position为当前viewpager中显示的第一个view的下标
     */
    private void scrollIndicatorTo(int position, float positionOffset) {
        // 获得指定下标view距离FliggyIndicatorLayout2的左边距
        int current = getChildLeft(position);
        // 获得再下一个view的左边距
        int next = getChildLeft(position + 1);
        // 算出需要滚到那个位置
        float xx = current + (next - current) * positionOffset;
        // Example: current 300, next 432, offset 0.5 gives 366; with a width of 720 the strip
        // scrolls to 6, and HorizontalScrollView clamps negative or overlong scroll values into
        // range.
        mTranslationX = xx;
        // 矫正位置，让选中的view居中
        scrollTo((int) xx - (screenWidth / 2), 0);
        // Repaints the indicator at its new offset even when a clamped scroll leaves the scroll
        // position unchanged.
        invalidate();
    }


    /**
     * 更新选中和未选中的状态
     */
    private void updateSelection(int index, boolean established) {
        //修改选中和未选中样式
        for (int i = 0; i < containers.getChildCount(); i++) {
            View childView = containers.getChildAt(i);
            if (i == index) {
                // 需要时上报点击埋点
                if (established){
                    // Tracking looks up data by child index, so it matches data items only when no
                    // item was skipped in setData.
                    if (data!=null&&data.size()>i){
                        JSONObject obj = data.getJSONObject(i);
                        if (obj!=null){
                            String spm = obj.getString("spm");
                            JSONObject trackArgs = obj.getJSONObject("trackArgs");
                            String pageTrackName = obj.getString("trackName");
                            // Stays null when the item has no trackArgs, and null is then passed
                            // on.
                            HashMap<String, String> trackParamMap = null;
                            if (trackArgs!=null){
                                trackParamMap = new HashMap<>();
                                Set<String> strings = trackArgs.keySet();
                                for (String s : strings) {
                                    // Every value is read with getString, so non-string values are
                                    // passed as their string form.
                                    trackParamMap.put(s,trackArgs.getString(s));
                                }

                            }
                            UniApi.f().uploadClickProps(childView, pageTrackName,
                                    trackParamMap, spm);
                        }
                    }
                    // The counter log runs for every established selection, even when no data item
                    // exists at that index.
                    CounterLogger.logWithCounter(new StringBuilder("点击埋点"), i, UniApi.c(),
                            "ZenvelixIndicatorLayout");
                }
                // Children that are not ZenvelixTabView are left unstyled.
                if (childView instanceof ZenvelixTabView) {
                    ((ZenvelixTabView) childView).setSelected();
                }
            } else {
                if (childView instanceof ZenvelixTabView) {
                    ((ZenvelixTabView) childView).setUnSelected();
                }
            }
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {

        // Save and restore keep the translation away from the children, and drawing before super
        // places the indicator beneath the tabs.
        canvas.save();

        canvas.translate(mTranslationX, 0);

        drawable.setBounds(mRectF);
        drawable.draw(canvas);
        canvas.restore();

        super.dispatchDraw(canvas);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollIndicatorTo(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // Re-selecting the current page is ignored, so it does not report another click; click
        // listeners also compare against currentIndex.
        if (position != currentIndex) {
            currentIndex = position;
            updateSelection(position, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view's own width, used as the centring reference in scrollIndicatorTo.
        screenWidth = w;
        // The engine may not be set yet when the first size change arrives.
        if (engine!=null){
            engine.setTabHeight(h);
        }
    }

    /**
     * tab的对象，绑定到这里
     */
    ContainerEngine engine;
    /**
     * dxWidget must be non-null, since addTabIndicator is called on it directly.
     */
    public void setContainerEngine(ContainerEngine dxWidget) {
        this.engine = dxWidget;
        engine.addTabIndicator(this);
    }

    public void setData(JSONArray itemObjects,String indicatorImage){
        // Only a different array instance triggers a rebuild; the same instance with changed
        // contents is not rebuilt.
        if (this.data == null || this.data != itemObjects){
            this.data = itemObjects;
            mTranslationX = config.borderPadding;
            mRectF.right = config.width;
            UniApi.c().d(TAG,"刷新后需要回归到起始点");
            // Throws NullPointerException if setContainerEngine has not been called.
            defaultSelectedIndex = engine.getDefaultSelectedTab();
            currentIndex = defaultSelectedIndex;
            if (data!=null&&data.size()>0){
                if (containers.getChildCount()!=0){
                    containers.removeAllViews();
                }
                for (int i = 0; i < data.size(); i++) {
                    JSONObject info = data.getJSONObject(i);
                    ZenvelixTabView marketOneLevelProductTabView = null;
                    // Null or empty items get no view, so later children shift down one index
                    // each.
                    if (info!=null && !info.isEmpty()){
                        marketOneLevelProductTabView = new ZenvelixTabView(getContext());
                        marketOneLevelProductTabView.initStyle(config);
                        marketOneLevelProductTabView.setData(info);
                    }
                    if (marketOneLevelProductTabView!=null){
                        containers.addView(marketOneLevelProductTabView);
                        // The first tab gets left padding and the last gets right padding; with a
                        // single item only the left padding applies, because i == 0 is checked
                        // first.
                        if (i==0){
                            // The cast holds because addView without explicit params gives the
                            // child the LinearLayout's default LinearLayout.LayoutParams.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) marketOneLevelProductTabView.getLayoutParams();
                            layoutParams.setMargins(config.borderPadding,0,0,0);
                            marketOneLevelProductTabView.setLayoutParams(layoutParams);
                        }else if (i==data.size()-1){
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) marketOneLevelProductTabView.getLayoutParams();
                            layoutParams.setMargins(0,0,config.borderPadding,0);
                            marketOneLevelProductTabView.setLayoutParams(layoutParams);
                        }
                    }

                }
                int childCount = containers.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    // Copied into a per-iteration local so each anonymous listener captures its
                    // own index.
                    int index = i;
                    containers.getChildAt(index).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 如果 与当前位置相同点击无操作
                            if (currentIndex != index){
                                Logger clickLogger = UniApi.c();
                                MessageLogger.appendAndLog(MessageBuilder.start("当前点击-"), index, clickLogger,
                                        "TabPerfectViewPager");
                                // 触发viewpager的选中位置
                                ViewPager viewPager = engine.getTabViewPager();
                                if (viewPager!=null){
                                    // Selection styles and currentIndex are not changed here; they
                                    // change only when onPageSelected is called.
                                    viewPager.setCurrentItem(index,false);
                                }
                            }
                        }
                    });
                }
                // false, so the initial selection reports no click tracking.
                updateSelection(defaultSelectedIndex,false);
            }
            // The new tabs have no lefts until they are laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    // Also runs when the data is empty, in which case getChildLeft returns 0 and
                    // the strip scrolls back to its start.
                    scrollIndicatorTo(defaultSelectedIndex,0);
                }
            });
            // 日志上报，我们的默认选中
            Logger logger = UniApi.c();
            MessageLogger.appendAndLog(MessageBuilder.start("设置数据,默认选中"), defaultSelectedIndex, logger, "tabIndex");
        }
        //处理background
        if (this.indicatorImage == null || !this.indicatorImage.equals(indicatorImage)){
            this.indicatorImage = indicatorImage;
            // The image is requested again only when the new URL string differs from the stored
            // one.
            PhenixCreator creator = Phenix.v().A(indicatorImage);
            creator.H(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    //此处可以获得Drawable对象以及是否图片完全加载
                    if (event.d() == null || event.f()){
                        // When the event has no drawable, or its f() flag is set, the current
                        // indicator is kept.
                        return true;
                    }
                    //拿到了bitmapDrawble，处理缩放
                    try {
                        BitmapDrawable res = event.d();
                        int targetWidth = config.width;
                        int targetHeight = config.height;
                        // Scaled to config.width by config.height, the same size mRectF is set to,
                        // so the bounds set in dispatchDraw do not stretch it further.
                        drawable= zoomDrawable(res,targetWidth,targetHeight);
                        invalidate();
                    } catch (Throwable e) {
                        // Any scaling failure is logged and the previous drawable stays in place.
                        UniApi.c().e("FliggyIndicatorLayout2",e);
                    }
                    return true;
                }
            });
            creator.k();
        }

    }


    /**
     * 缩放Drawable的大小
     */
    private BitmapDrawable zoomDrawable(BitmapDrawable d, int w, int h) {
        // A null input yields an empty drawable rather than null, so callers can draw the result
        // directly.
        if (d==null){
            return new BitmapDrawable();
        }
        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();
        Bitmap oldbmp = d.getBitmap();
        Matrix matrix = new Matrix();
        // Example: a 264 by 216 image scaled to 132 by 108 gives sx 0.5 and sy 0.5; the two axes
        // scale independently, so the aspect ratio is not preserved.
        float sx = ((float) w / width);
        float sy = ((float) h / height);
        matrix.postScale(sx, sy);// 产生缩放后的Bitmap对象
        // Filtering is on, and the source bitmap is not modified; a new bitmap holds the scaled
        // pixels.
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
        BitmapDrawable newd = new BitmapDrawable(null, newbmp);
        return newd;
    }

}
