/*
 * Reads packaged asset files into byte arrays and merges an item's data into a default template
 * from an IPreViewHelper. Any merge call that sets a failure reason has that reason tracked
 * through TrackUtil exactly once, from a finally block, whether the call returns normally or after
 * an exception.
 */
package com.zenvelix.android.performance.render;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.config.TrackUtil;
import com.zenvelix.android.performancev2.data.vo.ItemVO;

import mivevan.android.uniapi.UniApi;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TemplateRenderUtil {

    public static String TAG = "LoadManger";

    /**
     * Opens the asset, sizes the buffer from available() and fills it with one read. Returns null
     * if the asset cannot be opened or read. Closing the buffered wrapper also closes the asset
     * stream.
     */
    public static byte[] getAssertsFile(Context context,String fileName) {
        AssetManager assetManager = context.getAssets();
        InputStream is = null;

        try {
            is = assetManager.open(fileName);
            if(is == null){
                return null;
            }
        } catch (IOException e2) {
            UniApi.getLogger().w(TAG,e2);
            return null;
        }
        BufferedInputStream bis1 = null;
        try {
            bis1 = new BufferedInputStream(is);
            byte[] result = new byte[bis1.available()];
            bis1.read(result);
            return result;
        } catch (IOException e3) {
            return null;
        } finally {
            try {
                if(bis1 != null){
                    bis1.close();
                }
            } catch (Exception e) {
                UniApi.getLogger().w(TAG,e);
            }
        }
    }

    /**
     * Reasons are chosen in the order item_empty, template_empty, then data_empty and merge_error.
     * A null merge result overwrites data_empty with merge_error. Null data with a non-null merge
     * result returns the merged object but still tracks data_empty.
     */
    public Object mergeTemplateData(String itemId, ItemVO item, String spm, String tabId, IPreViewHelper preViewHelper) {
        String failReason = "";
        try {
            Object mergerData = null;
            if (!TextUtils.isEmpty(itemId) && item != null && preViewHelper != null) {
                Object template = preViewHelper.getDefaultTemplate();
                if(template != null){
                    Object itemData = item.data;
                    if(itemData == null){
                        failReason = "data_empty";
                    }
                    // the merge is attempted even without item data
                    mergerData = preViewHelper.mergeTemplateData(itemData, template);
                    if(mergerData == null){
                        failReason = "merge_error";
                    }
                } else {
                    failReason = "template_empty";
                }
            } else {
                failReason = "item_empty";
            }
            return mergerData;
        } catch (Exception e) {
            // An exception thrown before any reason is set is tracked under its own reason.
            e.printStackTrace();
            if(TextUtils.isEmpty(failReason)){
                failReason = "exception";
            }
            return null;
        } finally {
            // This runs after either return path and uses whichever reason was set last.
            if(!TextUtils.isEmpty(failReason)){
                TrackUtil.onPreviewFullCacheMiss(itemId, spm, tabId, failReason);
            }
        }
    }
}
