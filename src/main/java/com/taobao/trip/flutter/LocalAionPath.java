package com.taobao.trip.flutter;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.io.File;

/**
 * Answers with the local path of the bundled fly.sql, copying it out of the assets first when
 * this app version has no copy yet (see FlySqlCopyTask). The copy runs off the calling thread.
 */
@JsApiMetaData(securityLevel = 0, method = {"local_aion_path"})
@AutoService(JsApiPlugin.class)
public class LocalAionPath extends JsApiPlugin {

    @Override
    protected boolean execute(String s, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        GlobalExecutorService.getInstance().execute(new FlySqlCopyTask(this, jsCallBackContext));
        return true;
    }

    /**
     * Copies asset fly.sql to files/fbase/<versionName>/fly.sql once per app version, then reports
     * {"success", "path"} to the JS callback.
     */
    static class FlySqlCopyTask implements Runnable {
        final JsCallBackContext context;

        FlySqlCopyTask(LocalAionPath path, JsCallBackContext context) {
            this.context = context;
        }

        @Override
        public void run() {
            final JSONObject data = new JSONObject();
            data.put("success", false);

            try {
                AssetManager assetManager = StaticContext.getContext().getAssets();
                String version = VersionUtils.getVersionName(StaticContext.getContext());
                File assetFile = new File(StaticContext.getContext().getFilesDir(), "/fbase/" + version + "/fly.sql");
                if (!assetFile.exists()) {
                    try {
                        // A missing copy for this version clears the whole fbase directory, so copies
                        // from older versions are removed.
                        File rootFile = new File(StaticContext.getContext().getFilesDir(), "/fbase");
                        if (rootFile.exists()) {
                            FileUtil.delete(rootFile);
                        }

                        String localFilePath = assetFile.getPath() + ".tmp";
                        File localFile = new File(localFilePath);
                        if (!localFile.exists()) {
                            if (!localFile.getParentFile().exists()) {
                                localFile.getParentFile().mkdirs();
                            }

                            localFile.createNewFile();
                        }

                        if (FileUtil.writeStreamToFile(assetManager.open("fly.sql"), localFile)) {
                            localFile.renameTo(assetFile);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (assetFile.exists()) {
                            FileUtil.delete(assetFile);
                        }
                    }
                }

                // success becomes true only inside the main-thread post. Failure paths call back on
                // the current thread with success false.
                if (assetFile.exists()) {
                    data.put("path", assetFile.getAbsolutePath());
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        @Override
                        public void run() {
                            data.put("success", true);
                            FlySqlCopyTask.this.context.success(data.toJSONString());
                        }
                    });
                } else {
                    this.context.success(data.toJSONString());
                }
            } catch (Exception e) {
                this.context.success(data.toJSONString());
            }

        }
    }
}
