/*
 * Renders a background in one of two ways: a plain rounded-color View when imageUrl is empty, or
 * an image loaded through the inherited loadImage. Both paths attach a click handler only when
 * clickurl is set. This class overrides trackClick, so image clicks log the background event
 * rather than the image one. The color path reports the view at once; the image path reports it
 * when the download callback fires.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.muniontaobaosdk.util.TaoLog;

public class BackgroundViewRender extends BaseImageTagRender {
    @Override
    public void render(Context context, JSONObject jsonObject, OnRenderListener listener) {

        String imageUrl = jsonObject.getString("imageUrl");
        final String clickUrl = jsonObject.getString("clickurl");
        if (TextUtils.isEmpty(imageUrl)) {
            View bg = new View(this.context);
            bg.setLayoutParams(layoutParams);
            if (!TextUtils.isEmpty(clickUrl))
                bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackClick(clickUrl);
                    }

                });
            TaoLog.Logd("cpm_component_bg", "BackgroundView x = " + layoutParams.leftMargin + " y = " + layoutParams.topMargin + " w = " + layoutParams.width + " h = " + layoutParams.height);
            GradientDrawable gradientDrawable = new GradientDrawable();
            // This is the default color, kept when background_color is absent or unparseable,
            // because the try below swallows the exception.
            int color = Color.parseColor("#B3000000");
            // corner_radius is read outside the try, so it must be present. A value of 12 with
            // config.e = 720 becomes 13.
            int cornerRadius = jsonObject.getInteger("corner_radius") * config.e / 640;
            try {
                String scolor = jsonObject.getString("background_color");
                color = Color.parseColor(scolor);
            } catch (Exception e) {
            }
            gradientDrawable.setColor(color);
            gradientDrawable.setCornerRadius(cornerRadius);
            bg.setBackgroundDrawable(gradientDrawable);
            if (listener != null) {
                listener.onRendered(index, bg, -1);
            }

        } else {
            loadImage(imageUrl, listener,clickUrl);
        }

    }

    @Override
    void trackClick(String clickUrl) {
        UserTrackLogs.trackAdLog("cpm_component_background_click", "click_url=" + clickUrl + ",component_type=" + componentType);
        KeySteps.a("cpm_component_background_click", "click_url=" + clickUrl + ",component_type=" + componentType);
    }
}
