/*
 * Loads a remote image into a stretched (FIT_XY) ImageView at the component bounds and reports the
 * view once the downloader returns a bitmap. render passes no click URL, so plain images are not
 * clickable. Subclasses such as BackgroundViewRender call loadImage with a URL and override
 * trackClick to change the logged event. The imageView field is shared between loadImage and the
 * fetch callback.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.downloader.ComponentImgDownloader;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.phenix.animate.AnimatedImageDrawable;

public class BaseImageTagRender extends AbsComponentRender {

    private ImageView imageView;

    @Override
    public void render(Context context, JSONObject jsonObject, final OnRenderListener listener) {
        String imageUrl = jsonObject.getString("imageUrl");
        loadImage(imageUrl, listener,null);
    }

    /**
     * The scaled layout width and height are handed to the downloader as the target size, so
     * setLayoutBounds must already have run.
     */
    void loadImage(String imageUrl, final OnRenderListener listener,final String clickUrl) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(layoutParams);
        if (!TextUtils.isEmpty(clickUrl))
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick(clickUrl);
            }

        });
        TaoLog.Logd("cpm_component", "BaseImageTagRender x = " + layoutParams.leftMargin + " y = " + layoutParams.topMargin + " w = " + layoutParams.width + " h = " + layoutParams.height);
        ComponentImgDownloader.Builder builder = new ComponentImgDownloader.Builder(appKey, imageUrl);
        builder.initDownloader(layoutParams.width, layoutParams.height, config, slotId);
        builder.setListener(new ComponentImgDownloader.OnFetchListener() {
                    @Override
                    public void onBitmapFetched(Bitmap bm, int width) {
                        // Only a width argument of exactly 1 sets the bitmap and reports the view.
                        // Any other value leaves the listener uncalled.
                        if (width == 1) {
                            imageView.setImageBitmap(bm);
                            if (listener != null) {
                                listener.onRendered(index, imageView, -1);
                            }

                        }
                    }

                    // Animated results are ignored here, so a component renders only through the
                    // bitmap callback. GifRender is the renderer that handles animated results.
                    @Override
                    public void onAnimatedImageFetched(AnimatedImageDrawable animatedImageDrawable, int width) {

                    }
                });
        builder.build().fetch(false);
    }
    /**
     * Package-private so that subclasses can override the event name. It is called only from the
     * click listener set in loadImage.
     */
    void trackClick(String clickUrl) {
        UserTrackLogs.trackAdLog("cpm_component_image_view_click", "click_url=" + clickUrl + ",component_type=" + componentType);
        KeySteps.a("cpm_component_image_view_click", "click_url=" + clickUrl + ",component_type=" + componentType);
    }
}
