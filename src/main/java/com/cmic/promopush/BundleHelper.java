/*
 * Static helpers write actId, responseTime and contactId into a ConcurrentBundle, storing an empty
 * string for null so each key is always set.
 */
package com.cmic.promopush;

import com.cmic.tyrz_android_common.utils.ConcurrentBundle;

public class BundleHelper {

    public static void putActId(ConcurrentBundle data, String actId) {
        data.putString("actId", actId == null ? "" : actId);
    }

    public static void putResponseTime(ConcurrentBundle data, String time) {
        data.putString("responseTime", time == null ? "" : time);
    }

    public static void putContactId(ConcurrentBundle data, String contactId) {
        data.putString("contactId", contactId == null ? "" : contactId);
    }
}
