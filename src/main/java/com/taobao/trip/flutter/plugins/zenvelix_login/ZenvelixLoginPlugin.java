/*
 * Serves Dart's login calls on the "zenvelix_login" channel through UniApi.d(), covering login
 * state, logout, login and user info, and replies with plain strings. A "login" call stores its
 * Result and code in static fields. The receiver registered on attach for every LoginAction name
 * later calls the notify methods, which answer that Result when the codes match. Attach installs a
 * new instance as the handler while this instance keeps the channel and the receiver, so the two
 * statics are what tie a handler's login call to the receiver's broadcasts.
 */
package com.taobao.trip.flutter.plugins.zenvelix_login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;

import app.bridge.IntStringConcat;
import app.bridge.TwoEntryMapFactory;

import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import com.taobao.login4android.broadcast.LoginAction;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves the "zenvelix_login" channel. It also forwards login broadcasts to Dart as "loginNotify"
 * events carrying type and requestCode strings.
 */
@AutoService(ZenvelixFlutterPlugin.class)
public class ZenvelixLoginPlugin implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Starts at -1, the code the receiver always passes, so before any login call a broadcast
     * already matches but finds no pending Result.
     */
    private static int requestCode = -1;
    /**
     * The login call still waiting for an outcome. The first matching notify method answers it and
     * clears it.
     */
    private static MethodChannel.Result pendingResult;
    /**
     * Non-null only on the attached instance. The handler instance keeps null, so loginNotify
     * events go out through the attached instance.
     */
    private MethodChannel channel;
    /**
     * Kept from attach so that detach unregisters from the same context.
     */
    private Context context;
    //----------------- 登录广播 ------------------
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        // Each broadcast is reported with code -1 because this method reads no code from the
        // intent.
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null){
                return;
            }

            // The filter registers each LoginAction name, so the action string maps back to its
            // constant here.
            LoginAction action = LoginAction.valueOf(intent.getAction());
            if(action == null){
                return;
            }

            UniApi.c().d("mLoginReceiver", "Login requestCode = -1, action:" + action);
            switch (action) {
                case NOTIFY_LOGIN_SUCCESS://登录成功
                    notifyLoginSuccess(ZenvelixLoginPlugin.this, -1);
                    break;
                case NOTIFY_LOGOUT://登出成功
                    notifyLogout(ZenvelixLoginPlugin.this);
                    break;
                case NOTIFY_LOGIN_CANCEL://取消登录
                    notifyLoginCancel(ZenvelixLoginPlugin.this, -1);
                    break;
                case NOTIFY_LOGIN_FAILED://登录失败
                    notifyLoginFailed(ZenvelixLoginPlugin.this, -1);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Replies "success" only when the passed code equals the stored one, then clears the slot so a
     * later broadcast cannot answer the same Result twice. The loginNotify event is sent whether
     * or not the codes match. For example, with stored 7 and passed -1, Dart gets no reply but
     * still gets the event.
     */
    static void notifyLoginSuccess(ZenvelixLoginPlugin loginPlugin, int requestCode) {
        if(requestCode == loginPlugin.requestCode){
            if(pendingResult != null){
                pendingResult.success("success");
                pendingResult = null;
            }
        }
        loginPlugin.sendLoginNotify("NOTIFY_LOGIN_SUCCESS", IntStringConcat.concatIntString(requestCode, ""));

    }

    /**
     * Logout has no code to match, so it sends "-1" and leaves any pending login untouched.
     */
    static void notifyLogout(ZenvelixLoginPlugin loginPlugin) {
        loginPlugin.sendLoginNotify("NOTIFY_LOGOUT", "-1");
    }

    /**
     * Same match-and-clear as notifyLoginSuccess, but replies "cancel".
     */
    static void notifyLoginCancel(ZenvelixLoginPlugin loginPlugin, int requestCode) {
        if(requestCode == loginPlugin.requestCode){
            if(pendingResult != null){
                pendingResult.success("cancel");
                pendingResult = null;
            }
        }

        loginPlugin.sendLoginNotify("NOTIFY_LOGIN_CANCEL", IntStringConcat.concatIntString(requestCode, ""));
    }

    /**
     * Failure is still a success reply carrying "fail", not an error, so Dart must check the
     * string.
     */
    static void notifyLoginFailed(ZenvelixLoginPlugin loginPlugin, int requestCode) {
        if(requestCode == loginPlugin.requestCode){
            if(pendingResult != null){
                pendingResult.success("fail");
                pendingResult = null;
            }
        }
        loginPlugin.sendLoginNotify("NOTIFY_LOGIN_FAILED", IntStringConcat.concatIntString(requestCode, ""));
    }


    /**
     * Requires a logged-in user, then picks the UniApi.d() getter named by the "type" key of the
     * JSON-string arguments.
     */
    private void getLoginInfo(MethodCall call, MethodChannel.Result result) {
        if (!UniApi.d().isLogin()) {
            result.error("-1", "getLoinInfo must login first", null);
            return;
        }
        String resultData = null;
        try {
            // Expects a JSON object string such as {"type":"sid"}. Arguments that are not a
            // string, or JSON that is not an object, fail a cast and become "-4".
            Map argsMap = (Map) JSON.parse((String) call.arguments());
            // An empty object {} is rejected with "-1", the same code used when no one is logged
            // in.
            if (argsMap == null || argsMap.isEmpty()) {
                result.error("-1", "argument is null", null);
                return;
            }
            String type = (String) argsMap.get("type");
            if (type == null) {
                result.error("-2", "info type is null", null);
                return;
            }

            switch (type) {
                case "sid":
                    resultData = UniApi.d().getSid();
                    break;
                case "userNick":
                    resultData = UniApi.d().getUserNick();
                    break;
                case "displayNick":
                    resultData = UniApi.d().getDisplayNick();
                    break;
                case "headPicLink":
                    resultData = UniApi.d().getHeadPicLink();
                    break;
                case "loginToken":
                    resultData = UniApi.d().getLoginToken();
                    break;
                case "userEcode":
                    resultData = UniApi.d().getUserEcode();
                    break;
                default:
                    result.notImplemented();
                    return;
            }
            // A getter that returns null becomes "-3" rather than a success carrying null.
            if (resultData != null) {
                result.success(resultData);
            } else {
                result.error("-3", "result is null", null);
            }
        } catch (Exception e) {
            UniApi.c().e(TAG, e);
            result.error("-4", "login info get error", null);
        }
    }

    /**
     * Sends nothing when this instance has no channel: before attach, after detach, or on the
     * handler instance.
     */
    private void sendLoginNotify(String type, String requestCode) {
        HashMap argumentsMap = TwoEntryMapFactory.newMap(
                "type", type,
                "requestCode", requestCode);
        if(channel != null) channel.invokeMethod("loginNotify", argumentsMap);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "zenvelix_login");
        // The new handler shares only the static login state with this instance and its receiver.
        channel.setMethodCallHandler(new ZenvelixLoginPlugin());
        //----------------- 登录广播 ------------------
        context = binding.getApplicationContext();
        // The application context outlives any single activity, so the receiver stays registered
        // until detach.
        if (context != null) {
            IntentFilter filter = null;
            try {
                try {
                    filter = new IntentFilter();
                    // One action for each LoginAction name, which is the form onReceive passes to
                    // valueOf.
                    for(LoginAction action: LoginAction.values()){
                        filter.addAction(action.name());
                    }
                    filter.setPriority(1000);
                } catch (Exception e) {
                    UniApi.c().e("registerLoginReceiver", e.getMessage(), e);
                }
                // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from within this app. Any
                // failure is logged by the outer catch so attach still completes.
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } catch (Throwable e) {
                UniApi.c().e("registerLoginReceiver", e.getMessage(), e);
            }
        }
    }

    private static String TAG = "ContentValues";

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // With no prior attach, channel is null and this throws before the receiver is
        // unregistered.
        channel.setMethodCallHandler(null);
        channel = null;
        //----------------- 登录广播 ------------------
        try {
            if ((receiver != null) && (context != null)) {
                // Android throws IllegalArgumentException for a receiver that is not registered,
                // for example when registration failed on attach. The catch logs it.
                context.unregisterReceiver(receiver);
            }
        } catch (Throwable e) {
            UniApi.c().e(TAG, e);
        }
    }


    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            UniApi.c().d(TAG, String.format("zenvelix_login(%s, %s)", call.method, call.arguments));
            switch (call.method) {
                case "haslogin":
                    // Dart receives the string "true" or "false".
                    result.success("" + UniApi.d().isLogin());
                    break;
                case "logout":
                    UniApi.d().logout();
                    // Replies without waiting for any logout broadcast. A NOTIFY_LOGOUT broadcast
                    // is reported separately as a loginNotify event.
                    result.success("true");
                    break;
                case "login":
                    // Expects a JSON object string such as {"requestCode":-1,"showUI":true}.
                    final String arguments = (String) call.arguments();
                    try {
                        Map argsMap = (Map) JSON.parse(arguments);
                        if (argsMap == null || argsMap.isEmpty()) {
                            result.error("-1", "argument is null", null);
                            return;
                        }
                        if (argsMap.get("requestCode") == null) {
                            result.error("-2", "requestCode is null", null);
                            return;
                        }
                        // A requestCode that fastjson does not parse as an Integer (1.5, for
                        // example) or a missing showUI makes these two lines throw. The catch
                        // answers "-2".
                        int resultCode = (Integer) argsMap.get("requestCode");
                        boolean showUI = (Boolean) argsMap.get("showUI");
                        requestCode = resultCode;
                        // This branch sends no reply itself. pendingResult is answered by the
                        // notify methods, which the receiver calls with -1, so only a stored
                        // requestCode of -1 matches.
                        // Stored once the arguments are checked. The next "login" call replaces it.
                        pendingResult = result;
                        UniApi.d().login(showUI, null, requestCode);
                    } catch (Exception e) {
                        // Clears the slot only if this call filled it, so a later broadcast cannot
                        // reply to a Result that already got this error. An earlier call's Result
                        // is left in place.
                        if (pendingResult == result) pendingResult = null;
                        result.error("-2", "login error", null);
                        UniApi.c().e(TAG, e);
                    }
                    break;
                case "getLoinInfoByType":
                    getLoginInfo(call, result);
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        } catch (Throwable e) {
            // Catches failures outside the login branch's own try, such as a null method name in
            // the switch, and replies "-1".
            UniApi.c().e(TAG, e);
            result.error("-1", "onMethodCall error", null);
        }
    }
}
