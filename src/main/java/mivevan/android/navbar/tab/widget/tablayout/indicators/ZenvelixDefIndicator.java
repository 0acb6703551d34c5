package mivevan.android.navbar.tab.widget.tablayout.indicators;

import android.graphics.Canvas;

import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabLayout;

/**
 * The plain indicator: a line under the selected tab's content that slides to the next tab
 * without stretching.
 */
public class ZenvelixDefIndicator extends LineMoveIndicator {

    public ZenvelixDefIndicator(ZenvelixTabLayout tabLayout) {
        super(tabLayout);
    }

    @Override
    public void draw(Canvas canvas) {
        float f = fraction();
        rect.set(lerp(startLeft, endLeft, f), bottom() - height, lerp(startRight, endRight, f), bottom());
        canvas.drawRect(rect, paint);
    }
}
