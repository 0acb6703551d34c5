/*
 * Opens the pages that Flutter asks the native side to show. URLs starting with
 * "hotelalliancemerchant" go to an external app through an ACTION_VIEW intent, but only after
 * checking that the app's package is installed. Every other URL goes to
 * NavHelper.openPageForResult with the request code. When the part of the URL before '?' contains
 * "flutter", the JSON in its "params" query parameter is parsed into a map and packed, with
 * container options, into the extras.
 */
package com.taobao.trip.flutter.router;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.flutter.SerializableMap;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.util.TLog;

import java.util.HashMap;
import java.util.Map;

public class FlutterRouterManager {

    private static final String TAG = FlutterRouterManager.class.getSimpleName();

    private FlutterRouterManager() {
    }

    /**
     * A null url is ignored. The extras argument is never read; only url and requestCode shape the
     * navigation.
     */
    public void openUrl(Context context, String url, int requestCode, Map<String, Object> extras) {
        if (url == null) {
            return;
        }
        if (url.startsWith("hotelalliancemerchant")) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.setData(uri);
            PackageInfo info = null;
            try {
                // A missing package throws NameNotFoundException, which leaves info null and leads
                // to the toast below instead of a launch.
                info = context.getPackageManager().getPackageInfo("com.futurehotel.app.hotelalliancemerchant", 0);
            } catch (PackageManager.NameNotFoundException e) {
                TLog.e(TAG, e.getStackTrace().toString());
            }
            if (info == null) {
                Toast.makeText(context, "没有匹配的APP，请下载安装", Toast.LENGTH_SHORT).show();
            } else {

                // startActivity can still fail when the package is present, so the same "no
                // matching app" toast is shown on any exception.
                try {
                    context.startActivity(it);
                } catch (Exception e) {
                    TLog.e(TAG, e.getStackTrace().toString());
                    Toast.makeText(context, "没有匹配的APP，请下载安装", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            String[] urls = url.split("\\?");
            String pageName = null;
            if (urls != null) {
                pageName = urls[0];
            }
            if (pageName != null) {
                if (pageName.contains("flutter")) {
                    Intent intent = new Intent();
                    SerializableMap serializableMap = new SerializableMap();
                    serializableMap.setMap(parseParams(url));
                    // The page name without its query goes under "url" and the parsed map under
                    // "params", while the full url is still passed to NavHelper.
                    intent.putExtra("background_mode", "opaque")
                            .putExtra("destroy_engine_with_activity", false)
                            .putExtra("url", pageName)
                            .putExtra("params", serializableMap);

                    NavHelper.openPageForResult(context, url, intent.getExtras(), requestCode);
                } else {
                    NavHelper.openPageForResult(context, url, null, requestCode);
                }
            }
        }
    }

    /**
     * Yields an empty HashMap when there is no "params" query parameter; otherwise it yields the
     * JSON object parsed from it, so params={"id":1} gives {id=1}.
     */
    private Map parseParams(String url) {
        Map newMap = new HashMap();
        String arguments = Uri.parse(url).getQueryParameter("params");
        if (arguments != null) {
            newMap = JSONObject.parseObject(arguments);
        }
        return newMap;
    }

    public enum Type {
        START_APP,
        FORGROUND
    }

    public static FlutterRouterManager getInstance() {

        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first used, on the first getInstance call, and class
         * initialization guarantees a single instance.
         */
        private static FlutterRouterManager instance = new FlutterRouterManager();

        public static FlutterRouterManager getInstance() {
            return instance;
        }
    }
}
