/*
 * Gates navigation behind login. When a login service exists and the user is logged out, it
 * decides whether the target needs login from, in order: the resolved activity's params meta-data
 * JSON, the needLogin or need_login extra, and the needLogin query parameter of the url extra.
 * "true" or "1" means yes. If login is needed, it stores the context and intent, starts login and
 * stops the chain. The listener registered in the constructor replays the stored intent after a
 * successful login.
 */
package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.android.nav.Nav;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.router.utils.UrlRouterUtils;
import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;

@RouterConfig(sort = 3000)
@AutoService(RouterIntentFilter.class)
public class NeedLogin implements RouterIntentFilter{
    /**
     * Holds one pending navigation only; a newer gated navigation overwrites an older one.
     * onLogout does not clear it, so it survives until login succeeds or errors.
     */
    private static Context pendingContext;
    private static Intent pendingIntent;


    /**
     * Static, so the listener is added to the login service once per process however many filter
     * instances are created.
     */
    private static LoginListener loginListener;

    public NeedLogin() {
        if (loginListener == null) {
            loginListener = new LoginListener() {
                @Override
                public void onLogin() {
                    if (pendingIntent != null && pendingContext != null) {
                        if (pendingIntent.getExtras() != null) {
                            // The marker is added only when extras already exist; an intent
                            // without extras is replayed without it.
                            pendingIntent.putExtra("_fli_from_login", true);
                        }
                        // Replays with the original data URI and extras, then clears both fields
                        // so the same navigation is not replayed twice.
                        final Nav nav = Nav.from(pendingContext).withExtras(pendingIntent.getExtras());
                        nav.toUri(pendingIntent.getData());
                        pendingContext = null;
                        pendingIntent = null;
                    }
                }

                @Override
                public void onLogout() {

                }

                @Override
                public void onError(String s) {

                    // A login error drops the pending navigation rather than retrying it.
                    pendingContext = null;
                    pendingIntent = null;
                }
            };
            UniApi.getLogin().addLoginListener(loginListener);
        }
    }

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        try {
            Login login = UniApi.getLogin();
            if (login != null && !login.isLogin()) {
                if (intent.getExtras() != null && intent.getExtras().containsKey("_fli_from_login")) {
                    // from login, remove param, check need login
                    intent.removeExtra("_fli_from_login");
                }

                int needLogin = 0;
                ActivityInfo activityInfo = UrlRouterUtils.resolveOwnActivity(context, intent, PackageManager.GET_META_DATA);
                if (activityInfo != null && activityInfo.metaData != null) {
                    String param = activityInfo.metaData.getString("params");
                    if (!TextUtils.isEmpty(param)) {
                        try {
                            // The one-argument decode uses the platform default encoding. If
                            // decoding fails, the error is logged and the raw string is parsed as
                            // JSON.
                            param = URLDecoder.decode(param);
                        } catch (Exception e) {
                            UniApi.getLogger().e("Nav.ZenvelixNavigator", param, e);
                        }
                        JSONObject paramObj = JSON.parseObject(param);
                        if (paramObj != null && paramObj.containsKey("needLogin")) {
                            // needLogin true or "1" gives 1; false, 0 or any other value gives 0.
                            needLogin = StringUtils.equalsAny(paramObj.get("needLogin").toString(), "true", "1") ? 1 : 0;
                        }
                    }
                }

                // 再检查 extras 和 url 参数中的 needLogin
                if (needLogin == 0 && intent.getExtras() != null) {
                    // A meta-data result of 1 skips this block. Otherwise extras can still turn
                    // login on: meta-data false plus extra needLogin=1 gives 1. need_login is read
                    // only when needLogin is absent.
                    if (intent.hasExtra("needLogin")) {
                        Object value = intent.getExtras().get("needLogin");
                        if (value != null) {
                            needLogin = StringUtils.equalsAny(value.toString(), "true", "1") ? 1 : 0;
                        }
                    } else if (intent.hasExtra("need_login")) {
                        Object value = intent.getExtras().get("need_login");
                        if (value != null) {
                            needLogin = StringUtils.equalsAny(value.toString(), "true", "1") ? 1 : 0;
                        }
                    }

                    // Runs only inside the extras check, so an intent with no extras never has its
                    // url parameter consulted.
                    if (needLogin == 0 && intent.hasExtra("url")) {
                        try {
                            String uri = intent.getStringExtra("url");
                            Uri urlUri = Uri.parse(uri);
                            String needLoginStr = urlUri.getQueryParameter("needLogin");
                            if (needLoginStr != null) {
                                needLogin = StringUtils.equalsAny(needLoginStr, "true", "1") ? 1 : 0;
                            }
                        } catch (Exception e) {
                            UniApi.getLogger().e("Nav.ZenvelixNavigator", e);
                        }
                    }
                }

                // Returning false stops the chain; the navigation resumes only through the
                // listener's replay.
                if (needLogin == 1) {
                    pendingContext = context;
                    pendingIntent = intent;
                    login.login(true, null);
                    return false;
                }
            }
        } catch (Throwable e) {
            // Every throwable is logged and the chain proceeds, so a failure here never blocks
            // navigation.
            UniApi.getLogger().e("Nav.ZenvelixNavigator", "NeedLogin", e);
        }
        return chain.proceed(context, intent);
    }
}
