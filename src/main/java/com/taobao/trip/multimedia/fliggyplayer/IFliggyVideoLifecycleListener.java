/*
 * Callbacks a FliggyVideoPlayer fires; each player argument is the MediaPlayer, passed as Object.
 */
package com.taobao.trip.multimedia.fliggyplayer;

/**
 * What a FliggyVideoPlayer reports about its playback.
 */
public interface IFliggyVideoLifecycleListener {
    void onVideoStart();

    void onVideoPlay();

    void onVideoPause(boolean fromUser);

    void onVideoPrepared(Object player);

    void onVideoInfo(Object player, int what, int extra);

    void onVideoError(Object player, int what, int extra);

    void onVideoSeekTo(int msec);

    /**
     * FliggyVideoPlayer passes the same value, in milliseconds, as both total and duration.
     */
    void onVideoProgressChanged(int position, int total, int duration);

    void onVideoComplete();

    void onVideoClose();

    void onVideoNormalScreen();

    void onVideoFullScreen();
}
