/*
 * Describes one upload task for the uploader library: a file path, a file type defaulting to
 * ".mp4", a fixed business type and no metadata.
 */
package mivevan.android.jsbridge.copy_commonbusiness;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinoro.export.IUploaderTask;

import java.util.Map;

public class VideoTask implements IUploaderTask {

    /**
     * 文件路径.
     */
    private String filePath;

    /**
     * 文件类型.
     */
    private String fileType;

    @NonNull
    @Override
    public String getFilePath() {
        return filePath;
    }

    @NonNull
    @Override
    public String getFileType() {
        // A null fileType falls back to ".mp4", so callers always get an extension.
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
        return null;
    }
}
