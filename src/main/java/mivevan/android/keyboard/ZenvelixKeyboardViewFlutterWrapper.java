/*
 * Rescales every pointer of an incoming touch with px2PhysicalPx before the keyboard view handles
 * it. The original event is left untouched, and the rescaled copy is recycled after dispatch.
 */
package mivevan.android.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.taobao.trip.commonui.util.IdentityKeyboardView;

import mivevan.android.appcompat.utils.UiUtils;

public class ZenvelixKeyboardViewFlutterWrapper extends IdentityKeyboardView {

    public ZenvelixKeyboardViewFlutterWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Converts pixels to density-independent units, then scales by screen width over 375: with
     * density 3 and a screen width of 1080, 300 becomes 100 and then 100*1080/375 = 288.
     */
    public static float px2PhysicalPx(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        float value = (pxValue / scale) * UiUtils.getScreenWidth(context) / 375;
        return value;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Pointer ids and tool types are copied unchanged; only the coordinates in the second loop
        // are scaled.
        MotionEvent.PointerProperties properties[] = new MotionEvent.PointerProperties[event.getPointerCount()];
        for(int i = 0;i < properties.length;i++){
            properties[i] = new MotionEvent.PointerProperties();
            event.getPointerProperties(i,properties[i]);
        }

        MotionEvent.PointerCoords coords[] = new MotionEvent.PointerCoords[event.getPointerCount()];
        for(int i = 0;i < coords.length;i++){
            coords[i] = new MotionEvent.PointerCoords();
            event.getPointerCoords(i,coords[i]);
            coords[i].x = px2PhysicalPx(getContext(), coords[i].x);
            coords[i].y = px2PhysicalPx(getContext(), coords[i].y);
        }

        // Action, timing and every other field come from the original event, so only positions
        // differ.
        MotionEvent new_event = MotionEvent.obtain(
                event.getDownTime(),
                event.getEventTime(),
                event.getAction(),
                event.getPointerCount(),
                properties,
                coords,
                event.getMetaState(),
                event.getButtonState(),
                event.getXPrecision(),
                event.getYPrecision(),
                event.getDeviceId(),
                event.getEdgeFlags(),
                event.getSource(),
                event.getFlags());


        boolean handled = super.dispatchTouchEvent(new_event);
        // The copy came from obtain, so it goes back to the pool here; the caller still owns the
        // original.
        new_event.recycle();
        return handled;
    }
}
