/*
 * Wraps a VideoView and a MediaController in a FrameLayout. The VideoView's prepared, info, error
 * and completion events go to the listener, as do the player's own start, pause and close. The URI
 * is set on the first start only. While the player is open, a main-thread runnable reports the
 * position every 500 ms during playback. closeVideo is one-way: after it, start does nothing and
 * the progress loop stops.
 */
package com.taobao.trip.multimedia.fliggyplayer;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.taobao.avplayer.DWAspectRatio;

/**
 * Plays one video URL in a VideoView with the platform's media controller, and reports the
 * playback to an IFliggyVideoLifecycleListener. Build it with Builder.
 */
public class FliggyVideoPlayer {
    /**
     * Progress poll period, in milliseconds.
     */
    private static final int PROGRESS_INTERVAL = 500;

    private final FrameLayout mContainer;
    private final VideoView mVideoView;
    private final MediaController mController;
    private final String mVideoUrl;
    private final boolean mMute;
    /**
     * A main-looper handler, so the progress runnable runs on the UI thread where the VideoView is
     * used.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IFliggyVideoLifecycleListener mListener;
    /**
     * Set once by closeVideo and never cleared.
     */
    private boolean mClosed;
    /**
     * Keeps a later start from setting the URI again, which would reload the video.
     */
    private boolean mSourceSet;

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mClosed) {
                return;
            }
            // Polling continues while paused but reports only during playback; the duration is
            // passed as both total and duration.
            if (mListener != null && mVideoView.isPlaying()) {
                int duration = mVideoView.getDuration();
                mListener.onVideoProgressChanged(mVideoView.getCurrentPosition(), duration, duration);
            }
            // Reschedules itself. The loop ends only through the mClosed check or removeCallbacks.
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private FliggyVideoPlayer(Builder builder) {
        Context context = builder.mActivity;
        mVideoUrl = builder.mVideoUrl;
        mMute = builder.mMute;
        mContainer = new FrameLayout(context);
        mContainer.setLayoutParams(new ViewGroup.LayoutParams(builder.mWidth, builder.mHeight));
        mVideoView = new VideoView(context);
        FrameLayout.LayoutParams videoParams;
        // Fill and center-crop make the VideoView match the container; other ratios wrap its
        // content, centered by the gravity below.
        if (builder.mAspectRatio == DWAspectRatio.DW_FIT_X_Y || builder.mAspectRatio == DWAspectRatio.DW_CENTER_CROP) {
            videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        videoParams.gravity = Gravity.CENTER;
        mContainer.addView(mVideoView, videoParams);
        mController = new MediaController(context);
        mController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mController);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mMute) {
                    // Volume can be set only on the prepared MediaPlayer, and mute is fixed at
                    // construction.
                    mp.setVolume(0f, 0f);
                }
                if (mListener != null) {
                    mListener.onVideoPrepared(mp);
                }
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mListener != null) {
                    mListener.onVideoInfo(mp, what, extra);
                }
                // Returning false marks the info as not handled.
                return false;
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mListener != null) {
                    mListener.onVideoError(mp, what, extra);
                }
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the completion listener is not called.
                return true;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onVideoComplete();
                }
            }
        });
    }

    /**
     * Can be set or replaced at any time; events fire only while it is non-null.
     */
    public void setFiggyVideoLifecycleListner(IFliggyVideoLifecycleListener listener) {
        mListener = listener;
    }

    public View getView() {
        return mContainer;
    }

    /**
     * Does nothing after closeVideo.
     */
    public void start() {
        if (mClosed) {
            return;
        }
        if (!mSourceSet) {
            mSourceSet = true;
            mVideoView.setVideoURI(Uri.parse(mVideoUrl));
        }
        mVideoView.start();
        // Removing first keeps a single progress loop when start is called repeatedly.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.postDelayed(mProgressRunnable, PROGRESS_INTERVAL);
        if (mListener != null) {
            // Both events fire on every call, not only the first.
            mListener.onVideoStart();
            mListener.onVideoPlay();
        }
    }

    /**
     * The progress loop keeps running but reports nothing while paused; fromUser is always passed
     * as true.
     */
    public void pause() {
        mVideoView.pause();
        if (mListener != null) {
            mListener.onVideoPause(true);
        }
    }

    public void showController() {
        mController.show();
    }

    /**
     * The player has no close view of its own; hosts put their own.
     */
    public void hideCloseView() {
    }

    /**
     * A second call does nothing. stopPlayback releases the media player, so this instance cannot
     * play again.
     */
    public void closeVideo() {
        if (mClosed) {
            return;
        }
        mClosed = true;
        mHandler.removeCallbacks(mProgressRunnable);
        mController.hide();
        mVideoView.stopPlayback();
        if (mListener != null) {
            mListener.onVideoClose();
        }
    }

    /**
     * Defaults are full width, wrapped height, sound on and DW_FIT_CENTER.
     */
    public static class Builder {
        private final Activity mActivity;
        private String mVideoUrl;
        private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mMute;
        private boolean mMuteIconDisplay = true;
        private DWAspectRatio mAspectRatio = DWAspectRatio.DW_FIT_CENTER;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setVideoUrl(String videoUrl) {
            mVideoUrl = videoUrl;
            return this;
        }

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        public Builder setMute(boolean mute) {
            mMute = mute;
            return this;
        }

        /**
         * The platform controller has no mute button, so this only records the wish.
         */
        public Builder setMuteIconDisplay(boolean display) {
            mMuteIconDisplay = display;
            return this;
        }

        public Builder setVideoAspectRatio(DWAspectRatio aspectRatio) {
            mAspectRatio = aspectRatio;
            return this;
        }

        /**
         * null without an activity or a URL.
         */
        public FliggyVideoPlayer create() {
            if (mActivity == null || mVideoUrl == null) {
                return null;
            }
            return new FliggyVideoPlayer(this);
        }
    }
}
