/*
 * Tags marking a media item as video or photo; the fields are not final, so any code can reassign
 * them for every reader.
 */
package com.taobao.trip.flutter.commonui.photoselect.util;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class MediaConstant {

    public static transient volatile IpChange $ipChange;
    static {
        ReportUtil.a(-776457630);
    }


    public static String MEDIA_TYPE_VIDEO = "media_video";
    public static String mediaPhoto = "media_photo";
}
