package com.taobao.trip.commonbusiness.ui.ocr.common;

/**
 * The answer to a permission request. deniedType tells how it was refused, such as
 * "requestDenied" (the system prompt) or "dialogDenied" (the app's own explanation dialog).
 */
public interface IPermissionGrantCallBack {
    void onPermissionGrantSuccess();

    void onPermissionGrantFailed(String deniedType);
}
