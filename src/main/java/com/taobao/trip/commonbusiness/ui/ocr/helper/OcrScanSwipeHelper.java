package com.taobao.trip.commonbusiness.ui.ocr.helper;

import android.view.MotionEvent;

import com.taobao.trip.commonbusiness.ui.ocr.view.CommbizOcrDesView;

/**
 * Turns a horizontal swipe anywhere on the scan page into a change of certificate type: left
 * selects the next type, right the previous one.
 */
public class OcrScanSwipeHelper {
    /**
     * Minimum horizontal travel, in pixels, that counts as a swipe.
     */
    private static final int MIN_SWIPE_DISTANCE = 100;
    private static float sDownX;
    private static float sDownY;

    public static void onTouch(MotionEvent event, CommbizOcrDesView desView) {
        if (event == null || desView == null) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                sDownX = event.getX();
                sDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - sDownX;
                float dy = event.getY() - sDownY;
                if (Math.abs(dx) >= MIN_SWIPE_DISTANCE && Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0) {
                        desView.moveToNext();
                    } else {
                        desView.moveToPrevious();
                    }
                }
                break;
            default:
                break;
        }
    }
}
