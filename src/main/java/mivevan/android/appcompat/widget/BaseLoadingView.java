/*
 * Plays a Movie decoded from a raw resource as a looping animation. The frame shown is the time
 * since the first unpaused draw modulo the movie's duration. onDraw picks that frame, draws it
 * scaled and centred, and asks for the next frame while the view counts as visible, so the loop
 * runs through repeated onDraw calls. onMeasure sets the scale and scaled size that onLayout and
 * drawMovie use, and the visibility callbacks stop or restart the frame requests.
 */
package mivevan.android.appcompat.widget;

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

    // Movie
    private Movie movie;
    private int movieResId;
    private int movieWidth;
    private int movieHeight;
    private int movieTime = 0;
    /**
     * Factor of 1 or less set by onMeasure; the movie is shrunk to fit but never enlarged.
     */
    private float scale;
    private float offsetX;
    private float offsetY;

    private volatile boolean paused = false;
    private boolean visible = true;
    /**
     * Uptime in milliseconds that counts as movie time 0; a value of 0 means playback has not
     * started.
     */
    private long startTime;

    public BaseLoadingView(Context context) {
        this(context, null);
        setMovieResource(R.raw.gif);
    }

    public BaseLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The three-argument constructor leaves movieResId at -1 when the movie attribute is
        // missing; in that case the default resource is loaded again here.
        if (movieResId <= 0) {
            setMovieResource(R.raw.gif);
        }
    }

    public BaseLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 锁定加载的图片
        setMovieResource(R.raw.gif);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyMovieView, defStyle, R.style.mivevan_Base_Widget_MovieView);
        movieResId = a.getResourceId(R.styleable.MyMovieView_movie, -1);
        paused = a.getBoolean(R.styleable.MyMovieView_paused, false);
        a.recycle();

        // A resource from the movie attribute replaces the default loaded above; the paused
        // attribute applies as well.
        if (movieResId > 0) {
            movie = loadMovie(movieResId);
        }
    }

    /**
     * Returns null if the resource can't be opened or decoded, and the stream is closed in both
     * cases.
     */
    private Movie loadMovie(int resId) {
        InputStream is = null;
        Movie movie = null;
        try {
            is = getResources().openRawResource(resId);
            movie = Movie.decodeStream(is);
        } catch (Throwable e) {
            //do Nothing
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable e) {
                    //do Nothing
                }
            }
        }
        return movie;
    }

    private void drawMovie(Canvas canvas) {
        movie.setTime(movieTime);

        canvas.save();
        canvas.scale(scale, scale);
        // Offsets are divided by scale because the canvas is scaled first; with scale 0.5 and
        // offsetX 20, the movie is drawn at 40 in scaled units, which is 20 px on screen.
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    @SuppressLint("NewApi")
    private void scheduleNextFrame() {
        if (visible) {
            postInvalidateOnAnimation();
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
        if (movie == null) {
            return;
        }

        if (!paused) {
            long now = SystemClock.uptimeMillis();
            if (startTime == 0) {
                startTime = now;
            }
            final int dur = movie.duration();
            // A duration of 0 is treated as 1000 ms so the modulo cannot divide by zero; with an
            // 800 ms duration and 2000 ms elapsed, the frame is at 400.
            final int duration = dur == 0 ? 1000 : dur;
            movieTime = (int) ((now - startTime) % duration);
            drawMovie(canvas);
            scheduleNextFrame();
        } else {
            // Paused draws repeat the frame at movieTime and request no next frame.
            drawMovie(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        offsetX = (getWidth() - movieWidth) / 2.0f;
        offsetY = (getHeight() - movieHeight) / 2.0f;
        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a movie, the view takes its suggested minimum size.
        if (movie == null) {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
            return;
        }

        final int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        final int measureModeHeight = MeasureSpec.getMode(heightMeasureSpec);

        final int movieWidth = movie.width();
        final int movieHeight = movie.height();
        final float scaleW;
        final float scaleH;
        // Only a bounded spec can shrink the movie: a 200x100 movie with a width limit of 100 and
        // an unspecified height gives ratios 2 and 1, scale 0.5 and a size of 100x50. The result
        // is the scaled movie size even when the spec is exact and larger.
        if (measureModeWidth != MeasureSpec.UNSPECIFIED) {
            final int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (movieWidth > maximumWidth) {
                scaleW = (float) movieWidth / (float) maximumWidth;
            } else {
                scaleW = 1.0f;
            }
        } else {
            scaleW = 1.0f;
        }
        if (measureModeHeight != MeasureSpec.UNSPECIFIED) {
            final int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (movieHeight > maximumHeight) {
                scaleH = (float) movieHeight / (float) maximumHeight;
            } else {
                scaleH = 1.0f;
            }
        } else {
            scaleH = 1.0f;
        }
        final float scale = 1.0f / Math.max(scaleW, scaleH);
        this.scale = scale;
        this.movieWidth = (int) (movieWidth * scale);
        this.movieHeight = (int) (movieHeight * scale);
        setMeasuredDimension(this.movieWidth, this.movieHeight);
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        visible = screenState == SCREEN_STATE_ON;
        scheduleNextFrame();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        scheduleNextFrame();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        scheduleNextFrame();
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

    public void setMovieTime(int time) {
        // While playing, the next draw recomputes movieTime, so this mainly sets the frame shown
        // while paused.
        movieTime = time;
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Backdating by movieTime resumes from the current frame: with movieTime 300 and
            // uptime 10000, startTime becomes 9700 and the next draw lands at about 300.
            startTime = SystemClock.uptimeMillis() - movieTime;
        }
        invalidate();
    }
}
