package com.taobao.trip.commonbusiness.commonpublisher.bean;

import java.io.Serializable;

/**
 * One picked picture or video and its upload. type 17 picture, 18 video; state 0 uploaded, 4
 * failed, anything else uploading with progress 0 to 100.
 */
public class MediaUploadModel implements Serializable {
    private static final long serialVersionUID = -5932460153187904516L;

    public int type;
    public int state;
    public int progress;
    public String localFilePath;
    public String uploadUrl;
}
