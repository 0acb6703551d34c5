/*
 * Builds a dark, translucent, rounded horizontal pill for an ad slot, holding an optional logo
 * image and then a countdown line. render reads the start time, end time and colors from the JSON
 * content and compares them with the time service's clock. Once the end has passed it hides the
 * pill; otherwise it adds a TextView whose text buildTimerText makes. Without a logo URL the
 * listener is told at once; with one it is told only from the download callback, after the bitmap
 * is set into logoView.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.downloader.ComponentImgDownloader;
import com.taobao.alimama.services.BaseServices;
import com.taobao.phenix.animate.AnimatedImageDrawable;

import java.util.Calendar;

import app.bridge.PrefixedBuilderFactory;

public class TimerV3Render extends AbsComponentRender {

    private ImageView logoView;
    private LinearLayout container;
    /**
     * Logo size in pixels, scaled from a 640-wide design to config.screenWidth; the same values
     * size both the ImageView and the downloader request.
     */
    private int logoWidth;
    private int logoHeight;

    /**
     * Returns the countdown phrase with its number parts colored highlightColor; isFull true means
     * destTime is the end of the activity, false means it is the start. render only calls this
     * while destTime is still ahead, so delta is positive.
     */
    private SpannableStringBuilder buildTimerText(long currTime, long destTime, boolean isFull, String highlightColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int color = Color.parseColor(highlightColor);
        long delta = destTime - currTime;
        // A running activity always gets the relative form. One not yet started gets it only when
        // the start is under a day away; otherwise it shows the month, day and hour of the start.
        if (isFull || delta < 24 * 60 * 60 * 1000) {
            String prefix = isFull ? "距离结束" : "距离开始";
            String post = " 分钟";
            builder.append(prefix);
            // Under one minute the text is fixed at less than 1 minute rather than a truncated 0.
            if (delta < 60 * 1000) {
                builder.append("不到");
                post = " 分钟";
                String min = " 1";
                builder.append(min);
                // the prefix plus its two-character qualifier always spans six characters
                builder.setSpan(new ForegroundColorSpan(color), 6, 6 + min.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.append("仅剩");
                String min;
                // Integer division truncates: a delta of 5,400,000 ms (90 minutes) fails the
                // one-hour test and gives 5,400,000 / 3,600,000 = 1, shown as 1 hour.
                if (delta < 60 * 60 * 1000) {
                    min = PrefixedBuilderFactory.newBuilder(" ").append(delta / (60 * 1000)).toString();
                    post = " 分钟";
                } else if (delta < 24 * 60 * 60 * 1000) {
                    min = PrefixedBuilderFactory.newBuilder(" ").append(delta / (60 * 60 * 1000)).toString();
                    post = " 小时";
                } else {
                    min = PrefixedBuilderFactory.newBuilder(" ").append(delta / (24 * 60 * 60 * 1000)).append("").toString();
                    post = " 天";
                }
                builder.append(min);
                builder.setSpan(new ForegroundColorSpan(color), 6, 6 + min.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.append(post);

        } else {
                // Calendar months are zero-based, hence the + 1; the device's default time zone
                // decides the hour shown.
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(destTime);

                String month = String.valueOf(instance.get(Calendar.MONTH) + 1);
                String day = String.valueOf(instance.get(Calendar.DAY_OF_MONTH));
                String hour = String.valueOf(instance.get(Calendar.HOUR_OF_DAY));


            builder.append(" " + month);
            // The builder is empty at this point, so the span from 0 colors the leading space as
            // well as the month digits.
            builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" 月");
            builder.append(" " + day);
            builder.setSpan(new ForegroundColorSpan(color), builder.length() - day.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" 日");
            builder.append(" " + hour);
            builder.setSpan(new ForegroundColorSpan(color), builder.length() - hour.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" 点开始");
        }
        return builder;
    }

    @Override
    public void render(final Context context, JSONObject content, final OnRenderListener listener) {
        container = new LinearLayout(context);
        int width = config.screenWidth;
        // Example for a 1080-pixel screen: width 60 * 155 / 100 = 93, then 93 * 1080 / 640 = 156;
        // height 25 * 160 / 100 = 40, then 40 * 1080 / 640 = 67 after truncation.
        logoWidth = 60 * 155 / 100 * width / 640;
        logoHeight = 25 * 160 / 100 * width / 640;

        int bg = 4;
        if (content.containsKey("corner_radius")) {
            bg = content.getIntValue("corner_radius");
        }

        container.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#E6000000"));
        // The division is done in int before the float conversion, so 4 * 1080 / 640 gives 6, not
        // 6.75.
        float radius = bg * width / 640;
        drawable.setCornerRadius(radius);
        container.setBackgroundDrawable(drawable);

        container.setGravity(Gravity.CENTER_VERTICAL);
        String logoUrl = content.getString("logo_image");
        if (!TextUtils.isEmpty(logoUrl)) {
            logoView = new ImageView(this.context);
            logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            logoView.setLayoutParams(new LinearLayout.LayoutParams(logoWidth, logoHeight));

            container.addView(logoView);
        }
        long startTime = Long.valueOf(TimerRender.toMillisString(content.getString("from_time")));
        long endTime = Long.valueOf(TimerRender.toMillisString(content.getString("dest_time")));
        long now = BaseServices.getInstance().getTimeService().getTimestamp();
        String highlightColor = content.getString("highlight_color");
        if (TextUtils.isEmpty(highlightColor)) {
            highlightColor = "#FF5000";
        }

        // An ended activity still reaches the listener below, but with a hidden container and no
        // text view.
        if (now >= endTime) {
            container.setVisibility(View.GONE);
        } else {
            SpannableStringBuilder builder = now >= startTime ? buildTimerText(now, endTime, true, highlightColor) : buildTimerText(now, startTime, false, highlightColor);
            TextView textView = new TextView(this.context);
            textView.setText(builder);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = width * 8 / 640;
            lp.rightMargin = width * 12 / 640;

            textView.setLayoutParams(lp);
            container.addView(textView);
        }
        // Without a logo there is nothing to wait for, so the container is reported right away
        // with -1 as the last argument.
        if (TextUtils.isEmpty(logoUrl)) {
            listener.onRendered(index, container, -1);
        } else {
            ComponentImgDownloader.Builder imgBuilder = new ComponentImgDownloader.Builder(appKey, logoUrl);
            imgBuilder.initDownloader(logoWidth, logoHeight, config, slotId);
            imgBuilder.setListener(new ComponentImgDownloader.OnFetchListener() {
                @Override
                public void onAnimatedImageFetched(AnimatedImageDrawable drawable, int sourceType) {

                }

                @Override
                public void onBitmapFetched(Bitmap bitmap, int sourceType) {
                    // Only a fetch reporting source type 1 sets the logo and reports the
                    // container; other source types, and animated images, leave the listener
                    // uncalled.
                    if (sourceType == 1) {
                        if (logoView != null) {
                            logoView.setImageBitmap(bitmap);
                        }
                        if (listener != null) {
                            listener.onRendered(index, container, -1);
                        }
                    }
                }
            });
            ComponentImgDownloader downloader = imgBuilder.build();
            downloader.fetch(false);
        }

    }

}
