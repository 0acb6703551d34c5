/*
 * Plays a video URL in a loop inside a SurfaceView, hiding a placeholder view once playback is
 * ready. play first releases any earlier player, then registers a surface callback that binds the
 * new player to the surface and starts async preparation. The prepared listener resizes the view
 * and starts playback. state holds 0 after release, 1 while playing and 2 after pause, so resume
 * only restarts a video that pause stopped.
 */
package com.cmic.promopush;

import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

public class VideoPlayer {
    private MediaPlayer player;
    private int state = 0;

    public void play(final SurfaceView surfaceView, String videoUrl, final View placeholder, final int videoWidth, final int videoHeight) {
        release();
        player = new MediaPlayer();
        // Captured so that a surface callback left over from an earlier play call sees that the
        // player was replaced and unregisters itself instead of driving the new player.
        final MediaPlayer current = player;
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            private boolean prepareStarted;

            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            }

            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            }

            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                if (current != player) {
                    surfaceHolder.removeCallback(this);
                    return;
                }
                Surface surface = surfaceHolder.getSurface();
                player.setLooping(true);
                player.setSurface(surface);
                // The flag keeps prepareAsync to one call per player even if the surface is
                // created again, since MediaPlayer rejects preparing twice.
                if (!prepareStarted) {
                    prepareStarted = true;
                    player.prepareAsync();
                }
            }
        });
        try {
            // If setting the source throws IOException, the player is released and set to null;
            // the pending callback then sees a mismatch and removes itself.
            player.setDataSource(videoUrl);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    state = 1;
                    ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
                    params.width = videoWidth;
                    params.height = videoHeight;
                    surfaceView.setLayoutParams(params);
                    placeholder.setVisibility(View.GONE);
                    mediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            release();
        }
    }

    public void release() {
        if (this.player != null) {
            if (this.player.isPlaying()) {
                this.player.stop();
            }
            this.player.release();
            this.player = null;
            this.state = 0;
        }
    }

    public void pause() {
        if (this.player != null && this.player.isPlaying()) {
            this.player.pause();
            this.state = 2;
        }
    }

    public void resume() {
        // Requires state 2, so a player that is still preparing or was released is not started
        // here.
        if (this.player != null && !this.player.isPlaying() && this.state == 2) {
            this.state = 1;
            this.player.start();
        }
    }
}
