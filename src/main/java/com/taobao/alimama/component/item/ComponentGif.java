/*
 * Renders a gif component as one GifRender filling the whole banner, passing the full JSON object
 * instead of parsing desc entries.
 */
package com.taobao.alimama.component.item;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.render.GifRender;

public class ComponentGif extends CommonComponent {

    @Override
    public void parseSubViews(Context context, JSONObject subViewsJsonObj, String componentType) {
        this.context = context;
        // One view is expected, so the gif's single render callback assembles the layout.
        validCount = 1;
        GifRender gifRender = new GifRender();
        gifRender.initialize(0, this.context, scene, config, pid, componentType);
        gifRender.setLayoutBounds(0, 0, config.bannerWidth, config.bannerHeight);
        gifRender.render(context, subViewsJsonObj, this);
    }
}
