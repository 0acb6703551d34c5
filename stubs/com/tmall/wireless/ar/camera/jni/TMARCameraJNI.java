// Stand-in for the AR camera's native frame processor: no native library here, so there is nothing to hold or release.
package com.tmall.wireless.ar.camera.jni;

public class TMARCameraJNI {

    public void release() {
    }
}
