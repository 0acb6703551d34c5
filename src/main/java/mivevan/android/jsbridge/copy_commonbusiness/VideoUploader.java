/*
 * Holds process-wide upload state: a concurrent cache of serialized upload results keyed by
 * string, and an uploader manager obtained once in the static initializer.
 */
package mivevan.android.jsbridge.copy_commonbusiness;

import com.brinoro.export.IUploaderManager;
import com.brinoro.export.UploaderCreator;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 视频上传类.
 */

public class VideoUploader {
    /** BizBean缓存. **/
    private static ConcurrentHashMap<String, String> bizBeanCache = new ConcurrentHashMap<>();
    /** 视频上传管理器. **/
    private static IUploaderManager uploaderManager;

    /**
     * Returns the live shared map as a raw type; the success listener writes JSON strings into it.
     */
    public static ConcurrentHashMap getBizBeanCache() {
        return bizBeanCache;
    }

    /**
     * 上传结果信息.
     */
    public static class VideoUploadBizBean implements Serializable {
        /** 上传文件fileId.**/
        public String fileId;
        /** 上传文件fileUrl. **/
        public String fileUrl;
        /** 上传文件mediaCloudFileId. **/
        public String mediaCloudFileId;
    }

    static {
        // Runs once at class load, so every use shares this single manager.
        uploaderManager = UploaderCreator.get();
    }

    /**
     * 视频上传构建器.
     */
    public static class Builder {
        /** 视频文件上传监听器. **/
        private VideoUploaderAdapterListener listener;

        public static VideoUploaderAdapterListener getListener(Builder builder) {
            return builder.listener;
        }

    }

}
