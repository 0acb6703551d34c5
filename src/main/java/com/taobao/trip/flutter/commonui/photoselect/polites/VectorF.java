/*
 * Holds a mutable 2D segment from start to end together with its polar form. computeAngle and
 * computeLength derive angle and length from the two points through MathUtils and store them.
 * computeEnd goes the other way and places end at that angle and length from start.
 */
package com.taobao.trip.flutter.commonui.photoselect.polites;

import android.graphics.PointF;
import android.view.MotionEvent;

public class VectorF {

    public final PointF start;
    public final PointF end;

    public float angle, length;

    public VectorF() {
        this.start = new PointF();
        this.end = new PointF();
    }

    public void computeEnd() {

        // Angle is taken in radians, as Math.cos and Math.sin expect.
        this.end.x = (float)Math.cos(angle) * length + start.x;
        this.end.y = (float)Math.sin(angle) * length + start.y;
    }

    public void setStart(PointF pt) {
        start.x = pt.x;
        start.y = pt.y;
    }

    public void setEnd(PointF pt) {
        end.x = pt.x;
        end.y = pt.y;
    }

    /**
     * Start comes from pointer index 0 and end from pointer index 1, so the event needs at least
     * two pointers.
     */
    public void setFromMotionEvent(MotionEvent ev) {

        start.x = ev.getX(0);
        start.y = ev.getY(0);

        end.x = ev.getX(1);
        end.y = ev.getY(1);
    }

    public float computeLength() {
        this.length = MathUtils.distance(start, end);
            return this.length;
    }

    public float computeAngle() {
        this.angle = MathUtils.angle(start, end);
            return this.angle;
    }
}
