package com.taobao.trip.commonservice.utils.oss.wtcl;

import com.taobao.trip.flutter.commonui.oss.wtcl.OssSTSWctlToken;

/**
 * Outcome of an STS token request for the WCTL bucket.
 */
public interface OssMtopWtclListener {

    void callBackQuerySTSToken(OssSTSWctlToken ossSTSToken);

    void onFailed(int errorCode, String errorMsg);
}
