/*
 * Reads camera 0's mounting angle once, when the class loads, and returns it from a static getter.
 */
package com.tmall.android.arscan;

import android.hardware.Camera;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class TMCameraConfig {
    private static Camera.CameraInfo cameraInfo;

    static {
        ReportUtil.a(-300307092);
        cameraInfo = new Camera.CameraInfo();
        // Runs once per class load, so every later call reuses this snapshot.
        Camera.getCameraInfo(0, cameraInfo);
    }
    
    /**
     * 0号摄像头的安装方向角度
     */
    public static int getRotation(){
        return cameraInfo.orientation;
    }
}
