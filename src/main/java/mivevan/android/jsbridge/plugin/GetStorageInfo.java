/*
 * Reports the total and available size of the device's internal data partition, in bytes. The
 * StatFs work runs on the global executor, and the success answer is posted back to the main
 * looper. Every result carries a "success" flag, and a failure answers with success false rather
 * than an error.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import java.io.File;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = {"get_storage_info"}, securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class GetStorageInfo extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject data, final JsCallBackContext callback) {
        // The measurement runs off the calling thread, and execute returns true at once; the
        // answer comes later through the callback.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject ret = new JSONObject();
                // Starts as false so that the exception path sends a failed result without extra
                // work.
                ret.put("success", false);
                try {
                    // 获取手机内部存储空间
                    final File path = Environment.getDataDirectory();
                    StatFs stat = new StatFs(path.getAbsolutePath());
                    long blockSize = stat.getBlockSizeLong();
                    long totalBlocks = stat.getBlockCountLong();
                    long availableBlocks = stat.getAvailableBlocksLong();
                    // 字节
                    long totalMemorySize = totalBlocks * blockSize;
                    long availableSize = availableBlocks * blockSize;
                    Log.e("[StorageCheck]", "total: " + totalMemorySize + ", available: " + availableSize);
                    ret.put("total", totalMemorySize);
                    ret.put("available", availableSize);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is set to true only inside the posted runnable, just before
                            // the result is delivered.
                            ret.put("success", true);
                            callback.success(ret.toJSONString());
                        }
                    });
                } catch (Exception e) {
                    // The JSON still holds success false plus any fields set before the failure.
                    callback.success(ret.toJSONString());
                }
            }
        });
        return true;
    }
}
