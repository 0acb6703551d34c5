/*
 * Listens to one upload task's lifecycle and, on success, gathers the file id and URL from the
 * result headers and the mediaCloudFileId from the JSON business result. These go into a
 * VideoUploadBizBean, which is serialized to JSON and stored in VideoUploader's shared static
 * cache under this instance's key. Every callback first reads the listener from the owning builder
 * through VideoUploader.Builder.getListener, so builder must be set before any callback runs or
 * that lookup fails on null.
 */
package mivevan.android.jsbridge.copy_commonbusiness;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class VideoUploader$Builder$1 implements com.brinoro.export.ITaskListener {
    /** 缓存键. **/
    public String key;
    /** 所属Builder. **/
    public VideoUploader.Builder builder;

    @Override
    public void onWait(com.brinoro.export.IUploaderTask task) {
        if (VideoUploader.Builder.getListener(builder) != null) {
            VideoUploader.Builder.getListener(builder);
        }
    }

    @Override
    public void onStart(com.brinoro.export.IUploaderTask task) {
        if (VideoUploader.Builder.getListener(builder) != null) {
            VideoUploader.Builder.getListener(builder);
        }
    }

    @Override
    public void onResume(com.brinoro.export.IUploaderTask task) {
        if (VideoUploader.Builder.getListener(builder) != null) {
            VideoUploader.Builder.getListener(builder);
        }
    }

    @Override
    public void onPause(com.brinoro.export.IUploaderTask task) {
        if (VideoUploader.Builder.getListener(builder) != null) {
            VideoUploader.Builder.getListener(builder);
        }
    }

    @Override
    public void onSuccess(com.brinoro.export.IUploaderTask task, com.brinoro.export.ITaskResult result) {
        // A null result ends here, so nothing is cached for this key.
        if (result == null) {
            return;
        }
        String fileId = null;
        String fileUrl = null;

        String mediaCloudFileId = null;
        // Each header value is read only when the result map exists and holds that key; otherwise
        // the field stays null.
        if ((result.getResult() != null) && (result.getResult().containsKey("x-arup-file-id"))) {
            fileId = result.getResult().get("x-arup-file-id");
        }
        if ((result.getResult() != null) && (result.getResult().containsKey("x-arup-file-url"))) {
            fileUrl = result.getResult().get("x-arup-file-url");
        }
        if (result.getBizResult() != null) {
            String bizResult = result.getBizResult();
            Map<String, String> map;
            try {
                // The business result must be a JSON object of string values, e.g.
                // {"mediaCloudFileId":"42"} gives mediaCloudFileId "42"; malformed text throws, is
                // logged, and leaves it null.
                map = JSON.parseObject(String.valueOf(bizResult), new TypeReference<Map<String, String>>(){});
                if (map != null) {
                    mediaCloudFileId = map.get("mediaCloudFileId");
                }
            } catch (Exception e) {
                UniApi.getLogger().log("VideoUploader", e.toString());
            }
        }
        VideoUploader.VideoUploadBizBean bizBean = new VideoUploader.VideoUploadBizBean();
        bizBean.fileId = fileId;
        bizBean.fileUrl = fileUrl;
        bizBean.mediaCloudFileId = mediaCloudFileId;
        // Caching needs a builder listener plus non-empty mediaCloudFileId and fileUrl, while
        // fileId may still be null. The put replaces any earlier JSON under the same key, and key
        // must be non-null because ConcurrentHashMap rejects null keys.
        if (VideoUploader.Builder.getListener(builder) != null && !TextUtils.isEmpty(mediaCloudFileId) && !TextUtils.isEmpty(fileUrl)) {
            VideoUploader.Builder.getListener(builder);
            String json = JSON.toJSONString(bizBean);
            VideoUploader.getBizBeanCache().put(key, json);
        }
    }

    @Override
    public void onFailure(com.brinoro.export.IUploaderTask task, com.brinoro.export.TaskError error) {
        if (VideoUploader.Builder.getListener(builder) != null) {
            VideoUploader.Builder.getListener(builder);
        }
    }

    @Override
    public void onCancel(com.brinoro.export.IUploaderTask task) {
        if (VideoUploader.Builder.getListener(builder) != null) {
            VideoUploader.Builder.getListener(builder);
        }
    }

    @Override
    public void onProgress(com.brinoro.export.IUploaderTask task, int progress) {
        if (VideoUploader.Builder.getListener(builder) != null) {
            VideoUploader.Builder.getListener(builder);
        }
    }
}
