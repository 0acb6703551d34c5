/*
 * Gets either the fetched token or a failed fetch's error code and message.
 */
package com.taobao.trip.flutter.commonui.oss;

public interface OssMtopListener {
    public void onSuccess(OssSTSToken ossSTSToken);
    public void onFailure(int errorCode, String errorMsg);

}
