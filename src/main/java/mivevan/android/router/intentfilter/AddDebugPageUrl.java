/*
 * Router filter that, when the url_router/page_url_switch_v2 config flag is on, records the
 * destination URL as a page_url extra. For zenvelix: URIs it first appends a params query
 * parameter: a JSON object of short extras not already present as query parameters. The recorded
 * string shows page: in place of zenvelix:. It never blocks navigation: the chain proceeds after
 * success and after any caught error alike.
 */
package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.uniapi.UniApi;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RouterConfig(sort = 15000)
@AutoService(RouterIntentFilter.class)
public class AddDebugPageUrl implements RouterIntentFilter {
    /**
     * Read once when the filter is constructed; a later config change does not affect this
     * instance.
     */
    boolean debugUrlEnabled = UniApi.getConfigCenter().getBoolean("url_router", "page_url_switch_v2", false);

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        // 开关打开时，把 extras 拼进 params 参数，记录为 page_url
        if (debugUrlEnabled) {
            try {
                Uri uri = intent.getData();
                // A null data URI throws here. The exception is logged, no page_url
                // is recorded, and the chain still proceeds.
                if ("zenvelix".equals(uri.getScheme())) {
                    Set<String> queryParamNames = uri.getQueryParameterNames();
                    Uri.Builder routerUriBuilder = uri.buildUpon();
                    // Local list of four names, separate from and shorter than
                    // RouterUtils.reservedParams; only these extras are held back here.
                    List<String> reservedParams = Arrays.asList(
                            "ut-map",
                            "ActivityName",
                            "startActivityForResult",
                            "_fli_nav_time"
                    );
                    JSONObject paramsObj = new JSONObject();
                    Bundle extras = intent.getExtras();
                    if (extras == null) {
                        extras = new Bundle();
                    }
                    for (String key : extras.keySet()) {
                        if (!queryParamNames.contains(key) && !reservedParams.contains(key)) {
                            Object value = extras.get(key);
                            // Only non-null values whose toString is under 30 characters are kept.
                            // A 40-character string extra is left out of params.
                            if (value != null && value.toString().length() < 30) {
                                paramsObj.put(key, value);
                            }
                        }
                    }
                    // Appended even when nothing qualified, so an intent with no usable extras
                    // gets params={}.
                    uri = routerUriBuilder.appendQueryParameter("params",
                            paramsObj.toJSONString()).build();
                }

                final String value = uri.toString();
                // URLs of 1024 characters or more are not recorded. The zenvelix: scheme is reported
                // as page:.
                if (value.length() < 1024) {
                    intent.putExtra("page_url",
                            value.replace("zenvelix:", "page:"));
                }
            } catch (Exception e) {
                UniApi.getLogger().e("Nav.ZenvelixNavigator", e);
            }
        }

        return chain.proceed(context, intent);
    }
}
