// Replacement for the config-center SDK's pending receipts: kept in memory until the next detail request takes them
// as a JSON list.
package com.taobao.wswitch.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.model.ReceiptInfo;

import java.util.ArrayList;
import java.util.List;

public class ReceiptUtil {
    private static final List<ReceiptInfo> RECEIPTS = new ArrayList<>();
    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static synchronized void addReceipt(ReceiptInfo info) {
        if (info != null) {
            RECEIPTS.add(info);
        }
    }

    /**
     * Null when no receipt is pending.
     */
    public static synchronized String getAndClearReceiptInfoListInJson() {
        if (RECEIPTS.isEmpty()) {
            return null;
        }
        String json = JSON.toJSONString(new ArrayList<>(RECEIPTS));
        RECEIPTS.clear();
        return json;
    }
}
