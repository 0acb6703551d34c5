/*
 * Builds a horizontal, rounded dark bar that holds an optional logo image, an optional description
 * and a countdown timer. They are added in that order, so they read left to right. The timer is
 * set up much as in TimerRender, but its unit comes from the unit property and the colon width
 * depends on that unit. The container is reported at once when there is no logo. Otherwise it is
 * reported only after the logo bitmap is fetched, and the container and logoView fields carry the
 * views into that callback.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.downloader.ComponentImgDownloader;
import com.taobao.alimama.component.view.timer.CountDownTimerConstructor;
import com.taobao.alimama.component.view.timer.CountDownTimerView;
import com.taobao.alimama.services.BaseServices;
import com.taobao.phenix.animate.AnimatedImageDrawable;

import java.util.HashMap;

public class TimerV2Render extends AbsComponentRender {

    private LinearLayout container;
    private ImageView logoView;
    /**
     * The logo size is in scaled units. It is set at the start of each render and also used as the
     * downloader's target size.
     */
    private int logoWidth, logoHeight;

    @Override
    public void render(Context context, JSONObject jsonObject, final OnRenderListener listener) {


        container = new LinearLayout(context);
        // With config.e = 720 the logo is 63 by 27.
        logoWidth = 56 * config.e / 640;
        logoHeight = 24 * config.e / 640;
        container.setOrientation(LinearLayout.HORIZONTAL);

        // This local variable shadows the inherited layoutParams, so bounds from setLayoutBounds
        // are not applied and the container always wraps its content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#E6000000"));
        gradientDrawable.setCornerRadius(4 * config.e / 640);
        int padding = 5 * config.e / 640;
        // Before scaling, horizontal padding is 10 and vertical padding is 5; with config.e = 720
        // that gives 11 and 5.
        container.setPadding(10 * config.e / 640, padding, 10 * config.e / 640, padding);
        container.setBackgroundDrawable(gradientDrawable);
        container.setGravity(Gravity.CENTER_VERTICAL);

        String logoImage = jsonObject.getString("logo_image");
        if (!TextUtils.isEmpty(logoImage)) {
            logoView = new ImageView(this.context);
            logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The logo view is added with its fixed size before its image arrives, so its space in
            // the row is reserved.
            logoView.setLayoutParams(new LinearLayout.LayoutParams(logoWidth, logoHeight));
            container.addView(logoView);

        }

        String desc = jsonObject.getString("desc");
        if (!TextUtils.isEmpty(desc)) {
            TextView ad_tx = new TextView(this.context);
            ad_tx.setText(desc);
            ad_tx.setTextColor(Color.WHITE);
            // The description size is 13 dip and is not scaled by config.e, unlike the other
            // sizes.
            ad_tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 8 * config.e / 640;
            params.rightMargin = 12 * config.e / 640;
            ad_tx.setLayoutParams(params);
            container.addView(ad_tx);
        }

        final CountDownTimerView timerView = new CountDownTimerView(this.context);
        timerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        HashMap<String, Object> params = new HashMap<>();
        params.put("dCurrentTime", "" + BaseServices.getInstance().getTimeService().getTimestamp());
        if (jsonObject.containsKey("from_time")) {
            params.put("dStartTime", TimerRender.toMillisString(jsonObject.getString("from_time")));
        }
        if (jsonObject.containsKey("dest_time")) {
            params.put("dFutureTime", TimerRender.toMillisString(jsonObject.getString("dest_time")));
        }
        // Without a unit property, setTimeUnit is not called, so the view's own default applies.
        if (jsonObject.containsKey("unit")) {
            timerView.setTimeUnit(jsonObject.getString("unit"));
        }
        // Text sizes are passed as a plain 13, while the widths and heights are scaled.
        params.put("dTimerTextSize", "13");
        params.put("dTimerTextWidth", "" + (32 * config.e / 640));
        params.put("dTimerTextHeight", "" + (32 * config.e / 640));
        params.put("dColonTextSize", "13");
        // Colon width is 14 only for the millisecond unit and 32 otherwise, and either value is
        // then scaled. With config.e = 640 they stay 14 and 32.
        params.put("dColonTextWidth", "" + ((("millisecond".equals(jsonObject.getString("unit")) ? 14 : 32)) * config.e / 640));
        params.put("dColonTextHeight", "" + (32 * config.e / 640));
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
        container.addView(timerView);
        timerView.setParentView(container);


        // This repeats the earlier logo check, so logoView is non-null whenever the fetch below
        // runs. With no logo, the container is reported immediately.
        if (TextUtils.isEmpty(logoImage)) {
            listener.onRendered(index, container, -1);
        } else {
            ComponentImgDownloader.Builder builder = new ComponentImgDownloader.Builder(appKey, logoImage);
            builder.initDownloader(logoWidth, logoHeight, config, slotId);
            builder.setListener(new ComponentImgDownloader.OnFetchListener() {
                        @Override
                        public void onBitmapFetched(Bitmap bm, int width) {
                            // Only a width argument of 1 shows the logo and reports the container.
                            // With any other value the listener is never called, and the timer bar
                            // is not reported.
                            if (width == 1) {
                                if (logoView != null)
                                    logoView.setImageBitmap(bm);
                                if (listener != null) {
                                    listener.onRendered(index, container, -1);
                                }

                            }
                        }

                        // Animated logos are ignored. With fetch(false), as in BaseImageTagRender,
                        // the bitmap callback is the one relied on.
                        @Override
                        public void onAnimatedImageFetched(AnimatedImageDrawable animatedImageDrawable, int width) {

                        }
                    });
            builder.build().fetch(false);
        }

    }

}
