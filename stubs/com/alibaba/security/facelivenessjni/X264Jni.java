// Stand-in for the native H.264 encoder of the liveness SDK: the native library is not available here, so
// frames pushed to it are dropped and no encoded data is produced.
package com.alibaba.security.facelivenessjni;

public class X264Jni {

    private final OnEventListener listener;

    public X264Jni(OnEventListener listener) {
        this.listener = listener;
    }

    public void initX264Encoder(int width, int height, int frameRate, int bitRate) {
    }

    public void pushData(byte[] data, int length, long timestamp) {
    }

    public void releaseX264Encoder() {
    }

    public interface OnEventListener {
        void onH264Data(byte[] h264Data, int size);
    }
}
