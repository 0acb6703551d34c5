/*
 * Polls on the main thread every 10 ms for an image file that may not be on disk yet, then answers
 * the JavaScript callback with its path or an error. Each run does one of three things: it
 * succeeds, it schedules a fresh copy with count plus one, or it gives up. The same result object
 * and callback are passed along the whole chain.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.uniapi.UniApi;

import java.io.File;

class CheckImageFileTask implements Runnable {
    final DownloadImagePlugin plugin;
    final JSONObject result;
    final JsCallBackContext callback;
    final File file;
    final int count;
    final String url;

    CheckImageFileTask(DownloadImagePlugin plugin, File file, JSONObject result, JsCallBackContext callback, int count, String url) {
        this.plugin = plugin;
        this.file = file;
        this.result = result;
        this.callback = callback;
        this.count = count;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            if (this.file.exists()) {
                this.result.put("path", this.file.getAbsolutePath());
                this.callback.success(this.result.toJSONString());
            } else if (this.count < 10) {
                new Handler(Looper.getMainLooper()).postDelayed(new CheckImageFileTask(this.plugin, this.file, this.result, this.callback, this.count + 1, this.url), 10);
            } else {
                this.result.put("errorMsg", "Load Image Failed!");
                this.callback.error(this.result.toJSONString());
                UniApi.getLogger().d("DownloadImagePlugin.checkFileOvertime", "image file not find.(" + this.url + ")");
            }
            UniApi.getLogger().d("DownloadImagePlugin.checkFile", "find image file. (" + this.count + "," + this.url + ")");
        } catch (Exception e) {
            UniApi.getLogger().e("DownloadImagePlugin.checkFile", e.getMessage(), e);
        }
    }
}
