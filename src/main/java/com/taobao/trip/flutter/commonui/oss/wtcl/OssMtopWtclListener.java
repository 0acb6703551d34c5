/*
 * Callback for OssMtopWctl.requestToken: the token on success, or the error code and message on
 * failure.
 */
package com.taobao.trip.flutter.commonui.oss.wtcl;

public interface OssMtopWtclListener {
    void onSuccess(OssSTSWctlToken stsWcltToken);

    void onFailure(int errorCode, String msg);
}
