/*
 * Debounces repeated navigation. If an intent's target URL equals the previous one and arrives
 * less than 1000 ms later, the filter returns false instead of proceeding. The last URL and time
 * are static, so they are shared by every instance. For act_webview, webview and weex_view hosts
 * the compared URL is the url extra, which tells apart different pages opened in the same
 * container. Intents without data skip the check.
 */
package mivevan.android.router.intentfilter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.uniapi.UniApi;

import app.bridge.ThreeStringBuilder;

@RouterConfig(sort = 1000)
@AutoService(RouterIntentFilter.class)
public class FirstCheck implements RouterIntentFilter{
    private static long lastClickTime = System.currentTimeMillis();
    private static String lastUrl = "";

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        // Warning only in debuggable builds; navigation still continues with the Application
        // context.
        if (context instanceof Application && EnvironUtils.isDebuggable()) {
            Toast.makeText(context, "Nav跳转时，context请使用Actitivy类型！", Toast.LENGTH_LONG).show();
        }
        Uri sourceUri = intent.getData();
        UniApi.getLogger().d("Nav.ZenvelixNavigator", "intent.getData(): " + sourceUri);
        if (sourceUri != null) {
            String uri = "";
            boolean isFastClick = false;
            if(null != intent.getData() ) {
                uri = intent.getData().toString();
                if ( StringUtils.equalsAny(intent.getData().getAuthority(), "act_webview", "webview", "weex_view") ) {
                    // Becomes null when the extra is absent. null never matches, and it is then
                    // stored as lastUrl.
                    uri = intent.getStringExtra("url");
                }
                long curTime = System.currentTimeMillis();
                // The time is updated even for a blocked tap, so taps keep extending the window.
                // Same URL at 5000, 5600 and 6100 ms: gaps of 600 and 500 block both repeats.
                if (null != uri && uri.equals(lastUrl) && (curTime - lastClickTime) < 1000) {
                    UniApi.getLogger().i("Nav.ZenvelixNavigator", ThreeStringBuilder.buildThree("isFastClick,uri=", uri, ",lastClickTime:")
                            .append(lastClickTime).append(", curTime=").append(curTime)
                            .append(",timeGap=").append(curTime - lastClickTime).append(" Ms").toString());
                    isFastClick = true;
                }
                lastUrl = uri;
                lastClickTime = curTime;

            }
            if (isFastClick) {
                return false;
            }
        }
        return chain.proceed(context, intent);
    }
}
