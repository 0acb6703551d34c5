/*
 * Looks up which site an account belongs to and switches the login data provider to match.
 * fetchSite sends the nick in a Request over FusionBus as an MTOP message, and the message's
 * convertToNeedObject unwraps the Response data for the callback. If the reply's module site is
 * "89", the provider is set to site 89 and the static siteDomains list is refilled from
 * domainList. Any other reply sets site 0. Both the failure path and the finish path report a
 * tracking event through reportSiteResult before telling the listener that the lookup has ended.
 */
package mivevan.android.loginIml.site;

import android.text.TextUtils;
import android.util.Log;

import com.ali.user.mobile.app.dataprovider.DataProvider;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.loginIml.LoginHandler;
import mivevan.android.loginIml.NTaobaoAppProvider;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 根据账号，获取账号所属的站点接口
 */
public class AccountSite {

    /**
     * Site code matched by fetchSite, which compares against the literal 89 rather than this
     * field.
     */
    public static final int taobaoSite = 89;

    /**
     * Shared by all callers and rewritten only when a reply names site 89, so after a site-0 reply
     * it still holds the previous site-89 domains.
     */
    public static ArrayList<String> siteDomains = new ArrayList<>();

    /**
     * Asynchronous: it returns right after dispatch, and the listener is called later from a
     * callback without a null check.
     */
    public static void fetchSite(String userNick, final AccountSiteListener listener) {
        // An empty or null nick sends nothing and never calls the listener.
        if (TextUtils.isEmpty(userNick)) {
            return;
        }
        Request request = new Request();
        request.setUserNick(userNick);
        FusionMessage message = new MTopNetTaskMessage<Request>(request, Response.class) {
            @Override
            public Object convertToNeedObject(Object obj) {
                if (obj instanceof Response) {
                    return ((Response) obj).getData();
                }
                return null;
            }
        };
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                // A null message skips the tracking event, but the listener is still notified.
                if (fusionMessage != null) {
                    reportSiteResult(false, fusionMessage.getErrorCode(), fusionMessage.getErrorMsg());
                }
                listener.onFinish();
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                try {
                    // A reply that is not a JSONObject throws here; the catch below swallows it
                    // and the success report still follows.
                    JSONObject jsonObject = (JSONObject)fusionMessage.getResponseData();
                    if (jsonObject != null && jsonObject.getJSONObject("module") != null) {
                        jsonObject = jsonObject.getJSONObject("module");
                        // Only reached if the second lookup of module returns null, which exits
                        // without reporting or notifying the listener.
                        if (jsonObject == null) {
                            return;
                        }
                        String site = jsonObject.getString("site");
                        JSONArray domainList = jsonObject.getJSONArray("domainList");

                        DataProvider dataProvider = LoginHandler.getInstance().getDataProvider();
                        ArrayList<String> list = AccountSite.siteDomains;
                        // Compared as strings: site "89" takes this branch, and any other value,
                        // including a missing site (null), takes the site-0 branch.
                        if (TextUtils.equals(String.valueOf(89), site)) {
                            Log.d("ebk_log", "AccountSite: detected site=89, setting EBK site");
                            LoginHandler.getInstance().getDataProvider().setSite(89);
                            if (dataProvider instanceof NTaobaoAppProvider) {
                                ((NTaobaoAppProvider) dataProvider).setEbkSite();
                            }
                            // Cleared before filling so the list holds only this reply's domains;
                            // non-string entries are skipped, so ["a.com", 5] leaves ["a.com"].
                            list.clear();
                            if (domainList != null && !domainList.isEmpty()) {
                                for (Object curObj : domainList) {
                                    if (curObj instanceof String) {
                                        list.add((String) curObj);
                                    }
                                }
                            }
                            Log.d("ebk_log", "AccountSite: after set89Site, provider.site=" + dataProvider.getSite());
                        } else {
                            Log.d("ebk_log", "AccountSite: detected site=" + site + ", setting TAO_BAO site");
                            // This branch leaves siteDomains untouched.
                            LoginHandler.getInstance().getDataProvider().setSite(0);
                            if (dataProvider instanceof NTaobaoAppProvider) {
                                ((NTaobaoAppProvider) dataProvider).setDefaultSite();
                            }
                            Log.d("ebk_log", "AccountSite: after set0Site, provider.site=" + dataProvider.getSite());
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // Reached whenever the try block ends. That includes a caught exception and a
                // response without a "module" object.
                reportSiteResult(true, -1, null);
                listener.onFinish();
            }
        });
        FusionBus.getInstance().dispatch(message);
    }

    /**
     * Reads the provider's site at call time, so after a reply it reports the site just set and
     * after a failure it reports the site left from before. Code and message are added only when
     * success is false, and any exception from tracking is swallowed.
     */
    public static void reportSiteResult(boolean success, int errorCode, String errorMsg) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("site", String.valueOf(LoginHandler.getInstance().getDataProvider().getSite()));
            params.put("success", String.valueOf(success));
            if (!success) {
                params.put("code", String.valueOf(errorCode));
                if (!TextUtils.isEmpty(errorMsg) ) {
                    params.put("message", errorMsg);
                }
            }
            UniApi.getUserTracker().trackCommitEvent("login_get_site", "login", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request body: the public fields name the API, the version and the session and ecode flags,
     * while userNick and the fixed bizScene "ebk" are the lookup parameters.
     */
    public static class Request implements IMTOPDataObject, Serializable {
        private static final long serialVersionUID = 1L;
        public String API_NAME = "mtop.trip.fuc.account.site.domain.get";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = false;

        private String userNick;
        private String bizScene = "ebk";

        public String getUserNick() {
            return userNick;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }
    }

    /**
     * Wraps the raw reply; getData returns what convertToNeedObject passes on to the callback.
     */
    public static class Response extends BaseOutDo implements Serializable {
        private static final long serialVersionUID = 1L;

        private Object data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }
}
