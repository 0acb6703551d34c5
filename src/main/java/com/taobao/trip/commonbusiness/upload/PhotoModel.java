package com.taobao.trip.commonbusiness.upload;

import java.io.Serializable;

/**
 * One photo to upload: its source path, the compressed file actually sent, and the URL it got.
 */
public class PhotoModel implements Serializable {
    private static final long serialVersionUID = -2743897835822233913L;
    private String originalPath;
    private String uploadFilePath;
    private String uploadUrl;

    public PhotoModel() {
    }

    /**
     * 获取图片源文件路径
     */
    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public void setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
