/*
 * Base for renderers that turn one JSON-described ad component into an Android view and hand it
 * back through OnRenderListener. Callers must call initialize first, because setLayoutBounds reads
 * config. They must then call setLayoutBounds before render, because subclasses read layoutParams.
 * render then builds the view and reports it with the stored index.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.cpm.AlimamaCpmAdConfig;

public abstract class AbsComponentRender {
    FrameLayout.LayoutParams layoutParams;
    protected AlimamaCpmAdConfig config;
    protected String appKey;
    int index;
    protected Context context;
    String slotId;
    String componentType;

    /**
     * Scales each value by config.e / 640 with integer division. With config.e = 720, a width of
     * 100 becomes 72000 / 640 = 112.
     */
    public void setLayoutBounds(int x, int y, int w, int h) {
        w = config.e * w / 640;
        h = config.e * h / 640;
        layoutParams = new FrameLayout.LayoutParams(w, h);
        x = config.e * x / 640;
        y = config.e * y / 640;
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;

    }

    public abstract void render(Context context, JSONObject property, OnRenderListener listener);


    public void initialize(int index, Context context, String appKey, AlimamaCpmAdConfig config, String slotId, String componentType) {
        this.index = index;
        this.appKey = appKey;
        this.config = config;
        this.context = context;
        this.slotId = slotId;
        this.componentType = componentType;
    }

    /**
     * Most renderers pass their stored index and -1. ClickAreaRender and TimerRender pass other
     * values.
     */
    public interface OnRenderListener {
        void onRendered(int index, View target, int aniType);
    }
}
