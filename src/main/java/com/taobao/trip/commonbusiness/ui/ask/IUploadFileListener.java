package com.taobao.trip.commonbusiness.ui.ask;

/**
 * An upload finished; picUrl is the uploaded picture's URL on success.
 */
public interface IUploadFileListener {
    void onUploadFile(boolean success, String picUrl);
}
