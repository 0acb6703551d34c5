/*
 * Plays a video in an overlay that attaches itself to the host activity's decor view, with a close
 * button that takes the overlay down again. playVideo hides the system bars, replaces any earlier
 * player with a new one from buildPlayer, and adds this view to the decor view. Attaching starts
 * playback and detaching closes the video. The system UI flags saved on entry are kept in a field
 * and put back when the close button is pressed. Player events arrive through the inner listener,
 * which logs errors and passes screen mode changes on to the optional VideoStateListener.
 */
package com.taobao.trip.commonbusiness.commonrate.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.taobao.avplayer.DWAspectRatio;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.merchant.R;
import com.taobao.trip.multimedia.fliggyplayer.FliggyVideoPlayer;
import com.taobao.trip.multimedia.fliggyplayer.IFliggyVideoLifecycleListener;

import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import app.bridge.CounterLogger;

public class VideoPlayView extends FrameLayout {
    private static final String TAG = "VideoPlayView";
    private Activity mActivity;
    private IconFontTextView mCloseButton;
    private VideoStateListener mStateListener;
    private FliggyVideoPlayer mediaPlayer;
    /**
     * Decor view system UI flags captured when setFullScreen(false) runs and restored by the close
     * button; this stays 0 if close happens before any playVideo call.
     */
    private int systemUiVisibility;

    public void playVideo(String videoUrl) {
        // A null or empty URL returns with no change to the screen or to the views.
        if (TextUtils.isEmpty(videoUrl)) return;
        setFullScreen(false);
        // mActivity is only set by the Activity constructor, so views made with the other
        // constructors add no player.
        if (mActivity == null) return;
        // Closes and removes the previous player, so repeated calls leave a single player view in
        // this layout.
        if (mediaPlayer != null) {
            mediaPlayer.closeVideo();
            removeView(mediaPlayer.getView());
        }
        mediaPlayer = buildPlayer(videoUrl);
        if (mediaPlayer == null) return;
        mediaPlayer.setFiggyVideoLifecycleListner(new VideoListener());
        View playerView = mediaPlayer.getView();
        // Full width, height from content, centered in the overlay.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        playerView.setLayoutParams(layoutParams);
        addView(playerView);
        ViewGroup root = (ViewGroup) mActivity.getWindow().getDecorView();
        // A view that has a parent cannot be added to another ViewGroup, so it is removed first.
        // When replaying while already shown, this detach and re-add runs onDetachedFromWindow and
        // then onAttachedToWindow on the new player.
        if (this.getParent() != null){
            ((ViewGroup) this.getParent()).removeView(this);
        }
        if (root != null) {
            // Adding to the decor view puts the overlay above the activity's content and triggers
            // onAttachedToWindow, which starts playback.
            root.addView(this);
        }
    }

    public VideoPlayView(Context context) {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoPlayView(Activity activity) {
        super(activity);
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.fccp_video_play_view, this);
        // 屏蔽下playView，防止事件穿透
        view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
            }
        });
        mCloseButton = view.findViewById(R.id.fccp_close_video_player_imagebutton);
        mCloseButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Passing true clears FLAG_FULLSCREEN and restores the saved flags before the
                // overlay is removed. The removal fires onDetachedFromWindow, which closes the
                // video.
                setFullScreen(true);
                if (mActivity != null && getParent() != null) {
                    ((ViewGroup) getParent()).removeView(VideoPlayView.this);
                }
                if (mStateListener != null) {
                    mStateListener.onClosePlayerView();
                }
            }
        });
    }

    /**
     * The two screen mode calls are forwarded from the player's lifecycle events.
     * onClosePlayerView fires after the close button has removed the overlay.
     */
    public interface VideoStateListener {
        void onVideoNormalScreen();

        void onVideoFullScreen();

        void onClosePlayerView();
    }

    private class VideoListener implements IFliggyVideoLifecycleListener {

        @Override
        public void onVideoError(Object o, int i, int i1) {
            // Logs the error source together with the player's what and extra codes through the
            // counter logger.
            Logger logger = UniApi.c();
            String tag = TAG;
            CounterLogger.logWithCounter(new StringBuilder().append("Object o : ").append(o).append("what :").append(i).append(" extra :"), i1,
                    logger, tag);
        }

        @Override
        public void onVideoPause(boolean b) {

        }

        @Override
        public void onVideoClose() {
        }

        @Override
        public void onVideoSeekTo(int msec) {
        }

        @Override
        public void onVideoProgressChanged(int position, int total, int duration) {

        }

        @Override
        public void onVideoPlay() {

        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoComplete() {
            // Shows the player's controller once playback has ended.
            if (null != mediaPlayer) {
                mediaPlayer.showController();
            }
        }

        @Override
        public void onVideoPrepared(Object o) {
        }

        @Override
        public void onVideoInfo(Object o, int i, int i1) {
        }

        @Override
        public void onVideoNormalScreen() {
            if (null != mStateListener) {
                mStateListener.onVideoNormalScreen();
            }
        }

        @Override
        public void onVideoFullScreen() {
            if (null != mStateListener) {
                mStateListener.onVideoFullScreen();
            }
        }
    }


    private FliggyVideoPlayer buildPlayer(String videoPath) {
        // Player width is the activity's screen width in pixels; height is left to the content.
        int width = ScreenUtils.getScreenW(mActivity);

        FliggyVideoPlayer.Builder builder = new FliggyVideoPlayer.Builder(mActivity);
        builder.setVideoUrl(videoPath);
        builder.setWidth(width);
        builder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sound stays on and the mute icon is hidden. Center crop fills the player bounds and cuts
        // off any overflow.
        builder.setMute(false);
        builder.setMuteIconDisplay(false);
        builder.setVideoAspectRatio(DWAspectRatio.DW_CENTER_CROP);

        return builder.create();
    }

    private void setFullScreen(boolean isFullScreen) {
        try {
            // true leaves immersive mode by clearing FLAG_FULLSCREEN and restoring the saved
            // flags. false saves the current flags first, then hides the status and navigation
            // bars with sticky immersive, so a swipe shows the bars only briefly.
            if (isFullScreen) {
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mActivity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            } else {
                systemUiVisibility = mActivity.getWindow().getDecorView().getSystemUiVisibility();
                mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
            // Each attach hides the player's own close view, leaving this layout's close button,
            // and starts the current player.
            if (this.mediaPlayer != null) {
                mediaPlayer.hideCloseView();
                this.mediaPlayer.start();
            }
        } catch (Exception e) {
            UniApi.c().e(TAG, e.getMessage());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
            // Detaching closes the video, so removing the overlay by any path stops playback.
            if (this.mediaPlayer != null) {
                this.mediaPlayer.closeVideo();
            }
        } catch (Exception e) {
            UniApi.c().e(TAG, e.getMessage());
        }
    }

    public void setStateListener(VideoStateListener stateListener) {
        this.mStateListener = stateListener;
    }
}
