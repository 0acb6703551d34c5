/*
 * Class-load hook only: its static block passes one fixed number to ReportUtil.a.
 */
package com.taobao.tao.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class ImageConstants {

    static {
        ReportUtil.a(-1944202623);
    }
}
