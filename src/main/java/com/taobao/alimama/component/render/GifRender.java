/*
 * Fetches an image from gifUrl into a FIT_CENTER ImageView at the component bounds. It reports the
 * view when either a still bitmap or an animated drawable arrives. Unlike BaseImageTagRender, it
 * calls fetch(true) and also handles the animated callback.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.downloader.ComponentImgDownloader;
import com.taobao.phenix.animate.AnimatedImageDrawable;

public class GifRender extends AbsComponentRender {
    private ImageView imageView;

    @Override
    public void render(Context context, JSONObject jsonObject, final OnRenderListener listener) {

        imageView = new ImageView(this.context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(layoutParams);
        ComponentImgDownloader.Builder builder = new ComponentImgDownloader.Builder(appKey, jsonObject.getString("gifUrl"));
        // The target size passed to the downloader is config.e and config.f, not the scaled layout
        // width and height that BaseImageTagRender uses.
        builder.initDownloader(config.e, config.f, config, slotId);
        builder.setListener(new ComponentImgDownloader.OnFetchListener() {
                    @Override
                    public void onBitmapFetched(Bitmap bm, int width) {
                        // As in the animated callback, only a width argument of 1 sets the image
                        // and reports the view; other values are dropped.
                        if (width == 1) {
                            imageView.setImageBitmap(bm);
                            if (listener != null) {
                                listener.onRendered(index, imageView, -1);
                            }

                        }

                    }

                    @Override
                    public void onAnimatedImageFetched(AnimatedImageDrawable animatedImageDrawable, int width) {
                        if (width == 1) {
                            // setImageDrawable is used instead of setImageBitmap because the
                            // animated result is a Drawable.
                            imageView.setImageDrawable(animatedImageDrawable);
                            if (listener != null) {
                                listener.onRendered(index, imageView, -1);
                            }

                        }
                    }
                });
        builder.build().fetch(true);

    }


}
