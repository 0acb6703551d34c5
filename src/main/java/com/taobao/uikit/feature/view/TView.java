/*
 * A plain Android View that holds an ordered list of attachable features and lets some of them
 * join its framework callbacks. The three-argument constructor, and the two-argument one through
 * it, pass the XML attributes and default style to the list's init. The one-argument constructor
 * does not, so init can be called later. onLayout and onDraw run the superclass first and then
 * notify matching features from the last index to the first. onTouchEvent notifies matching
 * features from first to last before the superclass handles the event. Adding, finding, removing
 * and clearing features all pass straight through to the list.
 */
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.uikit.feature.callback.CanvasCallback;
import com.taobao.uikit.feature.callback.LayoutCallback;
import com.taobao.uikit.feature.callback.TouchEventCallback;
import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.utils.FeatureList;
import com.taobao.uikit.utils.IFeatureList;

public class TView extends View implements ViewHelper, IFeatureList<View> {

    /**
     * The list is built with this view as its host. Field initializers run after the View
     * superclass constructor returns, so the list exists before any constructor body calls init on
     * it.
     */
    private FeatureList<View> featureList = new FeatureList<View>(this);

    static {
        ReportUtil.report(-1470091640);
        ReportUtil.report(-1300199740);
        ReportUtil.report(-1035164183);
    }

    public TView(Context context) {
        super(context);
    }

    public TView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        featureList.init(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0, count = featureList.size(); i < count; i++) {
            featureList.get(i);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = featureList.size()-1; i >=0 ; i--) {
            featureList.get(i);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0, count = featureList.size(); i < count; i++) {
            featureList.get(i);
        }
        super.onLayout(changed, left, top, right, bottom);
        // This loop runs after super.onLayout has finished. Features are notified from the highest
        // index down; with three features the order is 2, 1, 0. Features that do not implement
        // LayoutCallback are skipped.
        for (int i = featureList.size()-1; i >=0 ; i--) {
            AbsFeature feature = featureList.get(i);
            if (feature instanceof LayoutCallback) {
                ((LayoutCallback)feature).onLayout(changed,left,top,right,bottom);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        for (int i = 0, count = featureList.size(); i < count; i++) {
            featureList.get(i);
        }
        super.draw(canvas);
        for (int i = featureList.size()-1; i >=0 ; i--) {
            featureList.get(i);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (int i = 0, count = featureList.size(); i < count; i++) {
            featureList.get(i);
        }
        super.dispatchDraw(canvas);
        for (int i = featureList.size()-1; i >=0 ; i--) {
            featureList.get(i);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0, count = featureList.size(); i < count; i++) {
            featureList.get(i);
        }
        super.onDraw(canvas);
        // Features paint after the view's own content, so their output lands on top of it. Because
        // the loop runs in reverse index order, index 0 paints last and ends up topmost.
        for (int i = featureList.size()-1; i >=0 ; i--) {
            AbsFeature feature = featureList.get(i);
            if (feature instanceof CanvasCallback) {
                ((CanvasCallback)feature).onDraw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each TouchEventCallback feature sees the event in index order before the superclass
        // does. Its return value is discarded, so a feature cannot consume the event at this
        // point.
        for (int i = 0, count = featureList.size(); i < count; i++) {
            AbsFeature feature = featureList.get(i);
            if (feature instanceof TouchEventCallback) {
                ((TouchEventCallback)feature).onTouchEvent(event);
            }
        }
        boolean rt = super.onTouchEvent(event);
        for (int i = featureList.size()-1; i >=0 ; i--) {
            featureList.get(i);
        }
        // The value reported to the dispatcher is only the superclass's decision, whatever the
        // features did.
        return rt;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (int i = 0, count = featureList.size(); i < count; i++) {
            featureList.get(i);
        }
        boolean rt = super.dispatchTouchEvent(ev);
        for (int i = featureList.size()-1; i >=0 ; i--) {
            featureList.get(i);
        }
        return rt;
    }

    /**
     * This overload takes longs and narrows each to int by keeping the low 32 bits, then calls the
     * framework's int version. For example, 4294967396 (2^32 + 100) becomes 100. Because it is
     * public, code outside the view can set the measured size.
     */
    public void setMeasuredDimension(long measuredWidth, long measuredHeight) {
        super.setMeasuredDimension((int)measuredWidth,(int)measuredHeight);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        for (int i = 0, count = featureList.size(); i < count; i++) {
            featureList.get(i);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        for (int i = featureList.size()-1; i >=0 ; i--) {
            featureList.get(i);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        for (int i = 0, count = featureList.size(); i < count; i++) {
            featureList.get(i);
        }
        super.onWindowFocusChanged(hasWindowFocus);
        for (int i = featureList.size()-1; i >=0 ; i--) {
            featureList.get(i);
        }
    }

    @Override
    public void computeScroll() {
        for (int i = 0, count = featureList.size(); i < count; i++) {
            featureList.get(i);
        }
        super.computeScroll();
        for (int i = featureList.size()-1; i >=0 ; i--) {
            featureList.get(i);
        }
    }
    @Override
    public AbsFeature<? super View> findFeature(Class<? extends AbsFeature<? super View>> clazz) {
        return featureList.findFeature(clazz);
    }

    @Override
    public boolean removeFeature(Class<? extends AbsFeature<? super View>> clazz) {
        return featureList.removeFeature(clazz);
    }

    @Override
    public void clearFeatures() {
        featureList.clearFeatures();
    }

    /**
     * This is the public form of the constructor's attribute setup. The one-argument constructor
     * skips it, so a view built in code can run it here.
     */
    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        featureList.init(context, attrs, defStyle);
    }

    @Override
    public boolean addFeature(AbsFeature<? super View> feature) {
        return featureList.addFeature(feature);
    }

}
