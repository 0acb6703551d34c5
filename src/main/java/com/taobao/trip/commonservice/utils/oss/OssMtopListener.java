package com.taobao.trip.commonservice.utils.oss;

import com.taobao.trip.flutter.commonui.oss.OssSTSToken;

/**
 * Outcome of an STS token request.
 */
public interface OssMtopListener {

    void callBackQuerySTSToken(OssSTSToken ossSTSToken);

    void onFailed(int errorCode, String errorMsg);
}
