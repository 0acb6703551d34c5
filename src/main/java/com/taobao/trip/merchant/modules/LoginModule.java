/*
 * Bridges React Native JavaScript to the member login SDK, local storage and push tagging: JS
 * calls the @ReactMethod methods, and results go back through Callback objects. saveSessionNative
 * stores the login JSON and fields taken from it (roles, account type, seller map, sid, nick)
 * through AppUtils, and binds a push tag for each role id. getRoleIds and loginAccountRoles later
 * re-read that stored JSON. Logout runs in stages: the SDK logout, then on success a push account
 * unbind and a server logout, whose response unbinds role tags, drops the stored login and calls
 * toLogin to reopen SplashActivity. A static TimeoutListener, shared by all instances, is told
 * when JS reports an UNAUTHENTICATED error.
 */
package com.taobao.trip.merchant.modules;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.cloudapi.sdk.constant.SdkConstant;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.taobao.trip.merchant.Constants;
import com.taobao.trip.merchant.SplashActivity;
import com.taobao.trip.merchant.alicloud.HttpApiClient_hwec;
import com.taobao.trip.merchant.utils.AppUtils;
import com.taobao.trip.merchant.utils.PushUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类的作用是进行RN与Android登陆信息的交互
 */
public class LoginModule extends ReactContextBaseJavaModule {
    /**
     * Single static slot shared by every instance; addTimeoutListener replaces any earlier
     * listener, and the slot stays null until one is added.
     */
    private static TimeoutListener mTimeoutListener;

    public LoginModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds this module in NativeModules under this name.
        return "LoginModule";
    }

    public static void addTimeoutListener(TimeoutListener timeoutListener) {
        mTimeoutListener = timeoutListener;
    }

    /**
     * 这个方法的作用是判断淘宝Session是否有问题
     *
     * @param callback
     */
    @ReactMethod
    public void isTbSessionValid(Callback callback) {
        LoginService loginService = MemberSDK.getService(LoginService.class);
        // The SDK's session check result goes to JS as the callback's only argument.
        callback.invoke(loginService.checkSessionValid());
    }

    /**
     * 从淘宝SDK获取用户信息   若需要使用淘宝SDK中的用户信息，在此方法
     *
     * @param callback
     */
    @ReactMethod
    public void getTBLoginSession(Callback callback) {
        LoginService loginService = MemberSDK.getService(LoginService.class);
        // Copies the SDK session's fields to JS in one map under fixed key names; no validity
        // check is made here, so JS can call isTbSessionValid first.
        Session session = loginService.getSession();
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("userId", session.userid);
        writableMap.putString("nick", session.nick);
        writableMap.putString("avatarUrl", session.avatarUrl);
        writableMap.putString("openId", session.openId);
        writableMap.putString("openSid", session.openSid);
        writableMap.putString("topAccessToken", session.topAccessToken);
        writableMap.putString("topAuthCode", session.topAuthCode);
        writableMap.putString("topExpireTime", session.topExpireTime);
        callback.invoke(writableMap);

    }

    @ReactMethod
    public void getH5Data(Callback callback) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("key", "YOUR_APP_KEY");
        writableMap.putString("secret", "YOUR_APP_SECRET");
        // sid and roles are read from AppUtils storage written by saveSessionNative; roles is the
        // JSON array text of the login's roles field.
        writableMap.putString("sid", AppUtils.getSid());
        writableMap.putString("roles", AppUtils.get("roles"));
        callback.invoke(writableMap);
    }

    /**
     * 用户退出
     */
    @ReactMethod
    public void logout() {
        LoginService loginService = MemberSDK.getService(LoginService.class);
        // The server logout and local cleanup run only after the SDK reports success; on failure
        // only a toast is shown and the stored login data is kept.
        loginService.logout(new LogoutCallback() {
            @Override
            public void onSuccess() {
                AppUtils.log("onSuccess:  淘宝已退出");

                logouServer();

            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(getReactApplicationContext(), "退出失败，请再次尝试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 跳转登陆
     */
    @ReactMethod
    public void toLogin() {
        // Clears the stored sid and seller map and the in-memory Constants.SID before navigating,
        // so the splash screen starts with no session; loginData itself is left in storage.
        AppUtils.remove("sid");
        AppUtils.remove("sellerArr");
        Constants.SID = "";
        Activity currentActivity = getCurrentActivity();
        // With no foreground activity the session is still cleared, but no screen is opened.
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, SplashActivity.class);
            currentActivity.startActivity(intent);
            // Finishing the current activity keeps the back button from returning to the logged-in
            // screen.
            currentActivity.finish();
        }
    }

    @ReactMethod
    public void getRequsetErrorCodeAgainLogin(String errorCode) {
        // Only the exact code UNAUTHENTICATED acts; the stored sid is removed before the listener
        // runs, and nothing more happens if no listener was added.
        if ("UNAUTHENTICATED".equals(errorCode)) {
            AppUtils.remove("sid");
            if (mTimeoutListener != null) {
                mTimeoutListener.onTimeout();
            }
        }
    }

    @ReactMethod
    public void saveSession(String loginData) {
        saveSessionNative(loginData);
    }

    /**
     * Static so native code can store a login without a module instance. Example: {sid:"s1",
     * nick:"n", roles:[...], roleDOList:[{roleId:3}]} stores loginData, roles, sid s1 and nick n,
     * sets Constants.SID to s1 and binds push tag "3".
     */
    public static void saveSessionNative(String loginData) {
        try {
            Log.e("飞猪商家", "saveSessionNative");
            JSONObject jsonObject = new JSONObject(loginData);
            // loginData is written first, so if a later required key (roles, sid or nick) is
            // missing, the JSONException stops the remaining steps while loginData and any keys
            // already saved stay stored.
            AppUtils.save("loginData", loginData);
            AppUtils.save("roles", jsonObject.getJSONArray("roles").toString());
            // accountType and sellerMap are optional; when absent, any earlier stored value is
            // left untouched.
            if (jsonObject.has("accountType")) {
                AppUtils.save("accountType", jsonObject.getInt("accountType") + "");
            }
            if (jsonObject.has("sellerMap")) {
                AppUtils.save("sellerArr", jsonObject.getJSONObject("sellerMap").toString());
            }

            String[] roleIds = getRoleIds(loginData);
            if (roleIds != null && roleIds.length > 0) {
                PushUtils.bindPushTag(roleIds);
            }

            // Constants.SID and the stored sid are set together so the in-memory and persisted
            // values match.
            Constants.SID = jsonObject.getString("sid");
            AppUtils.save("sid", Constants.SID);
            String nick = jsonObject.getString("nick");
            if (null == nick) {
                nick = "";
            }
            AppUtils.save("loginNick", nick);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the stored login, so it returns null when nothing was saved.
     */
    public static String[] getRoleIds() {
        String loginData = AppUtils.get("loginData");
        return getRoleIds(loginData);
    }

    public static String[] getRoleIds(String loginData) {
        try {
            // Returns null for empty input, unparsable JSON, a missing roleDOList or an empty
            // list. Example: roleDOList [{roleId:3},{roleId:7}] gives {"3","7"}, while one entry
            // without roleId makes the whole call return null.
            if (TextUtils.isEmpty(loginData)) return null;
            JSONObject jsonObject = new JSONObject(loginData);
            List<String> roleIds = new ArrayList<>();
            JSONArray roleDOList = jsonObject.getJSONArray("roleDOList");
            for (int i = 0; i < roleDOList.length(); i++) {
                JSONObject item = roleDOList.getJSONObject(i);
                roleIds.add(item.getInt("roleId") + "");
            }
            if (roleIds.size() > 0) {
                String[] roleIdsArr = new String[roleIds.size()];
                roleIds.toArray(roleIdsArr);
                return roleIdsArr;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @ReactMethod
    public void loginAccountRoles(Callback callback) {
        // An empty or absent stored login is answered with no arguments, before any parsing.
        String loginData = AppUtils.get("loginData");
        if (TextUtils.isEmpty(loginData)) {
            callback.invoke();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(loginData);
            JSONArray roleDOList = jsonObject.getJSONArray("roleDOList");
            List<String> functionList = new ArrayList<>();
            // Flattens every role's functionBitList in order without removing duplicates: roles
            // with [a,b] and [b] give [a,b,b]; an empty roleDOList gives an empty array rather
            // than a no-argument reply.
            for (int i = 0; i < roleDOList.length(); i++) {
                JSONObject item = roleDOList.getJSONObject(i);
                JSONArray functionBitList = item.getJSONArray("functionBitList");
                for (int m = 0; m < functionBitList.length(); m++) {
                    functionList.add(functionBitList.getString(m));
                }
            }
            String[] strings = new String[functionList.size()];
            functionList.toArray(strings);
            WritableArray writableArray = Arguments.fromArray(strings);

            Log.e("飞猪商家", "getFunctionList: " + JSON.toJSONString(writableArray));

            callback.invoke(writableArray);

        } catch (JSONException e) {
            // On a parse error the callback is invoked with no arguments, as with no stored login.
            e.printStackTrace();
            callback.invoke();
        }

    }

    /**
     * Reached only from logout's success path.
     */
    private void logouServer() {
        //获取淘宝SDKService
        LoginService loginService = MemberSDK.getService(LoginService.class);

        // The push account unbind runs asynchronously and its result is only logged; it does not
        // hold back the server logout below.
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                AppUtils.log(s);
            }

            @Override
            public void onFailed(String code, String msg) {
                AppUtils.log(code + "," + msg);
            }
        });

        AppUtils.log("logoutHttpTest: 即将退出服务器:" + loginService.getSession().openSid);
        // Both outcomes unbind role push tags and drop loginData; getRoleIds reads the stored
        // loginData, so it has to run before loginData is removed.
        HttpApiClient_hwec.getInstance().logout(new ApiCallback() {
            // On a failed request the local session state is cleared here directly, including
            // loginAccountType, but toLogin is not called, so the screen stays as it is.
            @Override
            public void onFailure(ApiRequest request, Exception e) {
                e.printStackTrace();
                AppUtils.remove("sid");
                AppUtils.remove("sellerArr");
                String[] roleIds = getRoleIds();
                if (roleIds != null && roleIds.length > 0) {
                    PushUtils.unBindPushTag(roleIds);
                }
                AppUtils.remove("loginData");
                AppUtils.remove("loginAccountType");
                Constants.SID = "";

            }

            // Runs for any HTTP status, not only success. If building the log text throws, the
            // catch skips the tag unbinding, the loginData removal and toLogin.
            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                try {
                    System.out.println(response.toString());
                    AppUtils.log("onResponse: 服务器退出成功:" + getResultString(response));
                    AppUtils.log("onResponse: 服务器退出成功" + response.getCode() + " ,    " + response.getMessage());
                    String[] roleIds = getRoleIds();
                    if (roleIds != null && roleIds.length > 0) {
                        PushUtils.unBindPushTag(roleIds);
                    }
                    AppUtils.remove("loginData");
                    toLogin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds readable log text. Example for status 200: "Response from backend
     * server\n\nResultCode:\n200\n\nResultBody:\n" followed by the body decoded with
     * CLOUDAPI_ENCODING; any other status also gets the X-Ca-Error-Message header value before the
     * body.
     */
    public static String getResultString(ApiResponse response) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("Response from backend server");
        sb.append("\n");
        sb.append("\n");
        sb.append("ResultCode:");
        sb.append("\n");
        sb.append(response.getCode());
        sb.append("\n");
        sb.append("\n");
        if (response.getCode() != 200) {
            sb.append("Error description:");
            sb.append(response.getHeaders().get("X-Ca-Error-Message"));
            sb.append("\n");
            sb.append("\n");
        }
        sb.append("ResultBody:");
        sb.append("\n");
        sb.append(new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING));
        return sb.toString();
    }


    /**
     * Notified by getRequsetErrorCodeAgainLogin when JS reports an UNAUTHENTICATED error.
     */
    public interface TimeoutListener {
        void onTimeout();
    }


}
