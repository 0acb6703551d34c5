/*
 * A single upload job for the uploader manager: the file path, a file type defaulting to .mp4, a
 * fixed business type and no meta info.
 */
package com.taobao.trip.commonbusiness.commonpublisher.biz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinoro.export.IUploaderTask;

import java.util.Map;

/**
 * One video file to upload.
 */
public class VideoTask implements IUploaderTask {

    /**
     * 文件路径.
     */
    private String filePath;

    /**
     * 文件类型.
     */
    private String fileType;

    /**
     * The path is stored unchecked; VideoUploader.launch rejects an empty path before building a
     * task.
     */
    public VideoTask(String filePath) {
        this.filePath = filePath;
    }

    @NonNull
    @Override
    public String getFilePath() {
        return filePath;
    }

    @NonNull
    @Override
    public String getFileType() {
        return fileType == null ? ".mp4" : fileType;
    }

    @NonNull
    @Override
    public String getBizType() {
        return "wantu_alitrip";
    }

    @Nullable
    @Override
    public Map<String, String> getMetaInfo() {
        // No meta info is supplied for this task.
        return null;
    }
}
