// Replacement for the security SDK's camera video recorder interface that CameraVideoRecorderManager implements.
package com.alibaba.security.common.videorecorder;

public interface ICameraVideoReorder {
    void init(int width, int height, String saveFilePath);

    void record(byte[] yuvData);

    void release(OnCameraVideoReorderListener listener);
}
