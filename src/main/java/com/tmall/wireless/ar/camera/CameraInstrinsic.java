/*
 * A class with no members; loading it only passes a fixed number to ReportUtil.a.
 */
package com.tmall.wireless.ar.camera;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class CameraInstrinsic {
    static {
        ReportUtil.a(231598345);
    }
}
