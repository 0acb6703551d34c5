package com.taobao.trip.flutter.commonui.photoselect.polites;

import android.graphics.PointF;

/**
 * Plane geometry of two touch points.
 */
public class MathUtils {

    public static float distance(PointF p1, PointF p2) {
        float x = p1.x - p2.x;
        float y = p1.y - p2.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The direction from p1 to p2 in radians, as VectorF.computeEnd takes it: (0,0) to (0,5) gives
     * PI/2.
     */
    public static float angle(PointF p1, PointF p2) {
        return (float) Math.atan2(p2.y - p1.y, p2.x - p1.x);
    }
}
