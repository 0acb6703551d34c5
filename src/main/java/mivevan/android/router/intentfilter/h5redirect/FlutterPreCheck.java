/*
 * Makes a flutter_view or flutter_transparent data Uri agree with the flutter_path extra. A Uri
 * path is copied into the extra and marks the intent un_flutter, while an empty path is filled in
 * from the extra.
 */
package mivevan.android.router.intentfilter.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.auto.service.AutoService;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;

@AutoService(RouterIntentFilter.class)
@RouterConfig(sort = 1400, virtual = true)
public class FlutterPreCheck implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        try {
            Uri uri = intent.getData();

            if (StringUtils.equalsAny(uri.getAuthority(), "flutter_view", "flutter_transparent")) {
                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    // An un_flutter value the caller already set, even false, is left as it is.
                    if (!intent.hasExtra("un_flutter")) {
                        intent.putExtra("un_flutter", true);
                    }
                    // The extra is overwritten on every pass, so it matches the Uri path.
                    intent.putExtra("flutter_path", path);
                } else {
                    String flutterPath = intent.getStringExtra("flutter_path");
                    if (!TextUtils.isEmpty(flutterPath)) {
                        uri = uri.buildUpon().path(flutterPath).build();
                        intent.setData(uri);
                    }
                }
            }
        } catch (Exception e) {
            // A missing data Uri throws above and is only logged; the chain is still called.
            UniApi.getLogger().d("Nav.ZenvelixNavigator", e.getMessage(), e);
        }
        return chain.proceed(context, intent);
    }
}
