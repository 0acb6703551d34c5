package com.taobao.trip.commonbusiness.ui.ocr.common;

/**
 * The result of turning a picture into text for the recognition request (its base64 form or its
 * uploaded URL). e is null on success.
 */
public interface IGetBase64String {
    void done(Exception e, String result);
}
