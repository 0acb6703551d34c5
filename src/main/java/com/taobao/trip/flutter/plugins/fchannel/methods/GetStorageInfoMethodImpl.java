/*
 * Reports the size of the data partition as JSON. The param is not read. Unlike appInfo, the byte
 * counts are written as JSON numbers.
 */
package com.taobao.trip.flutter.plugins.fchannel.methods;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

@Keep
@AutoService(GetStorageInfoMethod.Api.class)
public class GetStorageInfoMethodImpl implements GetStorageInfoMethod.Api {

    @Override
    public String call(String param) {
        Map map = new HashMap();
        // Set to false first, so a failure gives only {"success":false} without total or
        // available.
        map.put("success", false);
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            long blockSize = statFs.getBlockSizeLong();
            long totalBlocks = statFs.getBlockCountLong();
            long availableBlocks = statFs.getAvailableBlocksLong();
            // Bytes equal block size times block count. For example, 4096-byte blocks with 1000
            // blocks give 4096000.
            long total = blockSize * totalBlocks;
            // Counts only the blocks open to apps, so it can be lower than the free space the
            // filesystem reports.
            long free = availableBlocks * blockSize;
            Log.e("[StorageCheck]", "total: " + total + ", available: " + free);
            map.put("total", total);
            map.put("available", free);
            map.put("success", true);
        } catch (Exception e) {
            UniApi.getLogger().e("GetStorageInfoMethod", e);
        }

        return JSON.toJSONString(map);
    }
}
