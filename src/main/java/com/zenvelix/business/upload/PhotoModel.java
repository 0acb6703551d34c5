/*
 * Holds one photo's data as a serializable bean with getters and setters and no logic of its own.
 */
package com.zenvelix.business.upload;

import java.io.Serializable;

/**
 * One picked photo: its media id and display name, source path, selection state, upload result,
 * and location and time strings.
 */
public class PhotoModel implements Serializable {
    /**
     * Fixed so that serialized instances still read after compatible class changes; changing it
     * makes older serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -2743897835822233913L;
    private long id;
    private String name;
    private boolean isChecked;
    private String originalPath;
    private String uploadUrl;
    /**
     * Latitude, longitude and time are kept as strings, so no number or date format is enforced
     * here.
     */
    private String latitude;
    private String longitude;
    private String photoTime;
    /**
     * Kept apart from originalPath; nothing in this class copies one into the other.
     */
    private String uploadFilePath;

    /**
     * Leaves every field at its default, so uploadUrl is null here, while the path constructors
     * set it to an empty string.
     */
    public PhotoModel() {
    }

    /**
     * @param path 源文件路径
     */
    public PhotoModel(String path) {
        originalPath = path;
        // uploadUrl starts empty rather than null, and isChecked stays false.
        uploadUrl = "";
    }

    /**
     * @param path      源文件路径
     * @param isChecked 是否选择了图片
     */
    public PhotoModel(String path, boolean isChecked) {
        originalPath = path;
        this.isChecked = isChecked;
        uploadUrl = "";
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPhotoTime() {
        return photoTime;
    }

    public void setPhotoTime(String time) {
        this.photoTime = time;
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

    /**
     * 图片是否是选中状态
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public void setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }
}
