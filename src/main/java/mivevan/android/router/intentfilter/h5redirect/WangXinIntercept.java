package mivevan.android.router.intentfilter.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.auto.service.AutoService;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.router.utils.UrlFlagUtils;

import java.nio.charset.Charset;

@AutoService(RouterIntentFilter.class)
@RouterConfig(sort = 9000)
public class WangXinIntercept implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        Uri uri = intent.getData();
        if (uri != null && StringUtils.equalsAny(uri.getScheme(), "zenvelix") && StringUtils.equalsAny(uri.getHost(), "act_webview")
                && intent.getStringExtra("url") != null) {
            String url = intent.getStringExtra("url");
            Uri orgiUri = Uri.parse(url);
            // Matching uses a host suffix and a case-insensitive path; see
            // UrlFlagUtils.isWangXinAdUrl.
            if (UrlFlagUtils.isWangXinAdUrl(orgiUri)) {
                String sellName = orgiUri.getQueryParameter("to_user");
                if (!TextUtils.isEmpty(sellName)) {
                    try {
                        // The Base64-decoded bytes are read as GBK text.
                        intent.putExtra("sellName", new String(Base64.decode(sellName, Base64.DEFAULT), Charset.forName("gbk")));
                    } catch (IllegalArgumentException e) {
                        // to_user is not valid Base64; no seller name is passed.
                    }
                }
                // The data is replaced even when to_user is missing or invalid, and the url extra
                // is left in place for later filters.
                intent.setData(Uri.parse("zenvelix://wangxinchat"));
            }
        }
        return chain.proceed(context, intent);
    }
}
