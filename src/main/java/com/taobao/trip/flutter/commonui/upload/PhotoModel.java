/*
 * Holds the state of one picked photo: its source path, whether it is selected, the upload URL and
 * upload file path, location and time strings, and a public order slot. The strings are stored as
 * given, with no parsing or validation; callers write them through the setters and read them back
 * through the getters. Each getter and setter first checks the static $ipChange hook and, when one
 * is installed, hands the call and its arguments to ipc$dispatch and returns that result instead
 * of touching the field.
 */
package com.taobao.trip.flutter.commonui.upload;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class PhotoModel implements Serializable {
    /**
     * Static hook shared by all instances; while it is null, every accessor falls through to its
     * plain field access.
     */
    public transient static volatile IpChange $ipChange;
    /**
     * Fixed serialization id, so serialized instances still match after edits that keep the fields
     * compatible; changing it makes streams written earlier unreadable.
     */
    private static final long serialVersionUID = -2743897835822233913L;
    /**
     * False unless it is passed to the two-argument constructor or set later.
     */
    private boolean isChecked;
    private String originalPath;
    /**
     * Set to an empty string by both path constructors but left null by the no-argument
     * constructor, so readers must handle both values.
     */
    private String uploadUrl;
    private String latitude;
    private String longitude;
    private String photoTime;
    private String uploadFilePath;
    /**
     * Public and written directly rather than through a setter, so it bypasses the hook; it holds
     * -1 until a caller assigns a value.
     */
    public int order = -1;

    static {
        ReportUtil.a(1195046687);
        ReportUtil.a(1028243835);
    }

    /**
     * Leaves every field at its default, including a null originalPath and uploadUrl, for callers
     * that fill the model through setters.
     */
    public PhotoModel() {
    }

    /**
     * 初始化
     *
     * @param path 源文件路径
     */
    public PhotoModel(String path) {
        originalPath = path;
        uploadUrl = "";
    }

    /**
     * 初始化
     *
     * @param path      源文件路径
     * @param isChecked 是否选择了图片
     */
    public PhotoModel(String path, boolean isChecked) {
        originalPath = path;
        this.isChecked = isChecked;
        uploadUrl = "";
    }

    public String getLatitude() {
        IpChange ipChange = $ipChange;
        // When no hook is set, instanceof is false for the null value, so the getter just returns
        // the field.
        if (ipChange instanceof IpChange)
            return (String)ipChange.ipc$dispatch("getLatitude.()Ljava/lang/String;", new Object[]{this});
        return latitude;
    }

    public void setLatitude(String latitude) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The setter passes this instance and the new value; returning right after means the
            // field is left unchanged when the hook handles the call.
            ipChange.ipc$dispatch("setLatitude.(Ljava/lang/String;)V", new Object[]{this, latitude});
            return;
        }
        this.latitude = latitude;
    }

    public String getLongitude() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange)
            return (String)ipChange.ipc$dispatch("getLongitude.()Ljava/lang/String;", new Object[]{this});
        return longitude;
    }

    public void setLongitude(String longitude) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setLongitude.(Ljava/lang/String;)V", new Object[]{this, longitude});
            return;
        }
        this.longitude = longitude;
    }

    public String getPhotoTime() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange)
            return (String)ipChange.ipc$dispatch("getPhotoTime.()Ljava/lang/String;", new Object[]{this});
        return photoTime;
    }

    public void setPhotoTime(String time) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setPhotoTime.(Ljava/lang/String;)V", new Object[]{this, time});
            return;
        }
        this.photoTime = time;
    }

    /**
     * 获取图片源文件路径
     *
     * @return 返回图片路径
     */
    public String getOriginalPath() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange)
            return (String)ipChange.ipc$dispatch("getOriginalPath.()Ljava/lang/String;", new Object[]{this});
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setOriginalPath.(Ljava/lang/String;)V", new Object[]{this, originalPath});
            return;
        }
        this.originalPath = originalPath;
    }

    /**
     * 图片是否是选中状态
     *
     * @return 返回是否是选中状态
     */
    public boolean isChecked() {
        IpChange ipChange = $ipChange;
        // ipc$dispatch returns an Object, so the boolean result comes back boxed and is unboxed
        // before it is returned.
        if (ipChange instanceof IpChange)
            return ((Boolean)ipChange.ipc$dispatch("isChecked.()Z", new Object[]{this}))
                .booleanValue();
        return isChecked;
    }

    public void setChecked(boolean checked) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The primitive argument is boxed because the argument array only holds objects.
            ipChange.ipc$dispatch("setChecked.(Z)V", new Object[]{this, new Boolean(checked)});
            return;
        }
        isChecked = checked;
    }

    public String getUploadUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange)
            return (String)ipChange.ipc$dispatch("getUploadUrl.()Ljava/lang/String;", new Object[]{this});
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setUploadUrl.(Ljava/lang/String;)V", new Object[]{this, uploadUrl});
            return;
        }
        this.uploadUrl = uploadUrl;
    }

    public String getUploadFilePath() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange)
            return (String)ipChange.ipc$dispatch("getUploadFilePath.()Ljava/lang/String;", new Object[]{this});
        return uploadFilePath;
    }

    public void setUploadFilePath(String uploadFilePath) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setUploadFilePath.(Ljava/lang/String;)V", new Object[]{this, uploadFilePath});
            return;
        }
        this.uploadFilePath = uploadFilePath;
    }
}
