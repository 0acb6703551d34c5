/*
 * Shows a Movie decoded from a raw resource or handed in, shrunk to fit and centred. onMeasure
 * picks the scale from the measure specs, onLayout derives the centring offsets, and onDraw turns
 * the time since startTimeMillis into a frame position, draws it through the scaled canvas and
 * posts the next frame while playing. Pausing freezes movieTime, and setPaused(false) rebases the
 * start so the time carries on. Hiding the view or its window stops the redraw loop at the next
 * frame; becoming visible invalidates to start it again.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated GIF resource, scaled down to fit and centred. Frames are redrawn one after the
 * other only while the view is shown and not paused.
 */
public class GifView extends View {
    private Movie movie;
    private int movieResId;
    /**
     * Position in the animation in milliseconds: while playing, onDraw overwrites it each frame;
     * while paused, it is the frame shown.
     */
    private int movieTime;
    /**
     * 0 means the clock starts at the next draw.
     */
    private long startTimeMillis;
    private boolean paused;
    private boolean visible = true;
    /**
     * Never above 1: the movie is only shrunk, never enlarged.
     */
    private float scale = 1.0f;
    private int scaledWidth;
    private int scaledHeight;
    private float offsetX;
    private float offsetY;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Movie frames are drawn on a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Null when the resource can't be opened or decoded.
     */
    private Movie loadMovie(int resId) {
        InputStream in = null;
        try {
            in = getResources().openRawResource(resId);
            return Movie.decodeStream(in);
        } catch (Throwable e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public void setMovieResource(int resId) {
        if (resId > 0) {
            movieResId = resId;
            // A failed decode leaves movie null, so the view measures and draws as a plain View.
            movie = loadMovie(resId);
            startTimeMillis = 0;
            // The measured size depends on the movie, hence a new layout.
            requestLayout();
            invalidate();
        }
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        startTimeMillis = 0;
        requestLayout();
        invalidate();
    }

    public Movie getMovie() {
        return movie;
    }

    public void setMovieTime(int time) {
        // Only lasts while paused; a playing movie recomputes it on the next draw.
        movieTime = time;
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Playback goes on from the frame it stopped at.
            startTimeMillis = SystemClock.uptimeMillis() - movieTime;
        }
        invalidate();
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = movie.width();
        int height = movie.height();
        float scaleW = 1.0f;
        float scaleH = 1.0f;
        // Each bounded dimension gives a shrink ratio. A 400x200 movie in an AT_MOST width of 200
        // and height of 300 gives scaleW 2 and scaleH 1, so scale 0.5 and a 200x100 size.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (width > maxWidth && maxWidth > 0) {
                scaleW = (float) width / maxWidth;
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (height > maxHeight && maxHeight > 0) {
                scaleH = (float) height / maxHeight;
            }
        }
        // Taking the larger ratio keeps the aspect ratio and makes both sides fit.
        scale = 1.0f / Math.max(scaleW, scaleH);
        scaledWidth = (int) (width * scale);
        scaledHeight = (int) (height * scale);
        setMeasuredDimension(resolveSize(scaledWidth, widthMeasureSpec), resolveSize(scaledHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centres the scaled movie: a 300 px wide view showing 200 px of movie gives offsetX 50.
        offsetX = (getWidth() - scaledWidth) / 2.0f;
        offsetY = (getHeight() - scaledHeight) / 2.0f;
        visible = getVisibility() == VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        if (!paused) {
            long now = SystemClock.uptimeMillis();
            if (startTimeMillis == 0) {
                startTimeMillis = now;
            }
            // A zero duration, as for a one-frame image, is treated as 1000 ms so the modulo never
            // divides by zero.
            int duration = movie.duration() == 0 ? 1000 : movie.duration();
            // E.g. 2500 ms after the start with a 1000 ms movie gives frame time 500.
            movieTime = (int) ((now - startTimeMillis) % duration);
        }
        movie.setTime(movieTime);
        canvas.save();
        canvas.scale(scale, scale);
        // The canvas is scaled, so the offsets are divided back into movie units: 50 px at scale
        // 0.5 becomes 100.
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
        if (!paused && visible) {
            // Keeps the loop going only while playing and visible.
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Both visibility callbacks write the same flag, so whichever ran last decides.
        visible = visibility == VISIBLE;
        if (visible) {
            invalidate();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        if (visible) {
            invalidate();
        }
    }
}
