// DinamicX rendering engine stand-in: a node of a template's view tree, the base of the app's custom widgets. It keeps its measured size; attribute setters store nothing of their own.
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;

public class DXWidgetNode implements IDXBuilderWidgetNode {
    private int measuredWidth;
    private int measuredHeight;

    @Override
    public DXWidgetNode build(Object object) {
        return new DXWidgetNode();
    }

    public View onCreateView(Context context) {
        return new View(context);
    }

    public void onClone(DXWidgetNode src, boolean recursive) {
    }

    public void onRenderView(Context context, View view) {
    }

    public void onBindEvent(Context context, View view, long eventId) {
    }

    public void onBeforeBindChildData() {
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(DXMeasureSpec.getSize(widthMeasureSpec), DXMeasureSpec.getSize(heightMeasureSpec));
    }

    protected final void setMeasuredDimension(int measuredWidth, int measuredHeight) {
        this.measuredWidth = measuredWidth;
        this.measuredHeight = measuredHeight;
    }

    public final int getMeasuredWidth() {
        return measuredWidth;
    }

    public final int getMeasuredHeight() {
        return measuredHeight;
    }

    public int getDefaultValueForIntAttr(long key) {
        return 0;
    }

    public void onSetIntAttribute(long key, int value) {
    }

    public void onSetStringAttribute(long key, String value) {
    }

    public void onSetListAttribute(long key, JSONArray value) {
    }

    /**
     * Measure specs as in android.view.View.MeasureSpec: mode in the top two bits, size below.
     */
    public static class DXMeasureSpec {
        private static final int MODE_MASK = 0x3 << 30;

        public static int getMode(int measureSpec) {
            return measureSpec & MODE_MASK;
        }

        public static int getSize(int measureSpec) {
            return measureSpec & ~MODE_MASK;
        }
    }
}
