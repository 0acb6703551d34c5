/*
 * An AR detector for the UC core that reports to its listener: init passes 0 to onInit, and each
 * frame passes the fixed text "Result" to onResult without reading the frame. Pause, resume,
 * setOption and stop do nothing.
 */
package mivevan.android.unicorn.webview.ucsdk;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.uc.webview.export.extension.IARDetector;

public class MarkerDetector extends IARDetector.ARDetector {
    static {
        ReportUtil.a(446049245);
    }

    @Override
    public void setARSessionFrame(IARDetector.ARSessionFrame sessionFrame) {
        // With no listener set, the frame is dropped silently.
        if (null != mListener) {
            mListener.onResult("Result");
        }
    }

    @Override
    public void init(int imageWidth, int imageHeight, int rowStride,
                        int pixelStride, int cpu) {
        if (null != mListener) {
            mListener.onInit(0);
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void setOption(String option) {
    }

    @Override
    public void stop() {
    }
}
