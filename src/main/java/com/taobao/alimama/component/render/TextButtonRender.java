/*
 * Renders a centered text label on a rounded colored background sized to the component bounds.
 * When clickurl is set, a click logs a text-button click event. Text size and corner radius come
 * from the properties and are scaled by config.e / 640; colors fall back to defaults.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.UserTrackLogs;

public class TextButtonRender extends AbsComponentRender {
    @Override
    public void render(Context context, JSONObject property, OnRenderListener listener) {

        TextView textView = new TextView(this.context);
        textView.setText(property.getString("text"));
        textView.setLayoutParams(layoutParams);


        // text_size is required, because the Integer is unboxed. A value of 24 with config.e = 720
        // gives 27 px.
        int text_size = property.getInteger("text_size") * config.e / 640;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);

        GradientDrawable gradientDrawable = new GradientDrawable();

        // These defaults are kept when background_color or text_color is missing or unparseable.
        int bColor = Color.parseColor("#EF9535");
        int tColor = Color.parseColor("#FFFFFF");
        // corner_radius is also unboxed, so it must also be present.
        int cornerRadius = property.getInteger("corner_radius") * config.e / 640;
        // Each color is parsed in its own try, so an invalid one keeps its default without
        // affecting the other.
        try {
            String bgColor = property.getString("background_color");
            bColor = Color.parseColor(bgColor);
        } catch (Exception e) {
        }
        try {
            String textColor = property.getString("text_color");
            tColor = Color.parseColor(textColor);
        } catch (Exception e) {
        }
        gradientDrawable.setColor(bColor);
        gradientDrawable.setCornerRadius(cornerRadius);

        textView.setBackgroundDrawable(gradientDrawable);
        textView.setTextColor(tColor);
        textView.setGravity(Gravity.CENTER);
        final String clickUrl = property.getString("clickurl");
        // Without a clickurl the button has no click listener at all, but the view is still
        // reported below.
        if (!TextUtils.isEmpty(clickUrl))
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserTrackLogs.trackAdLog("cpm_component_text_button_click", "click_url=" + clickUrl + ",component_type=" + componentType);
                    KeySteps.a("cpm_component_text_button_click", "click_url=" + clickUrl + ",component_type=" + componentType);
                }
            });
        // The view is reported synchronously, before render returns.
        if (listener != null)
            listener.onRendered(index, textView, -1);
    }
}
