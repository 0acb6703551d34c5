/*
 * Gives Flutter-bound navigation intents a flutter_view or flutter_transparent data Uri and a
 * "url" extra. First, one of three cases applies: a Uri already on a Flutter host, an intent
 * marked as Flutter by its un_flutter and flutter_path extras, or a zenvelix act_webview intent
 * whose "url" extra is a Flutter URL. A second stage then applies the overlay flag to the "url"
 * extra and to the data host, and the intent goes on down the chain.
 */
package mivevan.android.router.intentfilter.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.auto.service.AutoService;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.router.Anim;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.uniapi.UniApi;

@AutoService(RouterIntentFilter.class)
@RouterConfig(sort = 7000, virtual = true)
public class FlutterIntercept implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {

        Uri uri = intent.getData();

        // Only the authority is rewritten, so scheme, path and query are kept; the transparent
        // flag may come from the Uri query or from the extra.
        if (uri != null && StringUtils.equalsAny(uri.getHost(), "flutter_view", "flutter_transparent") && !TextUtils.isEmpty(uri.getPath())) {
            boolean isTransparent = (UrlFlagUtils.isBackgroundTransparent(uri) || intent.getBooleanExtra("_fli_background_transparent", false));
            if (isTransparent) {
                uri = uri.buildUpon().authority("flutter_transparent").build();
                intent.setData(uri);
            }
            if (!intent.hasExtra("url")) {
                intent.putExtra("url", uri.toString());
            }
        } else if (UrlFlagUtils.isFlutterIntent(intent)) {
            boolean isTransparent = (UrlFlagUtils.isBackgroundTransparent(uri) || intent.getBooleanExtra("_fli_background_transparent", false));
            uri = uri.buildUpon().scheme("zenvelix").authority(isTransparent ? "flutter_transparent" : "flutter_view").path(intent.getStringExtra("flutter_path")).build();
            intent.setData(uri);
            if (!intent.hasExtra("url")) {
                intent.putExtra("url", uri.toString());
            }
        } else if (uri != null && "zenvelix".equals(uri.getScheme()) && "act_webview".equals(uri.getHost())) {
            String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                Uri orgiUri = Uri.parse(url);
                if (UrlFlagUtils.isFlutterUrl(orgiUri)) {
                    // flutter页面 打开其他业务露面需要识别透明页中url中透明标识
                    boolean isTransparent = UrlFlagUtils.isBackgroundTransparent(orgiUri);
                    // Only the data changes here; the "url" extra still holds the H5 url, which
                    // the overlay stage below reads.
                    uri = uri.buildUpon().scheme("zenvelix").authority(isTransparent ? "flutter_transparent" : "flutter_view").path(orgiUri.getQueryParameter("flutter_path")).build();
                    intent.setData(uri);
                }
            }
        }

        if (uri != null && StringUtils.equalsAny(uri.getHost(), "flutter_view", "flutter_transparent") && intent.getStringExtra("url") != null) {
            Uri originUri = Uri.parse(intent.getStringExtra("url"));
            boolean overlay = UriUtils.getBooleanQueryParameter(originUri, "_fli_overlay", false);
            // An overlay asked for by extra is copied into the url query, so both sources are
            // treated alike below.
            if (!overlay && intent.getBooleanExtra("_fli_overlay", false)) {
                originUri = originUri.buildUpon().appendQueryParameter("_fli_overlay", "true").build();
                overlay = true;
            }
            if (overlay) {
                boolean enableOverlay = UniApi.getConfigService().getBoolean("zenvelix_unicorn", "enableOverlay", true);
                if (enableOverlay) {
                    // Any earlier _fli_anim_type is removed before _fli_anim_type=present is
                    // appended, and the data moves to the transparent host.
                    intent.putExtra("url", UriUtils.removeQueryParameter(originUri, "_fli_anim_type").buildUpon().appendQueryParameter("_fli_anim_type", Anim.present.name()).build().toString());
                    if (!"flutter_transparent".equals(uri.getHost())) {
                        intent.setData(uri.buildUpon().authority("flutter_transparent").build());
                    }
                } else {
                    // With enableOverlay off, the flag is removed from the url, including one just
                    // copied from the extra.
                    intent.putExtra("url", UriUtils.removeQueryParameter(originUri, "_fli_overlay").toString());
                }
            }
        }

        return chain.proceed(context, intent);
    }
}
