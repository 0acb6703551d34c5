/*
 * Plays an animated Movie in a loop inside a View, scaled down to fit its measure spec and
 * centered in its bounds. onMeasure computes the scale and size, onLayout derives the centering
 * offsets, and onDraw picks the frame from elapsed uptime and asks for the next frame while the
 * view is visible. Visibility, window and screen callbacks update the visible flag that gates that
 * redraw loop. setPaused freezes playback or resumes it at the current frame.
 */
package com.taobao.trip.common.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.trip.merchant.R;

import java.io.InputStream;

public class BaseLoadingView extends View {
    private float offsetX;
    private float offsetY;
    private boolean paused;
    private float scale;
    private int scaledHeight;
    private int scaledWidth;
    private long startTimeMillis;
    private boolean visible;
    private Movie movie;
    private int movieResId;
    private int movieTime;

    public BaseLoadingView(Context context) {
        this(context, null);
        setMovieResource(R.drawable.move_cycler_5);
    }

    public BaseLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.movieTime = 0;
        this.paused = false;
        this.visible = true;
        // The default movie is loaded first. The styled attribute below replaces it only when it
        // names a positive resource id; if the attribute is absent, movieResId becomes -1 while
        // the default movie stays.
        setMovieResource(R.drawable.move_cycler_5);
        // Movie frames are drawn on a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseLoadingView, defStyle, R.style.Theme_Trip_Composite_GifView);
        this.movieResId = typedArray.getResourceId(0, -1);
        this.paused = typedArray.getBoolean(1, false);
        typedArray.recycle();
        if (this.movieResId > 0) {
            this.movie = loadMovie(this.movieResId);
        }
    }

    /**
     * Returns null if opening or decoding throws; a failure while closing after a successful
     * decode is ignored, and the movie is still returned.
     */
    private Movie loadMovie(int movieResId) {
        InputStream inputStream = null;
        Movie decodeStream;
        try {
            inputStream = getResources().openRawResource(movieResId);
            decodeStream = Movie.decodeStream(inputStream);
            if (inputStream == null) {
                return decodeStream;
            }
            try {
                inputStream.close();
                return decodeStream;
            } catch (Throwable th) {
                return decodeStream;
            }
        } catch (Throwable th2) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable th3) {
                }
            }
            return null;
        }
    }

    /**
     * The canvas is scaled, so the offsets, which are in view pixels, are divided by scale. With
     * scale 0.5 and offsetX 10, the movie is drawn at 20 scaled units, which lands at 10 pixels.
     */
    private void drawMovie(Canvas canvas) {
        this.movie.setTime(this.movieTime);
        canvas.save();
        canvas.scale(this.scale, this.scale);
        this.movie.draw(canvas, this.offsetX / this.scale, this.offsetY / this.scale);
        canvas.restore();
    }

    @SuppressLint({"NewApi"})
    private void scheduleRedraw() {
        // Each onDraw schedules the next one only while visible, so the loop stops once the view
        // is hidden; the visibility callbacks call this again to restart it.
        if (this.visible) {
            postInvalidateOnAnimation();
        }
    }

    public Movie getMovie() {
        return this.movie;
    }

    public boolean isPaused() {
        return this.paused;
    }

    protected void onDraw(Canvas canvas) {
        int duration;
        if (this.movie != null) {
            // A paused view draws the frame at movieTime and schedules nothing, so it stays still
            // until invalidated.
            if (this.paused) {
                drawMovie(canvas);
                return;
            }
            long currentTimeMillis = SystemClock.uptimeMillis();
            // Zero means playback has not started, so the first drawn frame sets the clock.
            if (this.startTimeMillis == 0) {
                this.startTimeMillis = currentTimeMillis;
            }
            // A zero duration is treated as 1000 ms, which keeps the modulo below from dividing by
            // zero.
            if (this.movie.duration() == 0) {
                duration = 1000;
            } else {
                duration = this.movie.duration();
            }
            // Example: started at 5000, now 6300, duration 1000 gives movieTime 300.
            this.movieTime = (int) ((currentTimeMillis - this.startTimeMillis) % ((long) duration));
            drawMovie(canvas);
            scheduleRedraw();
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Uses the scaled size from onMeasure, so a view laid out larger than the movie gets equal
        // margins on each side.
        this.offsetX = ((float) (getWidth() - this.scaledWidth)) / 2.0f;
        this.offsetY = ((float) (getHeight() - this.scaledHeight)) / 2.0f;
        this.visible = getVisibility() == 0;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float scaleW = 1.0f;
        float scaleH = 1.0f;
        if (this.movie != null) {
            int width = this.movie.width();
            int height = this.movie.height();
            // Mode 0 is MeasureSpec.UNSPECIFIED, which sets no limit. The movie is only scaled
            // down, never up, because scaleW and scaleH start at 1.
            if (MeasureSpec.getMode(widthMeasureSpec) != 0) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (width > maximumWidth) {
                    scaleW = ((float) width) / ((float) maximumWidth);
                }
            }
            if (MeasureSpec.getMode(heightMeasureSpec) != 0) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (height > maximumHeight) {
                    scaleH = ((float) height) / ((float) maximumHeight);
                }
            }
            // The larger ratio wins so that both sides fit: a 200 by 100 movie in a 100 by 100
            // spec gives scale 0.5 and measures 100 by 50.
            this.scale = 1.0f / Math.max(scaleW, scaleH);
            this.scaledWidth = (int) (((float) width) * this.scale);
            this.scaledHeight = (int) (((float) height) * this.scale);
            setMeasuredDimension(this.scaledWidth, this.scaledHeight);
            return;
        }
        setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
    }

    @SuppressLint({"NewApi"})
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        this.visible = screenState == 1;
        scheduleRedraw();
    }

    @SuppressLint({"NewApi"})
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        this.visible = visibility == 0;
        scheduleRedraw();
    }

    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.visible = visibility == 0;
        scheduleRedraw();
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        requestLayout();
    }

    public void setMovieResource(int movieResId) {
        if (movieResId > 0) {
            this.movieResId = movieResId;
            this.movie = loadMovie(this.movieResId);
            requestLayout();
        }
    }

    /**
     * Takes visible effect only while paused, since a running onDraw overwrites movieTime from the
     * clock.
     */
    public void setMovieTime(int time) {
        this.movieTime = time;
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Moves the start back by movieTime so playback resumes at the same frame: movieTime
            // 300 at uptime 10000 sets the start to 9700.
            this.startTimeMillis = SystemClock.uptimeMillis() - ((long) this.movieTime);
        }
        invalidate();
    }
}
