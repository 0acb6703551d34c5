// Replacement for the ad SDK's count-down timer builder: applies the timer data (current and end time, digit and
// colon sizes and colors, corner radius) to a CountDownTimerView.
package com.taobao.alimama.component.view.timer;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

public class CountDownTimerConstructor {

    public static void a(CountDownTimerView view, Map<String, Object> params) {
        construct(view, params);
    }

    public static void construct(CountDownTimerView view, Map<String, Object> params) {
        Long current = longOf(params.get("dCurrentTime"));
        if (current != null) {
            view.setCurrentTime(current);
        }
        Long future = longOf(params.get("dFutureTime"));
        if (future != null) {
            view.setFutureTime(future);
        }
        TextView[] digits = {view.getHour(), view.getMinute(), view.getSecond(), view.getMS()};
        TextView[] colons = {view.getColonFirst(), view.getColonSecond(), view.getColonThird()};
        Integer timerColor = colorOf(params.get("dTimerTextColor"));
        Integer timerBackground = colorOf(params.get("dTimerBackgroundColor"));
        Long radius = longOf(params.get("dTimerCornerRadius"));
        for (TextView digit : digits) {
            style(digit, params.get("dTimerTextSize"), params.get("dTimerTextWidth"), params.get("dTimerTextHeight"), timerColor);
            if (digit != null && timerBackground != null) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(timerBackground);
                background.setCornerRadius(radius == null ? 0 : radius);
                digit.setBackground(background);
            }
        }
        Integer colonColor = colorOf(params.get("dColonTextColor"));
        for (TextView colon : colons) {
            style(colon, params.get("dColonTextSize"), params.get("dColonTextWidth"), params.get("dColonTextHeight"), colonColor);
        }
        view.updateCountDownViewTime();
    }

    private static void style(TextView view, Object size, Object width, Object height, Integer color) {
        if (view == null) {
            return;
        }
        Long textSize = longOf(size);
        if (textSize != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (color != null) {
            view.setTextColor(color);
        }
        Long w = longOf(width);
        Long h = longOf(height);
        if (w != null || h != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                if (w != null) {
                    params.width = w.intValue();
                }
                if (h != null) {
                    params.height = h.intValue();
                }
                view.setLayoutParams(params);
            }
        }
    }

    private static Long longOf(Object value) {
        if (value == null) {
            return null;
        }
        try {
            return Long.valueOf(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(String.valueOf(value).trim());
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
    }

    private static Integer colorOf(Object value) {
        if (value == null) {
            return null;
        }
        try {
            return Color.parseColor(String.valueOf(value));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
