/*
 * Copies a bundled resource (an asset file, a drawable or a raw resource) into the app's cache
 * directory and returns its absolute path to page script through the "resource_loader" call.
 * execute checks the path, picks the resource directory, defaulting to assets, and calls
 * copyFileFromAsset. That method parses the path with FileSplit and sets targetDir to
 * {cacheDir}/flutter_resource/{versionCode}/{rDirectory}. It then opens the resource and writes it
 * out through createNewFile and copyToSdcard/writeToSdcard, and copyToSdcard first deletes the
 * folders of other version codes. Every failure comes back as an empty path, which execute turns
 * into errorCode 2. Results are posted through handleCallbackOnMainThread, because the metadata
 * lets execute run off the main thread.
 */
package mivevan.android.jsbridge.plugin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@JsApiMetaData(method = "resource_loader", securityLevel = 0, runOnMainThread = false)
@AutoService(JsApiPlugin.class)
public class ResourceLoaderPlugin extends JsApiPlugin {
    /**
     * Set by copyFileFromAsset before any file is created, and read by createNewFile; because it
     * is shared instance state, copyFileFromAsset is synchronized.
     */
    private String targetDir;
    /**
     * The accepted values of "r_directory"; the chosen value also becomes the last folder of
     * targetDir.
     */
    interface ResourceDirectoryType {
        // assets目录
        String tAssets = "assets";
        // drawable目录
        String tDrawable = "drawable";
        // raw目录
        String tRaw = "raw";
    }

    /**
     * 清下旧资源
     */
    private void clearOldFolders() {
        try {
            // This is the same parent folder that copyFileFromAsset builds into targetDir, so each
            // child is the folder of one version code.
            String targetParentDir = StaticContext.getContext().getCacheDir().getAbsolutePath() + File.separator + "flutter_resource";
            File parentFile = new File(targetParentDir);
            if (parentFile.isDirectory() && parentFile.listFiles() != null) {
                File[] oldDir = parentFile.listFiles();
                for (File oldFile : oldDir) {
                    // Keeps only the entry whose name equals the current version code; with
                    // version 42, "42" stays while "41" and any other file or folder is deleted.
                    if (!String.valueOf(getVersionCode()).equals(oldFile.getName())) {
                        deleteDirectory(oldFile);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e("ResourceLoaderPlugin", "clearOldFolder -> e=" + e);
        }
    }

    private File createNewFile(String fileName) {
        // fileName may contain subfolders; for example "img/a.png" resolves to
        // targetDir/img/a.png.
        File file = new File(targetDir, fileName);
        try {
            // 目标文件必须位于目标目录内
            if (!file.getCanonicalPath().startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
                UniApi.getLogger().e("ResourceLoaderPlugin", "createNewFile -> file is outside target dir");
                return null;
            }
            // 创建父目录
            if (file.getParentFile() != null && file.getParentFile().mkdirs()) {
                UniApi.getLogger().i("ResourceLoaderPlugin", "createNewFile -> parent dir created");
            } else {
                UniApi.getLogger().i("ResourceLoaderPlugin", "createNewFile -> parent dir is exist or has none parent dir");
            }
            // 创建文件
            if (file.createNewFile()) {
                UniApi.getLogger().i("ResourceLoaderPlugin", "createNewFile -> file created : " + file.getName() + "\n" + ", getAbsolutePath = " + file.getAbsolutePath());
            } else {
                UniApi.getLogger().i("ResourceLoaderPlugin", "createNewFile -> file already exist");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e("ResourceLoaderPlugin", "createNewFile -> e=" + e);
            // Callers treat null as a failure and report an empty path.
            return null;
        }
        return file;
    }

    /**
     * 递归删除文件夹
     */
    private void deleteDirectory(File file) {
        // Children are removed first because File.delete only removes empty folders; when given a
        // plain file, listFiles returns null and the file is deleted directly.
        try {
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File itemFile : files) {
                        if (itemFile.isDirectory()) {
                            deleteDirectory(itemFile);
                        } else {
                            itemFile.delete();
                        }
                    }
                }
                file.delete();
                UniApi.getLogger().i("ResourceLoaderPlugin", "deleteDirectory -> Directory deleted successfully fileName=" + file.getName());
            } else {
                UniApi.getLogger().e("ResourceLoaderPlugin", "Directory not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e("ResourceLoaderPlugin", "deleteDirectory -> e=" + e);
        }
    }

    private int getVersionCode() {
        try {
            PackageInfo packageInfo = StaticContext.getContext().getPackageManager().
                    getPackageInfo(StaticContext.getContext().getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            UniApi.getLogger().w("Exception", e);
        }
        // Reached when the package lookup fails, so the version folder is then named "0".
        return 0;
    }

    /**
     * 将assets/xxx.xx文件内容读取并保存到存储中
     * @param inputStream 输入流
     * @param copyFileName 复制的文件名称
     * @return 返回存储中的文件绝对路径
     */
    private String copyToSdcard(InputStream inputStream, String copyFileName) {
        // The empty string is this class's failure signal; execute maps it to errorCode 2.
        if (inputStream == null) {
            UniApi.getLogger().e("ResourceLoaderPlugin", "copyToSdcard -> inputStream is null!");
            return "";
        }
        try {
            // 第一步: 清理其他版本的旧目录
            clearOldFolders();
            // 第二步: 在父目录中创建文件
            File file = createNewFile(copyFileName);
            if (file != null) {
                // 第三步: 将assets/xxx.xx文件内容读取并保存到存储中
                boolean writeRes = writeToSdcard(file, inputStream);
                UniApi.getLogger().i("ResourceLoaderPlugin", "copyToSdcard -> writeToSdcard result = " + writeRes);
                // 返回结果
                return writeRes ? file.getAbsolutePath() : "";
            } else {
                // writeToSdcard, which would otherwise close the stream, is skipped on this path,
                // so the stream is closed here.
                inputStream.close();
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e("ResourceLoaderPlugin", "copyToSdcard -> e=" + e);
            return "";
        }
    }

    private boolean writeToSdcard(File file, InputStream inputStream) {
        OutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Copies in 1024-byte chunks; read returns -1 at the end of the stream, which ends the
            // loop.
            byte[] buf = new byte[1024];
            int hasRead;
            while ((hasRead = inputStream.read(buf)) > 0) {
                fos.write(buf, 0, hasRead);
            }
            fos.flush();
            // The finally block closes both streams again, so they are also closed when an
            // exception stops the copy part way.
            inputStream.close();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e("ResourceLoaderPlugin", "writeToSdcard catch -> e=" + e);
            // Any failure returns false, and copyToSdcard then returns "".
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                UniApi.getLogger().e("ResourceLoaderPlugin", "writeToSdcard finally -> e=" + e);
            }
        }
    }

    /**
     * 复制res/drawable/、assets/文件
     *
     * @param path 例如: “xxx.xx” 或者 “xxx/xxx.xx”
     * @param rDirectory 资源目录，ResourceDirectoryType
     * @return 资源文件在本地存储的绝对路径
     */
    public synchronized String copyFileFromAsset(String path, String rDirectory) {
        // Synchronized because targetDir is set here and read later by createNewFile; without it,
        // two concurrent calls could write files into each other's directory.
        String absolutePath = "";
        try {
            // 解析目录
            FileSplit fileSplit = new FileSplit(path);
            UniApi.getLogger().i("ResourceLoaderPlugin", "execute -> FileSplit = " + fileSplit);
            // For example "icons/logo.png" is valid, while "README" has no extension and returns
            // "" at once.
            if (!fileSplit.isValid()) {
                UniApi.getLogger().e("ResourceLoaderPlugin", "copyFileFromAsset -> 目录解析异常 path=" + path);
                return "";
            }
            // 拼接存储path，例如：{cacheDir}/flutter_resource/{versionCode}/assets/
            targetDir = StaticContext.getContext().getCacheDir().getAbsolutePath() + File.separator + "flutter_resource" + File.separator + getVersionCode() + File.separator + rDirectory;

            // Empty r_directory values are already replaced by assets in execute, so this
            // comparison and the switch never see null from that caller.
            if (ResourceDirectoryType.tAssets.equals(rDirectory)) {
                // 获取assets资源流
                InputStream inputStream = StaticContext.getApplication().getAssets().open(path);
                // 将流存储到本地
                absolutePath = copyToSdcard(inputStream, path);
            } else {
                // A value other than the three types matches no case, so absolutePath stays "".
                switch (rDirectory) {
                    case ResourceDirectoryType.tDrawable -> {
                        // The lookup uses only the name without extension and ignores the folder,
                        // so "icons/logo.png" looks up drawable "logo"; an unknown name yields 0
                        // and getDrawable(0) throws, which the catch below handles.
                        int resource = StaticContext.getContext().getResources().getIdentifier(fileSplit.fileName, "drawable",
                                StaticContext.getContext().getPackageName());
                        // Drawables that are not bitmaps, such as vector or shape drawables, make
                        // this cast throw ClassCastException, which is also caught below.
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) StaticContext.getApplication().getResources().getDrawable(resource);
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        File file = createNewFile(path);
                        if (file != null) {
                            OutputStream fos = new FileOutputStream(file);
                            // The bitmap is re-encoded as PNG, where the quality argument has no
                            // effect; the file keeps the name from path whatever its extension.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.close();
                            absolutePath = file.getAbsolutePath();
                        } else {
                            absolutePath = "";
                        }
                    }
                    case ResourceDirectoryType.tRaw -> {
                        int resId = StaticContext.getContext().getResources().getIdentifier(fileSplit.fileName, "raw", StaticContext.getContext().getPackageName());
                        Resources resources = StaticContext.getApplication().getResources();
                        // A resId of 0 from a failed lookup makes openRawResource throw
                        // Resources.NotFoundException.
                        InputStream inputStream = resources.openRawResource(resId);
                        absolutePath = copyToSdcard(inputStream, path);
                    }
                }
            }
            UniApi.getLogger().i("ResourceLoaderPlugin", "copyFileFromAsset -> absolutePath =" + absolutePath);
        } catch (Exception e) {
            e.printStackTrace();
            // absolutePath keeps the value it had before the failure, which is "" in every branch
            // until the copy finishes.
            UniApi.getLogger().e("ResourceLoaderPlugin", "copyFileFromAsset -> Exception e=" + e);
        }
        return absolutePath;
    }

    @Override
    protected boolean execute(String action, JSONObject args, JsCallBackContext callbackContext) {
        String path = args.getString("path");
        String rDirectory = args.getString("r_directory");
        UniApi.getLogger().i("ResourceLoaderPlugin", "execute -> path=" + path + ", rDirectory=" + rDirectory);
        // Only path is checked here; an empty r_directory just falls back to assets.
        if (TextUtils.isEmpty(path)) {
            UniApi.getLogger().e("ResourceLoaderPlugin", "execute -> path or rDirectory is null");
            CallBackResult result = new CallBackResult();
            result.addData("errorCode", 1);// path或者rDirectory为空
            result.addData("errorMsg", "path or rDirectory is null");
            handleCallbackOnMainThread(callbackContext, result, false);
        } else {
            // copyFileFromAsset runs on the calling thread; only the callback is moved to the main
            // thread.
            String fileAbsolutePath = copyFileFromAsset(path, TextUtils.isEmpty(rDirectory) ? ResourceDirectoryType.tAssets : rDirectory);
            CallBackResult result = new CallBackResult();
            // An empty path stands for every failure, whether a bad name, an unknown directory or
            // an I/O error.
            if (TextUtils.isEmpty(fileAbsolutePath)) {// 资源位置有误
                result.addData("errorCode", 2);
                result.addData("errorMsg", "path or rDirectory not found");
                result.addData("success", false);
                handleCallbackOnMainThread(callbackContext, result, false);
            } else {
                result.addData("success", true);
                result.addData("filePath", fileAbsolutePath);
                handleCallbackOnMainThread(callbackContext, result, true);
            }
        }
        return true;
    }

    /**
     * 文件路径解析
     */
    static class FileSplit {

        // 资源文件所在父目录
        private String dir = "";
        // 资源文件名称
        private String fileName = "";
        // 资源文件后缀
        private String extension = "";

        /**
         * Splits only the last path component at its last dot; for example "icons/logo.v2.png"
         * gives dir "icons", fileName "logo.v2" and extension "png".
         */
        public FileSplit(String path) {
            try {
                File sourceFile = new File(path);
                // 资源文件所在父目录
                dir = sourceFile.getParent() == null ? "" : sourceFile.getParent();
                // 资源文件名称（含后缀）
                String sourceFileName = sourceFile.getName();
                // 解析资源文件名称
                int extensionSplitIndex = sourceFileName.lastIndexOf('.');
                // Requiring an index above 0 keeps a leading dot in the name: ".nomedia" gives
                // fileName ".nomedia" and an empty extension, so isValid fails.
                fileName = extensionSplitIndex > 0 ? sourceFileName.substring(0, extensionSplitIndex) : sourceFileName;
                // 解析资源文件后缀，只取最后一个 '.' 之后的部分
                extension = extensionSplitIndex > 0 ? sourceFileName.substring(extensionSplitIndex + 1) : "";
                UniApi.getLogger().i("ResourceLoaderPlugin", "FileSplit -> mDir=" + dir +
                                                                            ", mFileName=" + fileName + ", mExtension=" + extension);
            } catch (Exception e) {
                e.printStackTrace();
                UniApi.getLogger().e("ResourceLoaderPlugin", "FileSplit -> 路径解析异常 e=" + e);
            }
        }

        /**
         * 获取文件路径: {fileName}.{extension}
         */
        public String filePortionPath() {
            // 例如：changeicon_logo.webp
            return fileName + "." + extension;
        }

        /**
         * 获取文件全路径，暂未实现，始终返回 null
         */
        public String fileFullPath() {
            return null;
        }

        /**
         * Both a name and an extension are required; for example "Makefile" is rejected.
         */
        public boolean isValid() {
            return (!TextUtils.isEmpty(fileName)) && (!TextUtils.isEmpty(extension));
        }

        @NonNull
        @Override
        public String toString() {
            return "mDir=" + dir + "," +
                    "mFileName=" + fileName + "," +
                    "mExtension=" + extension + "," +
                    "mRelativePath=" + null +
                    ",";
        }
    }

    /**
     * Posts to the main looper because execute may run on a worker thread; success picks between
     * callback.success and callback.error with the same result.
     */
    public void handleCallbackOnMainThread(final JsCallBackContext callback, final CallBackResult result,
                                           final Boolean success) {
        // 处理结果
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UniApi.getLogger().e("ResourceLoaderPlugin", "handleCallbackOnMainThread -> isMain=" + (Looper.myLooper() == Looper.getMainLooper()));
                if (success) {
                    callback.success(result);
                } else {
                    callback.error(result);
                }
            }
        });
    }
}
