/*
 * Builds a vertical layout for an ad slot whose first child is a status TextView about an
 * activity's start or end. render parses from_time and dest_time and shows a fixed ended message
 * once the clock passes the end; otherwise it asks buildCountdownText for the status text. When
 * the target is under a day away, buildCountdownText also appends a live CountDownTimerView to
 * rootLayout, so rootLayout must exist before it runs. The listener is called once, synchronously,
 * at the end of render.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.view.common.RoundBackgroundColorSpan;
import com.taobao.alimama.component.view.timer.CountDownTimerConstructor;
import com.taobao.alimama.component.view.timer.CountDownTimerView;
import com.taobao.alimama.services.BaseServices;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.bridge.BuilderAppender;

public class TimerV4Render extends AbsComponentRender {

    private LinearLayout rootLayout;
    private TextView statusText;

    /**
     * Returns the status text and, for targets under a day away, adds a timer view to rootLayout
     * as a side effect; isFull true means destTime is the end, false the start.
     */
    private SpannableStringBuilder buildCountdownText(long currTime, long destTime, boolean isFull, JSONObject content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        long delta = destTime - currTime;
        // Corner radius in 640-design units; corner_radius from the content is read only in the
        // under-a-day branch, so the day-count badge always uses 4.
        int bg = 4;
        // Example: a start 3 days and 5 hours away gives the date and start label on one line,
        // then a second line with a bold, 1.5-times-sized 3 on a rounded badge followed by the day
        // unit.
        if (delta >= 24 * 60 * 60 * 1000) {
            String startDate = new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date(destTime));
            builder.append(startDate);
            builder.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("活动");
            builder.append(isFull ? "结束" : "开始");
            builder.append("\n还有 ");
            String text = BuilderAppender.appendIntAndString(new StringBuilder(), (int) (delta / (24 * 60 * 60 * 1000)), "");
            int start = builder.length();
            builder.append(text + " ");
            // The size span covers the number and its trailing space, while bold and the badge
            // cover the number only, so the badge does not stretch over the space.
            builder.setSpan(new RelativeSizeSpan(1.5f), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            RoundBackgroundColorSpan background = new RoundBackgroundColorSpan(0xFFFFFFFF, 0xFF000000);
            background.setPadding(8 * config.screenWidth / 640);
            background.setCornerRadius(bg * config.screenWidth / 640);

            builder.setSpan(background, start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("天");
            builder.setSpan(new RelativeSizeSpan(1), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.append("距活动");
            builder.append(isFull ? "结束" : "开始");
            builder.append("还有");

            CountDownTimerView timerView = new CountDownTimerView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 10, 0, 0);
            timerView.setLayoutParams(layoutParams);

            HashMap<String, Object> timerData = new HashMap<>();
            // The timer's times are taken again from the time service and the content strings
            // rather than from currTime and destTime; isFull selects dest_time or from_time to
            // match the caller's choice.
            long currentTime = BaseServices.getInstance().getTimeService().getTimestamp();
            timerData.put("dCurrentTime", String.valueOf(currentTime));
            if (isFull) {
                String strDestTime = content.getString("dest_time");
                timerData.put("dFutureTime", TimerRender.toMillisString(strDestTime));
            } else {
                String strFromTime = content.getString("from_time");
                timerData.put("dFutureTime", TimerRender.toMillisString(strFromTime));
            }
            timerView.setTimeUnit("second_colon");

            timerData.put("dTimerTextSize", "13");
            // Digit cells and colons are sized from the 640-wide design: at 1080 pixels the cells
            // are 32 * 1080 / 640 = 54 pixels square and colons 14 * 1080 / 640 = 23 wide.
            timerData.put("dTimerTextWidth", String.valueOf(32 * config.screenWidth / 640));
            timerData.put("dTimerTextHeight", String.valueOf(32 * config.screenWidth / 640));

            timerData.put("dColonTextSize", "13");
            timerData.put("dColonTextWidth", String.valueOf(14 * config.screenWidth / 640));
            timerData.put("dColonTextHeight", String.valueOf(32 * config.screenWidth / 640));

            if (content.containsKey("corner_radius")) {
                // A value that cannot be read as an int is ignored, and zero or negative radii
                // fall back to 4.
                try {
                    bg = content.getIntValue("corner_radius");
                } catch (Exception e) {
                }
                if (bg <= 0) {
                    bg = 4;
                }
            }

            timerData.put("dTimerCornerRadius", String.valueOf(bg * config.screenWidth / 640));

            if (content.containsKey("background_color")) {
                try {
                    // An unparseable color is printed and skipped, and this call leaves the view's
                    // background as it was.
                    timerView.setBackgroundColor(Color.parseColor(content.getString("background_color")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Digit cells are always white with black text, whatever background_color sets on the
            // view itself.
            timerData.put("dTimerBackgroundColor", "#FFFFFF");
            timerData.put("dTimerTextColor", "#000000");
            timerData.put("dColonTextColor", "#000000");
            CountDownTimerConstructor.construct(timerView, timerData);
            rootLayout.addView(timerView);
        }
        return builder;
    }

    @Override
    public void render(Context context, JSONObject content, OnRenderListener listener) {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(layoutParams);

        statusText = new TextView(this.context);
        statusText.setTextColor(Color.parseColor("#99FFFFFF"));
        // Size is in raw pixels scaled to the screen, so 14 * 1080 / 640 = 23 on a 1080-pixel
        // screen.
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * config.screenWidth / 640);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusText.setLayoutParams(lp);
        rootLayout.addView(statusText);

        String strFromTime = content.getString("from_time");
        String strDestTime = content.getString("dest_time");
        long fromTime = Long.valueOf(TimerRender.toMillisString(strFromTime));
        long destTime = Long.valueOf(TimerRender.toMillisString(strDestTime));
        long currTime = BaseServices.getInstance().getTimeService().getTimestamp();
        if (currTime >= destTime) {
            statusText.setText("活动已结束");
        } else {
            SpannableStringBuilder builder = currTime >= fromTime ? buildCountdownText(currTime, destTime, true, content) : buildCountdownText(currTime, fromTime, false, content);
            statusText.setText(builder);
        }
        if (listener != null) {
            listener.onRendered(index, rootLayout, -1);
        }


    }

}
