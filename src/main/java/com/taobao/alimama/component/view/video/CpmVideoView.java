/*
 * Shows a muted, non-looping ad video with a cover image drawn above it, and starts or stops
 * playback as the view and the screen change state. Playback is gated by playingPids, which stays
 * empty until a banner-selection broadcast lists pids. playVideo starts only when that list
 * contains this view's pid. Hiding, detaching, screen-off, player errors and broadcasts without
 * this pid pause and release the player. Detaching while playing sets a flag so that the next
 * attach resumes playback. The broadcast receiver is registered on each attach and unregistered on
 * detach.
 */
package com.taobao.alimama.component.view.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.alimama.cpm.ifs.NEW_IfsCommitter;
import com.taobao.muniontaobaosdk.util.SdkUtil;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.orange.OrangeConfig;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CpmVideoView extends FrameLayout {

    private TaoLiveVideoView videoView;
    private ImageView coverView;
    private String pid;
    private String ifsUrl;
    private String ifsUrlKey;
    private String videoUrl;
    /**
     * Set only when the view is detached while playing, so onAttachedToWindow resumes playback
     * only in that case.
     */
    private boolean needRestorePlayer = false;
    /**
     * Latest pid list from the banner broadcast; it is tested against pid with a substring
     * contains check.
     */
    private String playingPids = "";
    /**
     * Time of the latest playback start in milliseconds, -1 before the first start.
     */
    private long playStartTime = -1L;

    public CpmVideoView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CpmVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CpmVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        videoView = new TaoLiveVideoView(getContext());
        videoView.setMuted(true);
        videoView.setLooping(false);
        //视频播放配置
        TaoLiveVideoViewConfig taoLiveVideoViewConfig = new TaoLiveVideoViewConfig("AdSdkCpm");
        taoLiveVideoViewConfig.mScenarioType = 2; //播放场景类型
        taoLiveVideoViewConfig.mRenderType = 2; //视频渲染类型
        taoLiveVideoViewConfig.mConfigGroup = "AdSdkCpm"; //orange配置组
        taoLiveVideoViewConfig.mPlayerType = 3;  //解码器类型
        taoLiveVideoViewConfig.mbShowNoWifiToast = false; //非Wifi环境下不弹出流量提示
        videoView.initConfig(taoLiveVideoViewConfig);
        //注册视频播放异常回调
        videoView.registerOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                if (videoView != null) {
                    TaoLog.Logd("CpmVideoView", "pause on error");
                    pauseVideo();
                    // After an error the player is paused and released, and the cover is shown
                    // again in place of the video.
                    coverView.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        //注册视频开始播放的回调，记录开始时间并隐藏封面
        videoView.registerOnStartListener(new TaoLiveVideoView.OnStartListener() {
            @Override
            public void onStart() {
                playStartTime = System.currentTimeMillis();
                // The cover is hidden through post, so the change runs on the view's UI thread
                // after this callback returns.
                post(new Runnable() {
                    @Override
                    public void run() {
                        coverView.setVisibility(View.GONE);
                    }
                });
            }
        });
        //注册视频暂停回调，用于当视频播放过程中因为播放器原因触发的暂停，重新播放
        videoView.registerOnPauseListener(new TaoLiveVideoView.OnPauseListener() {
            @Override
            public void onPause() {
                TaoLog.Logd("CpmVideoView", "pause on pause");
                // If a pause is reported while the player still reports playing and this pid is
                // still selected, the pause is undone by pausing and starting again.
                if (videoView != null && videoView.isPlaying() && !TextUtils.isEmpty(playingPids) && playingPids.contains(pid)) {
                    TaoLog.Logd("CpmVideoView", "re-start video");
                    videoView.pause();
                    videoView.start();
                }
            }
        });

        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Index 0 puts the video underneath; the cover added at index 1 is drawn on top and hides
        // the video until playback starts.
        addView(videoView, 0, layoutParams);

        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(coverView, 1, layoutParams);
    }

    public void setCoverImage(Bitmap coverImage) {
        coverView.setImageDrawable(new BitmapDrawable(coverImage));
    }

    public void setIfsUrl(String ifsUrl) {
        this.ifsUrl = ifsUrl;
        int ifsStatus = NEW_IfsCommitter.status;
        ifsUrlKey = SdkUtil.getIfsKey(ifsUrl);
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        if (videoView != null) {
            videoView.setVideoPath(videoUrl);
        }
    }

    private void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
            videoView.release(false);
        }
    }

    private void playVideo() {
        // Does nothing when the player is already playing or when the latest broadcast did not
        // list this pid.
        if (videoView != null && !videoView.isPlaying() && !TextUtils.isEmpty(playingPids) && playingPids.contains(pid)) {
            // The config switch defaults to on, which plays on any network. With any other value,
            // playback needs an active Wi-Fi connection, and otherwise the cover is shown.
            if (TextUtils.equals("on", OrangeConfig.getInstance().getConfig("alimama_ad", "cpm_play_video_for_4g", "on"))) {
                videoView.start();
            } else {
                boolean isWifi = false;
                ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null
                        && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    isWifi = true;
                }
                if (isWifi) {
                    TaoLog.Logd("CpmVideoView", "video is about to play " + pid);
                    videoView.start();
                } else {
                    coverView.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if detaching interrupted playback; playVideo still applies its pid and
        // network checks.
        if (videoView != null && needRestorePlayer) {
            playVideo();
            needRestorePlayer = false;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("action_banner_pager_selected");
        // Registered on every attach; the matching unregister is in onDetachedFromWindow.
        getContext().registerReceiver(screenReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TaoLog.Logd("CpmVideoView", "onDetachedFromWindow");
        if (videoView != null && videoView.isPlaying()) {
            TaoLog.Logd("CpmVideoView", "onDetachedFromWindow needRestorePlayer");
            needRestorePlayer = true;
            pauseVideo();
        }

        // unregisterReceiver throws when the receiver is not registered, so the call is wrapped
        // and the error only logged.
        try {
            getContext().unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            TaoLog.Loge("CpmVideoView", "unregister receiver error=" + e);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (videoView == null) {
            return;
        }
        // Becoming visible only tries to play; hiding pauses and releases the player but does not
        // set needRestorePlayer.
        if (visibility == VISIBLE) {
            TaoLog.Logd("CpmVideoView", "onVisibilityChanged try to play " + pid);
            playVideo();
        } else {
            if (videoView.isPlaying()) {
                TaoLog.Logd("CpmVideoView", "onVisibilityChanged pause " + pid);
                pauseVideo();
            }
        }
    }

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (videoView == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                TaoLog.Logd("CpmVideoView", "ACTION_SCREEN_OFF pause " + pid);
                pauseVideo();
                coverView.setVisibility(VISIBLE);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                playVideo();
            } else if ("action_banner_pager_selected".equals(action)) {
                // The list is replaced on each broadcast, so a selection that omits this pid stops
                // this view and blocks later plays until a broadcast lists the pid again.
                playingPids = intent.getStringExtra("pids");
                if (!TextUtils.isEmpty(playingPids) && playingPids.contains(pid)) {
                    TaoLog.Logd("CpmVideoView", "broadcast try to play " + pid);
                    playVideo();
                } else {
                    TaoLog.Logd("CpmVideoView", "broadcast try to pause " + pid);
                    pauseVideo();
                }
            }
        }
    };

}
