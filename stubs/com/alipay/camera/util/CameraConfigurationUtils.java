// Replacement for the scan camera's parameter helper: centre focus and metering areas on the preview.
package com.alipay.camera.util;

import android.graphics.Rect;
import android.hardware.Camera;

import java.util.Collections;
import java.util.List;

public class CameraConfigurationUtils {

    /** Preview optimisation is off: no tuned preview pipeline here. */
    private static boolean previewOptimize = false;

    public static boolean getPreviewOptimize() {
        return previewOptimize;
    }

    /**
     * A centre area covering the middle fifth of the frame, in the camera's -1000..1000 space.
     */
    private static List<Camera.Area> centreArea() {
        return Collections.singletonList(new Camera.Area(new Rect(-400, -400, 400, 400), 1000));
    }

    public static void setFocusArea(Camera.Parameters params) {
        if (params.getMaxNumFocusAreas() > 0) {
            params.setFocusAreas(centreArea());
        }
    }

    public static void setMetering(Camera.Parameters params) {
        if (params.getMaxNumMeteringAreas() > 0) {
            params.setMeteringAreas(centreArea());
        }
    }
}
