/*
 * Keeps one process-wide text trace of activities entering and leaving. logEnter and logExit turn
 * an activity into a label through describeActivity, and appendLog then adds "label-in@time->" or
 * "label-out@time->" to the static buffer. toString returns the whole buffer, and this class never
 * trims or clears it.
 */
package mivevan.android.appcompat;

import android.app.Activity;
import android.net.Uri;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.router.RouterUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CodeFlowTracker {

    /**
     * The field is static, so every caller shares one trace. The value 1000 is only the starting
     * capacity, and the builder grows past it.
     */
    private static StringBuilder trace = new StringBuilder(1000);

    /**
     * For example, clazz "HomeActivity" and methodName "in" at 09:05:01.123 append
     * "HomeActivity-in@09:05:01.123->". A new SimpleDateFormat is built on every call.
     */
    private void appendLog (String clazz, String methodName) {
        trace.append(clazz)
            .append("-")
            .append(methodName)
            .append("@")
            .append(new SimpleDateFormat("HH:mm:ss.SSS", Locale.PRC).format(new Date()))
            .append("->");
    }

    /**
     * The label is the class's simple name, followed by the intent's data URI in parentheses when
     * there is one. When RouterUtils.isWebViewUrl holds for the URI, the "url" extra is shown
     * instead; otherwise the URI is shown without its query and fragment. Any exception in this
     * branch falls back to that stripped intent URI.
     */
    private String describeActivity(Activity activity) {
        StringBuilder clazz = new StringBuilder();
        clazz.append(activity.getClass().getSimpleName());
        if (activity.getIntent() != null) {
            Uri uri = activity.getIntent().getData();
            if(uri != null) {
                clazz.append("(");
                try {
                    String url;
                    if(RouterUtils.isWebViewUrl(uri.toString())) {
                        url = activity.getIntent().getStringExtra("url");
                        Uri parse = Uri.parse(url);
                        // flutter container pages are logged by their flutter_path
                        if(StringUtils.equalsAny(uri.getHost(), "flutter_view", "flutter_transparent")
                                && StringUtils.equalsAny(parse.getHost(), "cdn.example", "icdn.example")) {
                            String path = parse.getQueryParameter("flutter_path");
                            // This keeps the intent URI's scheme and host and swaps its path for
                            // the flutter_path value.
                            url = uri.buildUpon().clearQuery().fragment("").path(path).toString();
                        } else {
                            url = RouterUtils.normalizeUrl(url);
                        }
                        clazz.append(url);
                    } else {
                        clazz.append(uri.buildUpon().clearQuery().fragment("").toString());
                    }
                } catch (Exception e) {
                    clazz.append(uri.buildUpon().clearQuery().fragment("").toString());
                }
                clazz.append(")");
            }
        }
        return clazz.toString();
    }

    public static CodeFlowTracker getInstance() {
        return Holder.instance;
    }

    public void logEnter(Activity activity) {
        appendLog(describeActivity(activity), "in");
    }

    public void logExit(Activity activity) {
        appendLog(describeActivity(activity), "out");
    }

    @Override
    public String toString() {
        return trace.toString();
    }

    private static class Holder {
        static CodeFlowTracker instance = new CodeFlowTracker();
    }

    private CodeFlowTracker() {}

}
