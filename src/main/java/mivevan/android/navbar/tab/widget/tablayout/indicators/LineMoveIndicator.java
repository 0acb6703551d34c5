package mivevan.android.navbar.tab.widget.tablayout.indicators;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;

import mivevan.android.navbar.base.AnimatedIndicatorInterface;
import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabLayout;

/**
 * A rounded line under the selected tab's content that stretches as it moves to the next tab:
 * the leading edge runs ahead in the first half of the move and the trailing edge catches up in
 * the second. The tab layout gives the start and end edges and centres of the move
 * (setIntValues) and how far it has got (setCurrentPlayTime, out of getDuration). The line may
 * be painted with a gradient and lifted from the bottom edge.
 */
public class LineMoveIndicator implements AnimatedIndicatorInterface {
    protected static final long DEFAULT_DURATION = 500;

    protected final ZenvelixTabLayout tabLayout;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF rect = new RectF();
    protected int height;
    protected int startLeft;
    protected int endLeft;
    protected int startCenter;
    protected int endCenter;
    protected int startRight;
    protected int endRight;
    protected long playTime;
    protected int offsetY;

    public LineMoveIndicator(ZenvelixTabLayout tabLayout) {
        this.tabLayout = tabLayout;
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setSelectedTabIndicatorColor(int indicatorColor) {
        paint.setColor(indicatorColor);
    }

    @Override
    public void setSelectedTabIndicatorHeight(int indicatorHeight) {
        this.height = indicatorHeight;
    }

    @Override
    public void setCurrentPlayTime(long currentPlayTime) {
        this.playTime = currentPlayTime;
        tabLayout.invalidate();
    }

    @Override
    public long getDuration() {
        return DEFAULT_DURATION;
    }

    @Override
    public void setIntValues(int startXLeft, int endXLeft, int startXCenter, int endXCenter, int startXRight, int endXRight) {
        this.startLeft = startXLeft;
        this.endLeft = endXLeft;
        this.startCenter = startXCenter;
        this.endCenter = endXCenter;
        this.startRight = startXRight;
        this.endRight = endXRight;
    }

    @Override
    public void onTabCreated() {
        playTime = 0;
        tabLayout.invalidate();
    }

    /**
     * How far the move has got, from 0 to 1.
     */
    protected float fraction() {
        float f = (float) playTime / getDuration();
        return Math.max(0f, Math.min(1f, f));
    }

    protected static float lerp(int from, int to, float fraction) {
        return from + (to - from) * fraction;
    }

    protected float bottom() {
        return tabLayout.getHeight() - offsetY;
    }

    /**
     * Paints the line with the gradient instead of the plain color.
     */
    public void setLinearGradient(LinearGradient gradient) {
        paint.setShader(gradient);
    }

    /**
     * Lifts the indicator this many pixels above the bottom edge.
     */
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public void draw(Canvas canvas) {
        float f = fraction();
        float lead = Math.min(1f, f * 2f);
        float trail = Math.max(0f, f * 2f - 1f);
        boolean forward = endCenter >= startCenter;
        float left = lerp(startLeft, endLeft, forward ? trail : lead);
        float right = lerp(startRight, endRight, forward ? lead : trail);
        rect.set(left, bottom() - height, right, bottom());
        canvas.drawRoundRect(rect, height / 2f, height / 2f, paint);
    }
}
