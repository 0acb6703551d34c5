/*
 * Router filter that, for an intent whose data URI host is flutter_view or flutter_transparent and
 * whose path is non-empty, builds a virtual Flutter page URL from that path and asks the resource
 * manager to check its manifest in the Router state, then passes the intent on unchanged.
 */
package mivevan.android.unicorn.router;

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
import mivevan.android.unicorn.urc.ResourceManager;

@RouterConfig(sort = 16200)
@AutoService(RouterIntentFilter.class)
public class ManifestIntercept implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context from, Intent intent, RouterChain chain) {

        try {
            Uri uri = intent.getData();

            if (uri != null && StringUtils.equalsAny(uri.getHost(), "flutter_view", "flutter_transparent")) {

                if (!TextUtils.isEmpty(uri.getPath())) {
                    String pageUrl = ResourceManager.buildVirtualFlutterUrl(uri.getPath());
                    ResourceManager.getInstance().checkManifestWithUrl(pageUrl, ResourceManager.State.Router);
                }
            }

        } catch (Throwable e) {
            // A failed manifest check is only logged as a warning, so routing still continues to
            // the next filter.
            UniApi.getLogger().w("Nav.ZenvelixNavigator", e);
        }

        return chain.proceed(from, intent);
    }
}
