/*
 * Bridges a Flutter method channel named "zenvelix_login" to the Login and Logger services looked
 * up through GetIt. For "login", onMethodCall starts sign-in and parks the Result in the static
 * pendingResult. A broadcast receiver registered in onAttachedToEngine answers that Result when a
 * LoginAction broadcast arrives, while "logout", "haslogin" and "getLoinInfoByType" answer on
 * their own. The channel handler is a fresh instance, so pendingResult and requestCode are static
 * to be seen from both sides. onDetachedFromEngine uses the channel and context that attach
 * stored, so attach must come first. A set $ipChange forwards each method to ipc$dispatch.
 */
package com.taobao.trip.zenvelix_login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.login4android.broadcast.LoginAction;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.login.Login;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * ZenvelixLoginPlugin
 */
public class ZenvelixLoginPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public transient static volatile IpChange $ipChange;
    /**
     * Holds at most one Result awaiting a login broadcast, and a second "login" call made before
     * the broadcast overwrites it.
     */
    private static MethodChannel.Result pendingResult;

    static {
        ReportUtil.a(2005413806);
        ReportUtil.a(590374695);
        ReportUtil.a(900401477);
    }

    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private MethodChannel channel;


    /**
     * Holds the last requestCode taken from a "login" call, or -1 before the first one, and is
     * passed on to login.login.
     */
    private static int requestCode = -1;

    /**
     * Bound to the main looper, so the delayed logout reply is posted on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context appContext;
    /**
     * Both services are looked up once, when the instance is built.
     */
    private Logger logger = GetIt.a(Logger.class);
    private Login login = GetIt.a(Login.class);

    /**
     * Answers the stored login call once the sign-in ends: "success", "cancel" or "fail". The
     * broadcasts carry no request code, so the call is answered whatever requestCode it gave.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // The anonymous receiver has its own $ipChange, separate from the outer class's field.
        public transient static volatile IpChange $ipChange;

        @Override
        public void onReceive(Context context, Intent intent) {
            IpChange receiverChange = $ipChange;
            if (receiverChange != null && receiverChange instanceof IpChange) {
                receiverChange.ipc$dispatch("onReceive.(Landroid/content/Context;Landroid/content/Intent;)V", new Object[]{this, context, intent});
                return;
            }
            // A null intent is ignored, and so is a broadcast that arrives with no call waiting.
            if (intent == null || pendingResult == null) {
                return;
            }
            String reply = null;
            // The filter admits only LoginAction names, so valueOf finds a constant for every
            // delivered action.
            switch (LoginAction.valueOf(intent.getAction())) {
                case NOTIFY_LOGIN_SUCCESS:
                    reply = "success";
                    break;
                case NOTIFY_LOGIN_CANCEL:
                    reply = "cancel";
                    break;
                case NOTIFY_LOGIN_FAILED:
                    reply = "fail";
                    break;
                // Other LoginAction values leave pendingResult in place, so the call keeps waiting
                // for one of the three outcomes.
                default:
                    return;
            }
            // Cleared first, so a later broadcast cannot answer the same call twice.
            MethodChannel.Result answered = pendingResult;
            pendingResult = null;
            answered.success(reply);
        }
    };

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        IpChange $ipChange = ZenvelixLoginPlugin.$ipChange;
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            // The channel is kept in a field so that onDetachedFromEngine can clear its handler.
            channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "zenvelix_login");
            channel.setMethodCallHandler(new ZenvelixLoginPlugin());
            appContext = flutterPluginBinding.getApplicationContext();
            IntentFilter filter = new IntentFilter();
            // Adds one action per LoginAction constant, by name, which matches the valueOf lookup
            // in the receiver.
            for (LoginAction action : LoginAction.values()) {
                filter.addAction(action.name());
            }
            // RECEIVER_NOT_EXPORTED stops other apps from delivering these broadcasts to the
            // receiver.
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            $ipChange.ipc$dispatch("onAttachedToEngine.(Lio/flutter/embedding/engine/plugins/FlutterPlugin$FlutterPluginBinding;)V", new Object[]{this, flutterPluginBinding});
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        IpChange $ipChange = ZenvelixLoginPlugin.$ipChange;
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            try {
                // Logs every call with its method and raw arguments before dispatching it.
                logger.d("ContentValues", String.format("zenvelix_login(%s, %s)", call.method, call.arguments));
                switch (call.method) {
                    case "login":
                        try {
                            // The arguments must be a JSON string, since any other type throws
                            // ClassCastException, which the catch below answers as "login error".
                            Map map = (Map) JSONObject.parse((String) call.arguments());

                            if (map != null && !map.isEmpty()) {
                                // Example: the string {"showUI":true} parses to a non-empty map
                                // with no requestCode, so the reply is error "-2" and nothing is
                                // stored.
                                if (map.get("requestCode") == null) {
                                    result.error("-2", "requestCode is null", null);
                                    return;
                                }

                                int requestCode = (int) map.get("requestCode");
                                // A missing showUI makes this unboxing throw, and the catch
                                // handles it before pendingResult is ever set.
                                boolean showLoginUI = (boolean) map.get("showUI");
                                ZenvelixLoginPlugin.requestCode = requestCode;
                                // Stored only once the arguments are checked, so a call already
                                // answered with an error is never answered again by the receiver.
                                pendingResult = result;
                                login.login(showLoginUI, null, ZenvelixLoginPlugin.requestCode);
                            } else {
                                result.error("-1", "argument is null", null);
                            }
                        } catch (Exception e) {
                            // pendingResult can equal this result only if login.login threw, so it
                            // is cleared to keep the receiver from answering a call already failed
                            // here.
                            if (pendingResult == result) pendingResult = null;
                            result.error("-2", "login error", null);
                            logger.e("ContentValues", e);
                        }
                        break;
                    case "logout":
                        login.logout();
                        // Replies with the string "true" 500 ms later on the main thread, whatever
                        // logout did.
                        mainHandler.postDelayed(new Runnable() {
                            public transient static volatile IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange runnableChange = $ipChange;
                                if (runnableChange == null || !(runnableChange instanceof IpChange)) {
                                    result.success("true");
                                } else {
                                    runnableChange.ipc$dispatch("run.()V", new Object[]{this});
                                }
                            }
                        }, 500);
                        break;
                    case "haslogin":
                        // Turns the boolean into the string "true" or "false".
                        result.success(login.hasLogin() + "");
                        break;
                    case "getLoinInfoByType": {
                        getLoginInfoByType(call, result);
                        break;
                    }
                    default:
                        result.notImplemented();
                }
            } catch (Throwable e) {
                // Reached by anything thrown outside the inner catches, such as an error from
                // logout or hasLogin, and answered as "-1".
                logger.e("ContentValues", e);
                result.error("-1", "onMethodCall error", null);
            }
        } else {
            $ipChange.ipc$dispatch("onMethodCall.(Lio/flutter/plugin/common/MethodCall;Lio/flutter/plugin/common/MethodChannel$Result;)V", new Object[]{this, call, result});
        }
    }

    /**
     * Answers one field of the signed-in user, picked by the "type" key of a JSON string argument.
     * Sign-in is checked before parsing, so a signed-out user gets "-1" even when the arguments
     * are bad.
     */
    private void getLoginInfoByType(MethodCall call, MethodChannel.Result result) {
        IpChange $ipChange = ZenvelixLoginPlugin.$ipChange;
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            if (!login.hasLogin()) {
                result.error("-1", "getLoinInfo must login first", null);
                return;
            }
            try {
                Map map = (Map) JSONObject.parse((String) call.arguments());

                if (map != null && !map.isEmpty()) {
                    String info = null;
                    String argument = (String) map.get("type");
                    if (argument == null) {
                        result.error("-2", "info type is null", null);
                        return;
                    }
                    // Example: {"type":"sid"} answers with login.getSid(), and an unknown type
                    // gets the not-implemented reply.
                    switch (argument) {
                        case "sid":
                            info = login.getSid();
                            break;
                        case "userNick":
                            info = login.getUserNick();
                            break;
                        case "displayNick":
                            info = login.getDisplayNick();
                            break;
                        case "headPicLink":
                            info = login.getHeadPicLink();
                            break;
                        case "loginToken":
                            info = login.getLoginToken();
                            break;
                        case "userEcode":
                            info = login.getUserEcode();
                            break;
                        default:
                            result.notImplemented();
                            // a result may only be answered once
                            return;
                    }
                    // A known type whose value is null gets error "-3" instead of a null success.
                    if (info != null) {
                        result.success(info);
                    } else {
                        result.error("-3", "result is null", null);
                    }
                } else {
                    result.error("-1", "argument is null", null);
                }
            } catch (Exception e) {
                // A parse or cast failure, such as a "type" that is not a string, is answered as
                // "-4".
                logger.e("ContentValues", e);
                result.error("-4", "login info get error", null);
            }
        } else {
            $ipChange.ipc$dispatch("a.(Lio/flutter/plugin/common/MethodCall;Lio/flutter/plugin/common/MethodChannel$Result;)V", new Object[]{this, call, result});
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        IpChange $ipChange = ZenvelixLoginPlugin.$ipChange;
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            // Clears the handler on the channel this instance created, and unregisters the
            // receiver from the same application context it was registered with.
            channel.setMethodCallHandler(null);
            channel = null;
            appContext.unregisterReceiver(receiver);
        } else {
            $ipChange.ipc$dispatch("onDetachedFromEngine.(Lio/flutter/embedding/engine/plugins/FlutterPlugin$FlutterPluginBinding;)V", new Object[]{this, binding});
        }
    }
}
