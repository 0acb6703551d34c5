// Stand-in for the UC core's AR detector hook: the core feeds camera frames to a registered detector. No UC core runs here, so no frames arrive.
package com.uc.webview.export.extension;

public interface IARDetector {

    interface ResultListener {
        void onInit(int status);

        void onResult(String result);
    }

    class ARSessionFrame {
    }

    abstract class ARDetector {
        protected ResultListener mListener;

        public abstract void setARSessionFrame(ARSessionFrame sessionFrame);

        public abstract void init(int imageWidth, int imageHeight, int rowStride, int pixelStride, int cpu);

        public abstract void pause();

        public abstract void resume();

        public abstract void setOption(String option);

        public abstract void stop();
    }
}
