// Replacement for the Taobao video player view: plays a video path with the platform's VideoView, muted or not,
// looping or not, and reports start, pause and errors to its listeners.
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.FrameLayout;
import android.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

public class TaoLiveVideoView extends FrameLayout implements IMediaPlayer {
    private final VideoView videoView;
    private final CopyOnWriteArrayList<IMediaPlayer.OnErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnStartListener> startListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnPauseListener> pauseListeners = new CopyOnWriteArrayList<>();
    private TaoLiveVideoViewConfig config;
    private boolean muted;
    private boolean looping;

    public TaoLiveVideoView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.setLooping(looping);
                float volume = muted ? 0f : 1f;
                player.setVolume(volume, volume);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                boolean handled = false;
                for (IMediaPlayer.OnErrorListener listener : errorListeners) {
                    handled |= listener.onError(TaoLiveVideoView.this, what, extra);
                }
                return handled;
            }
        });
    }

    public void initConfig(TaoLiveVideoViewConfig config) {
        this.config = config;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVideoPath(String path) {
        videoView.setVideoPath(path);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void start() {
        videoView.start();
        for (OnStartListener listener : startListeners) {
            listener.onStart();
        }
    }

    public void pause() {
        videoView.pause();
        for (OnPauseListener listener : pauseListeners) {
            listener.onPause();
        }
    }

    /**
     * Stops playback and frees the player; clearing also drops the listeners.
     */
    public void release(boolean clear) {
        videoView.stopPlayback();
        if (clear) {
            errorListeners.clear();
            startListeners.clear();
            pauseListeners.clear();
        }
    }

    public void registerOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListeners.addIfAbsent(listener);
    }

    public void registerOnStartListener(OnStartListener listener) {
        startListeners.addIfAbsent(listener);
    }

    public void registerOnPauseListener(OnPauseListener listener) {
        pauseListeners.addIfAbsent(listener);
    }

    public interface OnStartListener {
        void onStart();
    }

    public interface OnPauseListener {
        void onPause();
    }
}
