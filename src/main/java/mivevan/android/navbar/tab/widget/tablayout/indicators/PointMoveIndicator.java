package mivevan.android.navbar.tab.widget.tablayout.indicators;

import android.graphics.Canvas;

import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabLayout;

/**
 * A dot under the centre of the tab that slides to the next tab.
 */
public class PointMoveIndicator extends LineMoveIndicator {

    public PointMoveIndicator(ZenvelixTabLayout tabLayout) {
        super(tabLayout);
    }

    @Override
    public void draw(Canvas canvas) {
        float radius = height / 2f;
        canvas.drawCircle(lerp(startCenter, endCenter, fraction()), bottom() - radius, radius, paint);
    }
}
