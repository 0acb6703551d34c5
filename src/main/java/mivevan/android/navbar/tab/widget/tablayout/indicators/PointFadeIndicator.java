package mivevan.android.navbar.tab.widget.tablayout.indicators;

import android.graphics.Canvas;

import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabLayout;

/**
 * A dot that fades out under the old tab in the first half of the move and fades in under the
 * new tab in the second half.
 */
public class PointFadeIndicator extends LineMoveIndicator {

    public PointFadeIndicator(ZenvelixTabLayout tabLayout) {
        super(tabLayout);
    }

    @Override
    public void draw(Canvas canvas) {
        float f = fraction();
        float radius = height / 2f;
        int alpha = paint.getAlpha();
        if (f < 0.5f) {
            paint.setAlpha((int) (255 * (1f - f * 2f)));
            canvas.drawCircle(startCenter, bottom() - radius, radius, paint);
        } else {
            paint.setAlpha((int) (255 * (f * 2f - 1f)));
            canvas.drawCircle(endCenter, bottom() - radius, radius, paint);
        }
        paint.setAlpha(alpha);
    }
}
