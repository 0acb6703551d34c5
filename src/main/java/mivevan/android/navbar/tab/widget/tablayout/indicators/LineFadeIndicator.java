package mivevan.android.navbar.tab.widget.tablayout.indicators;

import android.graphics.Canvas;

import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabLayout;

/**
 * A line that fades out under the old tab in the first half of the move and fades in under the
 * new tab in the second half.
 */
public class LineFadeIndicator extends LineMoveIndicator {

    public LineFadeIndicator(ZenvelixTabLayout tabLayout) {
        super(tabLayout);
    }

    @Override
    public void draw(Canvas canvas) {
        float f = fraction();
        int color = paint.getAlpha();
        if (f < 0.5f) {
            paint.setAlpha((int) (255 * (1f - f * 2f)));
            rect.set(startLeft, bottom() - height, startRight, bottom());
        } else {
            paint.setAlpha((int) (255 * (f * 2f - 1f)));
            rect.set(endLeft, bottom() - height, endRight, bottom());
        }
        canvas.drawRect(rect, paint);
        paint.setAlpha(color);
    }
}
