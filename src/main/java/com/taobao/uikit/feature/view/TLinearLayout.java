/*
 * A LinearLayout that carries a FeatureList of add-on features and routes some of its view
 * callbacks to them. The two- and three-argument constructors initialise the features from XML
 * attributes. Layout and draw callbacks reach features implementing LayoutCallback or
 * CanvasCallback after the base class has run, walking the list from its end back to the start.
 * Touch events reach TouchEventCallback features in list order before the base class, and
 * intercept results from every InterceptTouchEventCallback are ORed with the base result. The
 * remaining overrides call the base class between two passes that fetch each feature.
 */
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.uikit.feature.callback.CanvasCallback;
import com.taobao.uikit.feature.callback.InterceptTouchEventCallback;
import com.taobao.uikit.feature.callback.LayoutCallback;
import com.taobao.uikit.feature.callback.TouchEventCallback;
import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.utils.FeatureList;
import com.taobao.uikit.utils.IFeatureList;

public class TLinearLayout extends LinearLayout implements ViewGroupHelper, ViewHelper, IFeatureList<LinearLayout> {
    /**
     * Created with this layout as its host; all feature management below delegates to it.
     */
    private FeatureList<LinearLayout> features = new FeatureList<LinearLayout>(this);

    static {
        ReportUtil.trackClass(-1483069550);
        ReportUtil.trackClass(-1300199740);
        ReportUtil.trackClass(1885167031);
        ReportUtil.trackClass(-1035164183);
    }

    public TLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        features.init(context, attrs, defStyle);
    }

    /**
     * Unlike the other constructors this one does not call features.init, so init must be called
     * if attributes should be applied.
     */
    public TLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int n = features.size();

        for (int i = 0; i < n; i++) {
            features.get(i);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        for (int i = n - 1; i >= 0; i--) {
            features.get(i);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int n = features.size();

        for (int i = 0; i < n; i++) {
            features.get(i);
        }

        super.onLayout(changed, l, t, r, b);

        // Runs after super.onLayout so features see children already positioned, visiting the last
        // list entry first.
        for (int i = n - 1; i >= 0; i--) {
            AbsFeature feature = features.get(i);
            if (feature instanceof LayoutCallback) {
                ((LayoutCallback) feature).onLayout(changed, l, t, r, b);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        final int n = features.size();

        for (int i = 0; i < n; i++) {
            features.get(i);
        }

        super.draw(canvas);

        for (int i = n - 1; i >= 0; i--) {
            features.get(i);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int n = features.size();

        for (int i = 0; i < n; i++) {
            features.get(i);
        }

        super.dispatchDraw(canvas);

        for (int i = n - 1; i >= 0; i--) {
            features.get(i);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int n = features.size();

        for (int i = 0; i < n; i++) {
            features.get(i);
        }

        super.onDraw(canvas);

        // Feature drawing follows super.onDraw, so it lands over the layout's own content. A
        // ViewGroup only gets onDraw when it has a background or setWillNotDraw(false) was called.
        for (int i = n - 1; i >= 0; i--) {
            AbsFeature feature = features.get(i);
            if (feature instanceof CanvasCallback) {
                ((CanvasCallback)feature).onDraw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int n = features.size();

        // Each TouchEventCallback sees the event before the base class, but its return value is
        // dropped; only the base result is returned.
        for (int i = 0; i < n; i++) {
            AbsFeature feature = features.get(i);
            if (feature instanceof TouchEventCallback) {
                ((TouchEventCallback) feature).onTouchEvent(event);
            }
        }

        boolean r = super.onTouchEvent(event);

        for (int i = n - 1; i >= 0; i--) {
            features.get(i);
        }

        return r;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int n = features.size();

        for (int i = 0; i < n; i++) {
            features.get(i);
        }

        boolean r = super.dispatchTouchEvent(ev);

        for (int i = n - 1; i >= 0; i--) {
            features.get(i);
        }

        return r;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        final int n = features.size();

        for (int i = 0; i < n; i++) {
            features.get(i);
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        for (int i = n - 1; i >= 0; i--) {
            features.get(i);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        final int n = features.size();

        for (int i = 0; i < n; i++) {
            features.get(i);
        }

        super.onWindowFocusChanged(hasWindowFocus);

        for (int i = n - 1; i >= 0; i--) {
            features.get(i);
        }
    }

    /**
     * The long values are narrowed to int, keeping only their low 32 bits, e.g. 4294967306 (2^32 +
     * 10) becomes 10.
     */
    public void setMeasuredDimension(long val1, long val2) {
        super.setMeasuredDimension((int)val1, (int)val2);
    }

    /**
     * Forwards to the three-argument ViewGroup.measureChild; extra does not reach it.
     */
    public void measureChild(View child, int widthMeasureSpec, int heightMeasureSpec, int extra) {
        super.measureChild(child, widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Forwards to ViewGroup.drawChild; extra does not reach it.
     */
    public boolean drawChild(Canvas canvas, View child, long drawingTime, int extra) {
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(ev);

        for (int i = features.size() - 1; i >= 0; i--) {
            AbsFeature feature = features.get(i);
            if (feature instanceof InterceptTouchEventCallback) {
                // The compound OR always evaluates its right side, so every intercept feature is
                // still consulted after one has returned true.
                intercepted |= ((InterceptTouchEventCallback) feature).onInterceptTouchEvent(ev);
            }
        }

        return intercepted;
    }

    @Override
    public void computeScroll() {
        final int n = features.size();

        for (int i = 0; i < n; i++) {
            features.get(i);
        }

        super.computeScroll();

        for (int i = n - 1; i >= 0; i--) {
            features.get(i);
        }
    }

    /**
     * Adding, finding, removing and clearing all delegate to the FeatureList, which decides what
     * the boolean results mean.
     */
    public boolean addFeature(AbsFeature<? super LinearLayout> feature) {
        return features.addFeature(feature);
    }

    public AbsFeature<? super LinearLayout> findFeature(Class<? extends AbsFeature<? super LinearLayout>> feature) {
        return features.findFeature(feature);
    }

    public boolean removeFeature(Class<? extends AbsFeature<? super LinearLayout>> feature) {
        return features.removeFeature(feature);
    }

    public void clearFeatures() {
        features.clearFeatures();
    }

    /**
     * Applies attributes to the features, the step the one-argument constructor leaves out.
     */
    public void init(Context context, AttributeSet attrs, int defStyle) {
        features.init(context, attrs, defStyle);
    }

}
