/*
 * Copies content URIs into the app cache and uploads the copies through the uploader returned by
 * UploaderCreator, producing one UploadResult per input. uploadFileByArup counts each finished
 * input, whether its copy failed, its upload succeeded or its upload failed. It calls the callback
 * once with the whole list when that count equals the input size. copyContentUri2TempDir and
 * getUriFromRemote both take a display name from getFileNameFromUri and copy the URI's stream into
 * a cache subdirectory. getAccessiblePath wraps getUriFromRemote for Android 10 and above, and
 * upload copies are deleted once their upload ends.
 */
package mivevan.android.jsbridge.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderManager;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.export.UploaderCreator;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 图片上传辅助类.
 */
public class FileUploadHelper {

    /**
     * Passed to every uploadAsync call together with that upload's listener.
     */
    private Handler handler= new Handler(Looper.getMainLooper());

    /**
     * Describes one file to the uploader: a fixed biz type, no metadata, and a file type taken
     * from the extension.
     */
    public static class UploadTask implements IUploaderTask {
        private String filePath;

        public UploadTask(String path) {
            this.filePath = path;
        }

        @Override
        public String getFileType() {
            // 一般情况下使用文件的后缀来作为fileType
            String fileType = "";
            int index = filePath.lastIndexOf(".");
            // Example: "/cache/upload_temp/a.jpg" gives ".jpg", including the dot. "/dir/.hidden"
            // (dot right after the slash) and "/dir/name." (trailing dot) both give "".
            if (index > filePath.lastIndexOf('/') + 1 && index < filePath.length() - 1) {
                fileType = filePath.substring(index);
            }
            return fileType;
        }

        @Override
        public String getBizType() {
            return "zenvelix_oss";
        }

        @Override
        public String getFilePath() {
            return filePath;
        }

        @Override
        public Map<String, String> getMetaInfo() {
            return null;
        }
    }

    /**
     * One entry per input path. imagePath always holds the original input string; a failure fills
     * the error fields and a success fills cdnURL and tfsKey.
     */
    @Keep
    static public class UploadResult implements Serializable {
        //错误码
        public String errorCode;
        //错误子码
        public String errorSubCode;
        //错误信息
        public String errorMsg;
        public String imagePath;//本地图片路径
        public String cdnURL;
        public String tfsKey;
        public String fileName;//文件名
        public String stream;//data数据流
        public String accessiblePath; //可访问路径
    }

    public interface  UploadCallBack{
        void uploadResult(List<UploadResult> uploadResult);
    }

    public void uploadFileByArup(List<String> uriList,UploadCallBack callBack){

        // The input size is fixed before the loop; completion is detected by comparing the number
        // of finished inputs against it.
        final  int count=uriList.size();

        final List<UploadResult> uploadResultList=new ArrayList<>();
        final  List<String> uploadedPaths=new ArrayList<>();

        // Each source is copied on the calling thread before its upload is queued, so the copies
        // run one after another.
        for (String filePath:uriList){
            final String tempFilePath=copyContentUri2TempDir(filePath);
            // A failed copy counts as finished at once with an error entry; if every copy fails,
            // the callback runs before this method returns.
            if (tempFilePath==null){
                final UploadResult uploadResult=new UploadResult();
                uploadResult.imagePath=filePath;
                uploadResult.errorMsg="copy to temp dir failed";
                uploadResultList.add(uploadResult);
                uploadedPaths.add(filePath);
                if (count==uploadedPaths.size()){
                    callBack.uploadResult(uploadResultList);
                }
                continue;
            }
            // The last path segment of the temp copy is the source's display name, because the
            // copy keeps that name.
            final String[] s = tempFilePath.split("/");
            final String fileName = s.length>0?s[s.length - 1]:"";
            UploadTask uploadTask=new UploadTask(tempFilePath);
            IUploaderManager uploaderManager= UploaderCreator.get();
            uploaderManager.uploadAsync(uploadTask, new ITaskListener() {
                @Override
                public void onStart(IUploaderTask task) {

                }

                @Override
                public void onPause(IUploaderTask task) {

                }

                @Override
                public void onResume(IUploaderTask task) {

                }

                @Override
                public void onWait(IUploaderTask task) {

                }

                @Override
                public void onProgress(IUploaderTask task, int progress) {

                }

                @Override
                public void onSuccess(IUploaderTask task, ITaskResult result) {

                    if (result!=null){
                        if(FileUtil.fileExists(tempFilePath))
                        {
                            FileUtil.deletePath(tempFilePath);
                        }
                        String tfsKey=null;
                        // A bizResult that is not JSON or lacks ossObjectKey leaves tfsKey null,
                        // and the entry still counts as a success.
                        try {
                            tfsKey= JSON.parseObject(result.getBizResult()).getString("ossObjectKey");
                        } catch (Exception e) {
                        }
                        final UploadResult uploadResult=new UploadResult();
                        uploadResult.imagePath=filePath;
                        uploadResult.fileName=fileName;
                        uploadResult.cdnURL=result.getFileUrl();
                        uploadResult.tfsKey=tfsKey;
                        uploadResultList.add(uploadResult);
                        uploadedPaths.add(filePath);
                        // Example: with 3 inputs where one copy failed, the second upload to
                        // finish brings the size to 3 and delivers all three entries; the list is
                        // in completion order, not input order.
                        if (count==uploadedPaths.size()){
                            callBack.uploadResult(uploadResultList);
                        }
                    }
                }

                @Override
                public void onFailure(IUploaderTask task, TaskError taskError) {
                    // The temp copy is removed on failure as well, so each copy lasts only as long
                    // as its upload.
                    if(FileUtil.fileExists(tempFilePath))
                    {
                        FileUtil.deletePath(tempFilePath);
                    }
                    final UploadResult uploadResult=new UploadResult();
                    uploadResult.imagePath=filePath;
                    uploadResult.fileName=fileName;
                    uploadResult.errorCode=taskError.code;
                    uploadResult.errorSubCode=taskError.subcode;
                    uploadResult.errorMsg=taskError.info;
                    uploadResultList.add(uploadResult);
                    uploadedPaths.add(filePath);
                    if (count==uploadedPaths.size()){
                        callBack.uploadResult(uploadResultList);
                    }
                }

                @Override
                public void onCancel(IUploaderTask task) {

                }
            },handler);
        }
    }

    /**
     * For content URIs this reads DISPLAY_NAME from the first row of the resolver query; other
     * schemes, an empty cursor or a query exception fall back to the last segment of the URI path.
     */
    private static String getFileNameFromUri(Uri uri) {
        String fileName = null;
        if ("content".equals(uri.getScheme())) {
            try {
                Cursor cursor = StaticContext.getApplication().getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DISPLAY_NAME}, null, null, null);
                if (cursor!= null) {
                    try {
                        if (cursor.moveToFirst()) {
                            fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                        }
                    } finally {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                UniApi.getLogger().e("getFileNameFromUri", e.getMessage(), e);
            }
        }

        if (fileName != null) {
            // 只保留文件名部分，避免路径穿越
            fileName = new File(fileName).getName();
        }

        if (fileName == null) {
            fileName = uri.getPath();
            int cut = fileName.lastIndexOf('/');
            if (cut != -1) {
                fileName = fileName.substring(cut + 1);
            }
        }
        return fileName;
    }

    /**
     * 拷贝content uri 到临时目录
     */
    public static String copyContentUri2TempDir(String uriStr) {
        if (uriStr == null) {
            return null;
        }

        Uri uri = null;
        try {
            uri = Uri.parse(uriStr);
        } catch (RuntimeException e) {
            UniApi.getLogger().e("FileUploadHelper", "Failed to parse URI: " + e.getMessage(), e);
            return null;
        }

        File tempDir = new File(StaticContext.getApplication().getCacheDir(), "upload_temp");
        if (! tempDir.exists()) {
            // The result of mkdir is not checked; if the directory is missing, opening the output
            // stream below throws an IOException and the method returns null.
            tempDir.mkdir();
        }

        String fileName;
        try {
            fileName = getFileNameFromUri(uri);
            if (fileName == null) {
                return null;
            }
            // A source with the same name as an existing copy goes into a new subdirectory.
            File newFile = new File(tempDir, fileName);
            if (newFile.exists()) {
                // createTempFile reserves a unique name by creating an empty file; that file is
                // deleted and recreated as a directory, so the copy keeps its original name, for
                // example upload_temp/dup123/a.jpg.
                File subDir = File.createTempFile("dup", "", tempDir);
                if (!subDir.delete() || !subDir.mkdir()) {
                    return null;
                }
                newFile = new File(subDir, fileName);
            }
            try (
                    InputStream inputStream = StaticContext.getApplication().getContentResolver().openInputStream(uri);
                    FileOutputStream outputStream = new FileOutputStream(newFile)
            ) {
                // The path is returned only when the resolver gave a stream and copyStream
                // reported success; otherwise the result is null.
                if (inputStream != null && FileUtil.copyStream(inputStream, outputStream)) {
                    return newFile.getAbsolutePath();
                } else {
                    return null;
                }
            }
        } catch (IOException e) {
            // Any IOException from creating the subdirectory, opening either stream or copying
            // gives null.
            e.printStackTrace();
            return null;
        }
    }

    public static String getAccessiblePath(String uriStr) {
        try {
            // Below API 29 (Q) nothing is copied and null is returned; a parse error or any
            // exception from the copy also gives null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri uri = null;
                try {
                    uri = Uri.parse(uriStr);
                } catch (RuntimeException e) {
                    UniApi.getLogger().e("FileUploadHelper", "Failed to parse URI: " + e.getMessage(), e);
                    return null;
                }
                String accessiblePath = getUriFromRemote(StaticContext.getApplication(), uri);
                return accessiblePath;
            }
        } catch (Exception e) {
            UniApi.getLogger().e("FileUploadHelper", e.getMessage(), e);
        }
        return null;
    }

    // 将 uri 对应的文件拷贝到应用缓存目录
    public static String getUriFromRemote(Context context, Uri uri) {
        // 创建一个目录用于存放拷贝的文件
        File accessibleDir = new File(context.getCacheDir(), "accessible_files");
        // Unlike copyContentUri2TempDir, a file with the same name here is overwritten rather than
        // placed in a new subdirectory.
        if (!accessibleDir.exists()) {
            try {
                accessibleDir.mkdir();
            } catch (Exception e) {
                UniApi.getLogger().e("FileUploadHelper", e.toString());
            }
        }
        String fileName = getFileNameFromUri(uri);
        if (fileName == null) {
            // A missing display name is replaced by a random number in 0..99999 used as the file
            // name.
            fileName = String.valueOf(new Random().nextInt(100000));
        }
        // 构造输出文件
        final String outputFilePath = accessibleDir.getAbsolutePath() + "/" + fileName;
        try (FileOutputStream fos = new FileOutputStream(outputFilePath);
             BufferedOutputStream bos = new BufferedOutputStream(fos)) {
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                byte[] buffer = new byte[8 * 1024];
                int bytesRead;
                // The loop ends only when read returns -1; a zero-length read does not stop it.
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    bos.write(buffer, 0, bytesRead);
                }
                // Flushing must come before sync, because BufferedOutputStream may still hold
                // bytes that fos has not received.
                bos.flush();
                fos.getFD().sync(); // 保证所有写入操作完成
            }
        } catch (Exception e) {
            UniApi.getLogger().e("FileUploadHelper", "Failed to retrieve path: " + e.getMessage(), e);
            // Any failure while opening or copying returns null instead of the path of a partly
            // written file.
            return null;
        }
        return outputFilePath;
    }
}
