/*
 * Lets a navigation close the page it starts from. The flag _fli_popBeforeOpen can come from the
 * url extra's query or from a boolean extra. When it is true and the context is an Activity, that
 * activity is finished with its transition animation suppressed. The finish is posted to the main
 * looper, so on the main thread it runs only after this filter and the rest of the chain return.
 */
package mivevan.android.router.intentfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.auto.service.AutoService;

import mivevan.android.common.utils.UriUtils;
import mivevan.android.uniapi.UniApi;

import app.bridge.PrefixedBuilderFactory;

@RouterConfig(sort = 12000)
@AutoService(RouterIntentFilter.class)
public class PopBeforeOpen implements RouterIntentFilter{

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        boolean hasPopParamInUrl = false;

        if (intent.hasExtra("url")) {
            String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                try {
                    // A parse failure is logged and treated as false.
                    hasPopParamInUrl = UriUtils.getBooleanQueryParameter(uri, "_fli_popBeforeOpen", false);
                } catch (Exception e) {
                    UniApi.getLogger().e("Nav.isPopBeforeOpen", e);
                }
            }
        }

        // A true URL parameter wins. A false or missing one falls back to the boolean extra, so
        // extra true still pops.
        boolean isPopBeforeOpen = hasPopParamInUrl ? true : intent.getBooleanExtra("_fli_popBeforeOpen", false);
        if (isPopBeforeOpen && context instanceof Activity) {
            UniApi.getLogger().d("Nav.ZenvelixNavigator", PrefixedBuilderFactory.newBuilder(
                    "popBeforeOpen=true, finish activity: ").
                    append(((Activity) context).getIntent().getDataString()).toString());
            // 在主线程结束当前页面
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        // overridePendingTransition(0, 0) right after finish suppresses the
                        // closing animation.
                        @Override
                        public void run() {
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    });
        }
        return chain.proceed(context, intent);
    }
}
