/*
 * Configures a CountDownTimerView and reports it. Start and end times, fixed sizes and colors are
 * all passed as strings in a parameter map to CountDownTimerConstructor.a. Times arrive in seconds
 * and are turned into millisecond strings by toMillisString, which TimerV2Render also uses. Sizes
 * scale by config.e / 640, and the timer digits are always black on white.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.view.timer.CountDownTimerConstructor;
import com.taobao.alimama.component.view.timer.CountDownTimerView;
import com.taobao.alimama.services.BaseServices;

import java.util.HashMap;

public class TimerRender extends AbsComponentRender {
    @Override
    public void render(Context context, JSONObject jsonObject, OnRenderListener listener) {

        CountDownTimerView timerView = new CountDownTimerView(context);
        // A zero width or height from setLayoutBounds becomes WRAP_CONTENT. This writes to the
        // shared layoutParams field, so the change persists after render.
        if (layoutParams.width == 0) {
            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        if (layoutParams.height == 0) {
            layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        timerView.setLayoutParams(layoutParams);
        HashMap<String, Object> params = new HashMap<>();
        // The current time comes from the time service and is stored as a string, like the other
        // entries.
        params.put("dCurrentTime", "" + BaseServices.getInstance().getTimeService().getTimestamp());
        if (jsonObject.containsKey("from_time")) {
            params.put("dStartTime", toMillisString(jsonObject.getString("from_time")));
        }
        if (jsonObject.containsKey("dest_time")) {
            params.put("dFutureTime", toMillisString(jsonObject.getString("dest_time")));
        }
        // The unit is fixed to millisecond here; TimerV2Render takes it from the unit property
        // instead.
        timerView.setTimeUnit("millisecond");
        params.put("dTimerTextWidth", "" + (32 * config.e / 640));
        params.put("dTimerTextHeight", "" + (32 * config.e / 640));
        params.put("dColonTextWidth", "" + (14 * config.e / 640));
        params.put("dColonTextHeight", "" + (32 * config.e / 640));
        // The radius defaults to 4 when it is absent, not convertible to an int, or not positive.
        // It is then scaled: 4 with config.e = 720 gives 4, because 4.5 is truncated.
        int cornerRadius = 4;
        if (jsonObject.containsKey("corner_radius")) {
            try {
                cornerRadius = jsonObject.getIntValue("corner_radius");
                if (cornerRadius <= 0) {
                    cornerRadius = 4;
                }
            } catch (Exception e) {
                cornerRadius = 4;
            }
        }
        params.put("dTimerCornerRadius", String.valueOf(cornerRadius * config.e / 640));
        // This colors the timer view itself, not the digit boxes. A bad string is printed, and the
        // view background is left unset.
        if (jsonObject.containsKey("background_color")) {
            try {
                int bgColor = Color.parseColor(jsonObject.getString("background_color"));
                timerView.setBackgroundColor(bgColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        params.put("dTimerBackgroundColor", "#FFFFFF");
        params.put("dTimerTextColor", "#000000");
        params.put("dColonTextColor", "#000000");

        CountDownTimerConstructor.a(timerView, params);
        if (listener != null) {
            // TimerRender is the only renderer here that passes a value other than -1 as aniType.
            listener.onRendered(index, timerView, 2131362669);
        }
    }

    // Drops any decimal part and appends three zeros.
    protected static String toMillisString(String seconds) {
        // A null time gives "0". For "12.7" the result is "12000", and input with no dot just gets
        // the zeros, so "30" becomes "30000".
        if (seconds == null) {
            return "0";
        }
        int index =  seconds.indexOf(".");
        if (index >= 0) {
            seconds =seconds.substring(0, index);
        }
        return seconds + "000";
    }

}
