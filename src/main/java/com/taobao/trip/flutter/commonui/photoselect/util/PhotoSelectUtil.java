/*
 * Resolves a content Uri to a file path by querying its "_data" column through the context's
 * ContentResolver.
 */
package com.taobao.trip.flutter.commonui.photoselect.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class PhotoSelectUtil {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1509234474);
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        IpChange ipChange = $ipChange;
        // When $ipChange is set, the call goes to its ipc$dispatch and the local body is skipped;
        // every method in these files follows this pattern.
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("a.(Landroid/content/Context;Landroid/net/Uri;)Ljava/lang/String;", new Object[]{context, uri});
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            // Only the first row is read; a null cursor or an empty result raises an exception
            // that is caught below, logged, and turned into null.
            cursor.moveToNext();
            return cursor.getString(cursor.getColumnIndex("_data"));
        } catch (Exception e) {
            Log.w("StackTrace", e);
            return null;
        } finally {
            // The cursor is closed on both the success and the failure path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
