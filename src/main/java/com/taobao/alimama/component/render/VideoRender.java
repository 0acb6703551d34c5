/*
 * Builds a CpmVideoView for an ad slot from the mediaUrl and coverUrl in the content, and reports
 * it through the listener once the cover bitmap arrives with source type 1.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.downloader.ComponentImgDownloader;
import com.taobao.alimama.component.view.video.CpmVideoView;
import com.taobao.phenix.animate.AnimatedImageDrawable;

public class VideoRender extends AbsComponentRender {

    private CpmVideoView videoView;
    /**
     * Copied into the view during render, so setIfsUrl must be called before render for the value
     * to reach the view.
     */
    private String ifsUrl;

    @Override
    public void render(final Context context, JSONObject content, final OnRenderListener listener) {
        videoView = new CpmVideoView(context);
        videoView.setPid(slotId);
        String videoUrl = content.getString("mediaUrl");
        String coverImageUrl = content.getString("coverUrl");
        videoView.setVideoUrl(videoUrl);
        videoView.setIfsUrl(ifsUrl);

        ComponentImgDownloader.Builder coverImageBuilder = new ComponentImgDownloader.Builder(appKey, coverImageUrl);
        // The cover is requested at the size of the inherited layoutParams, so those must be set
        // before render.
        coverImageBuilder.initDownloader(layoutParams.width, layoutParams.height, config, slotId);
        coverImageBuilder.setListener(new ComponentImgDownloader.OnFetchListener() {
            @Override
            public void onAnimatedImageFetched(AnimatedImageDrawable drawable, int sourceType) {

            }

            @Override
            public void onBitmapFetched(Bitmap bitmap, int sourceType) {
                // Only source type 1 sets the cover and reports the view; animated covers are
                // ignored and do not report it.
                if (sourceType == 1) {
                    videoView.setCoverImage(bitmap);
                    if (listener != null) {
                        listener.onRendered(index, videoView, -1);
                    }
                }
            }
        });

        ComponentImgDownloader coverImageDownloader = coverImageBuilder.build();
        coverImageDownloader.fetch(false);
    }

    public void setIfsUrl(String url) {
        ifsUrl = url;
    }
}
