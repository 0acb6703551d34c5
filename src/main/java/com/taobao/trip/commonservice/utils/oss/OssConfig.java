/*
 * Holds OSS host names and numeric type codes. getHost maps type 6 to the Zhangjiakou host and
 * type 4 to the tip host. Every other value, including 2 and 5, gets the Hangzhou video host.
 */
package com.taobao.trip.commonservice.utils.oss;

public class OssConfig {

    public static final String OSS_VIDEO_HOST = "oss-cn-hangzhou.aliyuncs.com";

    public static final String OSS_TIP_HOST = "oss-pub.internal.example";

    public static final String OSS_AI_ASK_VOICE_HOST = "oss-cn-zhangjiakou.aliyuncs.com";

    public static final int OSS_TYPE_VIDEO = 2;

    public static final int OSS_TYPE_TIP = 4;

    public static final int OSS_TYPE_WCTL = 5;

    public static final int  OSS_TYPE_AI_ASK_VOICE = 6;


    public static String getHost(int type) {
        switch (type) {
            case OSS_TYPE_AI_ASK_VOICE:
                return OSS_AI_ASK_VOICE_HOST;
            case OSS_TYPE_TIP:
                return OSS_TIP_HOST;
            default:
                return OSS_VIDEO_HOST;
        }
    }
}
