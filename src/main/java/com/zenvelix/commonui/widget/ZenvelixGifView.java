/*
 * Plays an animated image decoded into an android.graphics.Movie, taken from a styleable resource
 * or from a file, byte array, stream or resource id passed later. onMeasure sizes the view to the
 * movie scaled to the parent's limits, onLayout computes centering offsets, and onDraw picks the
 * frame from elapsed uptime and keeps invalidating while it plays. The visibility callbacks update
 * visibleToUser, which gates that redraw loop. With a positive pause interval, playback stops
 * after three loops, waits that long on a main-thread handler, then resumes.
 */
package com.zenvelix.commonui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.trip.merchant.R;

import java.io.IOException;
import java.io.InputStream;

import app.bridge.FileChecker;

public class ZenvelixGifView extends View {
    private Movie movie;
    private long startTime;
    private int movieTime = 0;
    private volatile boolean paused = false;
    private float movieLeft;
    private float movieTop;
    private float movieScale;
    private int scaledWidth;
    private int scaledHeight;
    private boolean visibleToUser = true;
    private long pauseInterval;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoScale = true;

    private int resourceId;

    public ZenvelixGifView(Context context) {
        this(context, null);
    }


    public ZenvelixGifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Forces a software layer so that Movie.draw renders into a software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZenvelixGifView, defStyleAttr, 2131952415);
        // Attribute index 0 is the raw resource to play and index 1 the initial paused state; -1
        // means no resource, so movie stays null until a setter supplies one.
        resourceId = a.getResourceId(0, -1);
        paused = a.getBoolean(1, false);
        a.recycle();
        if (resourceId != -1) {
            InputStream is = null;
            try {
                is = getResources().openRawResource(resourceId);
                movie = Movie.decodeStream(is);
                // An open or decode failure is swallowed after the stream is closed, leaving movie
                // null so that the view measures to its suggested minimum.
                is.close();
            } catch (Exception e) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e1) {
                    }
                }
            }
        }
    }

    /**
     * The canvas is scaled by movieScale, so the offsets given to draw are divided back by it;
     * with autoScale the movie is drawn at the origin, otherwise at the centering offsets from
     * onLayout.
     */
    private void drawMovieFrame(Canvas canvas) {
        movie.setTime(movieTime);

        canvas.save();
        canvas.scale(movieScale, movieScale);
        if (autoScale) {
            movie.draw(canvas, 0, 0);
        } else {
            movie.draw(canvas, movieLeft / movieScale, movieTop / movieScale);

        }
        canvas.restore();
    }

    /**
     * Redrawing also asks the parent for a new layout; both are skipped while the view is hidden,
     * which stops the onDraw loop until a visibility callback starts it again.
     */
    @SuppressLint("NewApi")
    private void invalidateIfVisible() {
        if (visibleToUser) {
            invalidate();
            if (getParent() != null) {
                getParent().requestLayout();
            }
        }
    }


    public Movie getMovie() {
        return movie;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            if (!paused) {
                long now = SystemClock.uptimeMillis();
                // A zero startTime marks a fresh cycle; it is set on the first playing draw and
                // reset by setPaused(true) and by the three-loop limit.
                if (startTime == 0) {
                    startTime = now;
                }
                int dur = movie.duration();
                // A zero duration is treated as one second, so the modulo below never divides by
                // zero.
                if (dur == 0) {
                    dur = 1000;
                }

                // Example: with dur 800 and 2100ms elapsed, the frame time is 2100 % 800 = 500.
                movieTime = (int) ((now - startTime) % dur);
                movieTime = Math.abs(movieTime);
                // After three full loops (2400ms at dur 800) the cycle restarts at frame 0; with a
                // positive pauseInterval it also pauses, and the handler resumes it that many
                // milliseconds later.
                if ((now - startTime) >= 3 * dur) {
                    movieTime = 0;
                    startTime = 0;
                    if (pauseInterval > 0 && !paused) {
                        setPaused(true);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setPaused(false);

                            }
                        }, pauseInterval);
                    }
                }
                drawMovieFrame(canvas);
                invalidateIfVisible();
            } else {
                // While paused, the current frame is drawn once with no further invalidate.
                drawMovieFrame(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Offsets that center the scaled movie in the view; drawMovieFrame uses them only when
        // autoScale is false.
        movieLeft = (getWidth() - scaledWidth) / 2f;
        movieTop = (getHeight() - scaledHeight) / 2f;

        visibleToUser = getVisibility() == VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each constrained axis gives a movie-to-parent ratio, and the scale is the inverse of the
        // larger ratio; with autoScale the movie grows or shrinks to fit, otherwise it only
        // shrinks. Example: a 200x100 movie with a 400x400 limit and autoScale gives ratios 0.5
        // and 0.25, a scale of 2, and a 400x200 view.
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            float scaleW = 1f, scaleH = 1f;
            if (android.view.View.MeasureSpec.getMode(widthMeasureSpec) != android.view.View.MeasureSpec
                    .UNSPECIFIED) {
                int parentWidth = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > parentWidth || autoScale) {
                    scaleW = (float) movieWidth / (float) parentWidth;

                }
            }
            if (android.view.View.MeasureSpec.getMode(heightMeasureSpec) != android.view.View.MeasureSpec
                    .UNSPECIFIED) {
                int parentHeight = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > parentHeight || autoScale) {
                    scaleH = (float) movieHeight / (float) parentHeight;
                }
            }
            float scale = 1f / Math.max(scaleW, scaleH);

            movieScale = scale;
            scaledWidth = (int) (movieWidth * scale);
            scaledHeight = (int) (movieHeight * scale);
            setMeasuredDimension(scaledWidth, scaledHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        visibleToUser = screenState == SCREEN_STATE_ON;
        invalidateIfVisible();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visibleToUser = visibility == VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visibleToUser = visibility == VISIBLE;
        invalidateIfVisible();
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        requestLayout();
    }

    public void setMovie(String moviePath) {
        // A path that FileChecker.isValidFile rejects leaves the current movie unchanged.
        if (!FileChecker.isValidFile(moviePath)) {
            return;
        }
        movie = Movie.decodeFile(moviePath);
        requestLayout();
    }

    public void setMovieBytes(byte[] moviePath, int offset, int length) {
        if (moviePath == null) {
            return;
        }
        // An offset outside the array becomes 0, and a negative or too-large length becomes the
        // rest of the array after the offset.
        offset = offset < 0 || offset > moviePath.length - 1 ? 0 : offset;
        // Example: with 10 bytes, offset 3 and length -1 decode bytes 3 through 9.
        length = length < 0 || length > moviePath.length - offset ? moviePath.length - offset : length;
        movie = Movie.decodeByteArray(moviePath, offset, length);
        requestLayout();
    }

    public void setMovieInputStream(InputStream in) {
        if (in == null) {
            return;
        }
        movie = Movie.decodeStream(in);
        requestLayout();
    }

    /**
     * Also turns autoScale on; any value of zero or less disables the pause between sets of loops,
     * because onDraw pauses only when pauseInterval is positive.
     */
    public void setMovieInterval(long interval) {
        if (interval <= 0) {
            pauseInterval = 0;
        }
        autoScale = true;
        pauseInterval = interval;
    }

    public void setMovieResource(int id) {
        resourceId = id;

        InputStream in = null;
        try {
            in = getResources().openRawResource(resourceId);
            movie = Movie.decodeStream(in);
            in.close();
        } catch (Exception e) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                }
            }
        }

        requestLayout();
    }

    /**
     * The time takes effect in onDraw only while paused; while playing, the next frame recomputes
     * movieTime from startTime.
     */
    public void setMovieTime(int time) {
        movieTime = time;
        invalidate();
    }

    /**
     * Resuming backdates startTime by the shown frame time, so playback continues from that frame;
     * pausing clears startTime, so the three-loop count restarts on resume.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            startTime = SystemClock.uptimeMillis() - movieTime;
        } else {
            startTime = 0;
        }
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        visibleToUser = visibility == VISIBLE;
    }

}
