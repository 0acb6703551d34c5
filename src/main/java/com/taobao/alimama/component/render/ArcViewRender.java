/*
 * Builds an ArcBackgroundView from arc_height and background_color, places it at the bounds from
 * setLayoutBounds, and reports it to the listener right away.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.view.common.ArcBackgroundView;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.UserTrackLogs;

public class ArcViewRender extends AbsComponentRender {
    @Override
    public void render(Context context, JSONObject property, OnRenderListener listener) {
        // arc_height is required, because the Integer is unboxed. It scales like the bounds: 40
        // with config.e = 720 gives 45.
        int arc_height = property.getInteger("arc_height") * config.e / 640;
        // There is no fallback color here. A string that Color.parseColor rejects throws out of
        // render before the listener is called.
        int arcColor = Color.parseColor(property.getString("background_color"));
        final String clickUrl = property.getString("clickurl");
        ArcBackgroundView arcBackgroundView = new ArcBackgroundView(context);
        arcBackgroundView.initConfig(arc_height, arcColor);
        arcBackgroundView.setLayoutParams(layoutParams);
        // Without a clickurl the view gets no click listener. With one, a click reports the URL
        // and component type to UserTrackLogs and KeySteps under the arc background event name.
        if (!TextUtils.isEmpty(clickUrl))
            arcBackgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserTrackLogs.trackAdLog("cpm_component_arc_background_click", "click_url=" + clickUrl + ",component_type=" + componentType);
                    KeySteps.a("cpm_component_arc_background_click", "click_url=" + clickUrl + ",component_type=" + componentType);
                }
            });
        if (listener != null)
            listener.onRendered(index, arcBackgroundView, -1);
    }
}
