/*
 * Maps an integer region code to a storage host name used as an endpoint, with one fixed host as
 * the fallback.
 */
package com.taobao.trip.flutter.commonui.oss;

public class OssConfig {
    public static String getEndpoint(int egion) {
        String host = "oss-cn-hangzhou.aliyuncs.com";
        // Only code 4 changes the host; codes 1, 2 and 3 and any unmatched code return the initial
        // value.
        switch (egion){
            case 1:
                host = "oss-cn-hangzhou.aliyuncs.com";
                break;
            case 2:
                host = "oss-cn-hangzhou.aliyuncs.com";
                break;
            case 3:
                host = "oss-cn-hangzhou.aliyuncs.com";
                break;
            case 4:
                host = "cn-hangzhou.oss-pub.aliyun-inc.com";
                break;
        }

        return host;
    }

}
