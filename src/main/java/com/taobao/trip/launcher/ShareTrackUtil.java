/*
 * Reports where a share link that opened an activity came from. It takes the "url" extra from the
 * launching intent, URL-decodes it, reads its shareId query parameter and sends it to
 * TripUserTrack as a "UT" event with id 5005. A shareId of the form "source:track" is split, with
 * the first part as the event argument and the second as a JSON payload under "track"; any other
 * shareId is sent whole without a payload. Launches whose data URI authority is "show_password"
 * are skipped, and any Exception is only logged.
 */
package com.taobao.trip.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.util.TLog;

import java.net.URLDecoder;

import org.json.JSONObject;

public class ShareTrackUtil {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(2085364998);
    }

    public static void trackShareSource(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (activity != null) {
                try {
                    Intent intent = activity.getIntent();
                    if (intent != null) {
                        // A null data URI passes this check; only an explicit "show_password"
                        // authority stops tracking.
                        if (intent.getData() == null || !"show_password".equals(intent.getData().getAuthority())) {
                            if (intent.getExtras() != null) {
                                if (intent.getExtras().containsKey("url")) {
                                    String string = intent.getExtras().getString("url");
                                    if (!TextUtils.isEmpty(string)) {
                                        string = Uri.parse(URLDecoder.decode(string)).getQueryParameter("shareId");
                                        if (!TextUtils.isEmpty(string)) {
                                            TLog.d("ShareTrackUtil", "\u5206\u4eab\u5524\u8d77\u5916\u90e8\u6765\u6e90\u7edf\u8ba1\uff1a" + string);
                                            if (string.contains(":")) {
                                                // Example: "abc:xyz" splits into ["abc", "xyz"],
                                                // sending argument "abc" and payload
                                                // {"track":"xyz"}. "abc:" splits into ["abc"]
                                                // because trailing empty parts are dropped, and
                                                // ":xyz" gives an empty first part; both fall
                                                // through to the plain event below.
                                                String[] split = string.split(":");
                                                if (split.length >= 2) {
                                                    if (!TextUtils.isEmpty(split[0])) {
                                                        JSONObject payload = new JSONObject();
                                                        payload.put("track", split[1]);
                                                        TripUserTrack.getInstance().trackOriginalCommitEvent("UT", 5005, payload.toString(), split[0], null, null);
                                                        return;
                                                    }
                                                }
                                            }
                                            // Reached when the shareId has no colon or its split
                                            // fails the checks above; the whole shareId is the
                                            // argument and no payload is sent.
                                            TripUserTrack.getInstance().trackOriginalCommitEvent("UT", 5005, null, string, null, null);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // JSON, decoding or parsing failures end up here and are logged as warnings;
                    // nothing is rethrown to the activity.
                    TLog.w("ShareTrackUtil", "Failed to track ShareId: " + e.toString());
                }
            }
            return;
        }
        ipChange.ipc$dispatch("a.(Landroid/app/Activity;)V", new Object[]{activity});
    }
}
