/*
 * Holds a camera rotation in degrees, 90 by default, with fixed overrides of 180 or 270 picked
 * once by device brand and model.
 */
package com.tmall.android.arscan;

import android.os.Build;

public class CameraConfig {
    private static int rotation = 90;

    static {
        if (Build.MODEL.contains("M9") && Build.BRAND.contains("Meizu")) {
            rotation = 180;
        } else if (Build.MODEL.contains("Nexus 5X")) {
            rotation = 270;
        }
    }

    public static int getRotation(){
        return rotation;
    }
}
