// Replacement for the security SDK's listener told when a video recording is released.
package com.alibaba.security.common.videorecorder;

public interface OnCameraVideoReorderListener {
    void onFinish(String filePath);
}
