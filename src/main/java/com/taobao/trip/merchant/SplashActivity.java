/*
 * Gates entry to the main screen: it checks storage permissions, runs an update check, then either
 * lets a stored sid through to MainActivity or sends the user through member SDK auth and a server
 * exchange of the returned auth code. Each stage is driven by a message posted to one Handler, and
 * each stage ends by sending the next message code instead of calling the next step directly.
 * Network callbacks and dialog buttons re-enter the flow the same way. The stages share the login
 * service, the static Constants.SID, values kept through AppUtils under "sid" and
 * "lastCheckSidTime", and one progress dialog.
 */
package com.taobao.trip.merchant;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.taobao.trip.merchant.alicloud.HttpApiClient_hwec;
import com.taobao.trip.merchant.modules.LoginModule;
import com.taobao.trip.merchant.utils.AppUtils;
import com.taobao.trip.merchant.utils.PermissionUtils;
import com.taobao.trip.merchant.utils.UpdateUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class SplashActivity extends Activity {

    /**
     * Message codes for handler; each switch case there maps one of these codes to one step of the
     * flow, so the values must stay distinct.
     */
    private static final int IS_LOGIN = 0;
    private static final int TO_MAIN = 1;
    private static final int TB_FAIL = 2;
    private static final int APPLY_PERMISSION = 3;
    private static final int UPDATE_APP = 4;
    private static final int TB_BACK = 5;

    private Context context;


    LoginService loginService;

    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Fixed-size list view over the permissions array, used both for the permission check and for
     * the request.
     */
    List<String> permissionList = Arrays.asList(permissions);

    /**
     * The builder is created during field initialisation with request code 120; its success and
     * refusal listeners are attached only later, in applyPermission, just before the request is
     * made.
     */
    final PermissionUtils.PermissionBuilder builder = PermissionUtils.getBuilder(this, 120, permissionList)
            .setActivity(this)
            .setRefusedMsg("权限被拒绝后将无法正常工作，请授予权限！")
            .setSettingMsg("请前往设置页面申请权限了");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this launch only brings an existing task to the front, this instance finishes at
        // once and returns, so no layout is set and the splash flow does not start again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);

        context = this;
        // loginService must be set before isLogin or showLogin run; those steps are reached only
        // through queued messages, which the handler processes after onCreate returns.
        initLoginService();

        // With permissions already granted, the flow skips straight to the update check; otherwise
        // the request runs first, and its success listener posts UPDATE_APP.
        if (isHasPermission()) {
            handler.sendEmptyMessage(UPDATE_APP);
        } else {
            AppUtils.log("onResume: 申请权限中");
            handler.sendEmptyMessage(APPLY_PERMISSION);
        }

    }


    /*初始化登录服务*/
    public void initLoginService() {
        loginService = MemberSDK.getService(LoginService.class);
    }


    /**
     * 申请权限
     */
    public void applyPermission() {
        builder.setOnSuccessListener(new PermissionUtils.OnSuccessListener() {
                    @Override
                    public void onSuccess() {
                        handler.sendEmptyMessage(UPDATE_APP);
                    }
                })
                .setOnRefusedListener(new PermissionUtils.OnRefusedListener() {
                    @Override
                    public void onRefused() {
                        // Refusal ends the activity and also stops the process through
                        // System.exit(0).
                        finish();
                        System.exit(0);
                    }
                });
        PermissionUtils.applyForPermission(builder);
    }


    /**
     * 判断是否有权限
     */
    public boolean isHasPermission() {
        return PermissionUtils.ifHasPermission(this, permissionList);
    }


    /**
     * A Handler built with no Looper binds to the looper of the thread that creates the activity,
     * so steps posted from network callbacks run their dialog and navigation work on that thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case IS_LOGIN:
                    isLogin();
                    break;
                case TO_MAIN:
                    toMainPage();
                    break;
                case APPLY_PERMISSION:
                    applyPermission();
                    break;
                case TB_FAIL:
                    // msg.obj carries optional server error text; a message sent with no obj
                    // arrives as null and gets the default text.
                    showTbAuthFailureWindow((String) msg.obj);
                    break;
                case UPDATE_APP:
                    // Within this code, the flow continues to the login check only through
                    // cancelUpdate.
                    new UpdateUtil().checkUpdate(SplashActivity.this, "api.example", new UpdateUtil.OnCancelUpdateListener() {
                        @Override
                        public void cancelUpdate() {
                            handler.sendEmptyMessage(IS_LOGIN);
                        }
                    });
                    break;
                case TB_BACK:
                    ifTbBack();
                    break;
            }

        }
    };


    /**
     * Turns the stored check time into milliseconds. Null, empty or non-numeric text yields 0,
     * which makes the daily sid check due at once, because the current time minus 0 exceeds one
     * day.
     */
    private static long getLongFromStr(String str) {
        if (str == null || str.length() <= 0)
            return 0;
        long literalLong = 0;
        try {
            literalLong = Long.parseLong(str);
        } catch (Exception e) {

        }

        return literalLong;
    }


    public void isLogin() {
        // The sid is read from storage on every call, because checkSid may have cleared it since
        // the last call.
        Constants.SID = AppUtils.get("sid");
        try {
            // 业务方的登录状态的判断，如果有session，则直接进入主页面
            if (TextUtils.isEmpty(Constants.SID)) {
                showLogin();
            } else if (loginService.checkSessionValid()) {
                AppUtils.log("4  isLogin: 已经登录，且session有效");
                long last = getLongFromStr(AppUtils.get("lastCheckSidTime"));
                // sid 每天最多校验一次
                if (System.currentTimeMillis() - last < 86400000L) {
                    handler.sendEmptyMessage(TO_MAIN);
                } else {
                    checkSid(Constants.SID);
                }
            } else {
                AppUtils.log("4  isLogin: 未登录或者session失效");
                showLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Thread.sleep(500);
                showLogin();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void showLogin() {
        AppUtils.log("showLogin: 唤起淘宝登录页");
        // On success, the SDK's topAuthCode is handed to the server exchange. On failure, TB_BACK
        // offers a retry or an exit.
        loginService.auth(new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                AppUtils.log("onSuccess: " + session.nick);
                authorizeLoginState(session.topAuthCode);
            }

            @Override
            public void onFailure(int i, String s) {
                handler.sendEmptyMessage(TB_BACK);
            }
        });
    }

    public void ifTbBack() {
        try {
            // Login re-enters isLogin, which reads the sid and session again. Exit only finishes
            // the activity.
            new AlertDialog.Builder(context)
                    .setTitle("登录")
                    .setMessage("请前往淘宝授权页面登录EBK")
                    .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            handler.sendEmptyMessage(IS_LOGIN);
                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .create()
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showTbAuthFailureWindow(String msg) {
        try {

            if (msg == null) {
                msg = "登录失效，需要重新登录";
            }

            new AlertDialog.Builder(context)
                    .setTitle("登录失败")
                    .setMessage(msg)
                    .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Both logout outcomes post IS_LOGIN, so the retry happens whether or
                            // not the logout succeeded.
                            loginService.logout(new LogoutCallback() {
                                @Override
                                public void onSuccess() {
                                    handler.sendEmptyMessage(IS_LOGIN);
                                }

                                @Override
                                public void onFailure(int i, String s) {
                                    handler.sendEmptyMessage(IS_LOGIN);
                                }
                            });
                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .create()
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created lazily and reused across calls to showLoginDialog; it is reset to null on dismiss,
     * so the next show builds a new dialog.
     */
    private ProgressDialog loginDialog;

    public void showLoginDialog() {
        try {
            // Posted through runOnUiThread so callers on any thread can show the dialog. It cannot
            // be cancelled by the user and stays up until dismissDialog or onDestroy closes it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loginDialog == null) {
                        loginDialog = new ProgressDialog(context);
                        loginDialog.setCancelable(false);
                        loginDialog.setTitle("提示");
                        loginDialog.setMessage("登录中");
                    }

                    loginDialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog directly, because dismissDialog skips dismissal once the activity
        // is finishing or destroyed.
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        dismissDialog();
        super.onDestroy();
    }

    public void dismissDialog() {

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The dialog is dismissed only while the activity is neither finishing nor
                    // destroyed; isDestroyed is consulted only on API 17 and later, where it
                    // exists. After finish(), the dialog is left for onDestroy to close.
                    if (SplashActivity.this != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !SplashActivity.this.isDestroyed() : true) && !isFinishing() && (loginDialog != null)) {
                        loginDialog.dismiss();
                        loginDialog = null;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /*登录业务服务器做授权*/
    public void authorizeLoginState(String topAccessToken) {

        // An empty auth code restarts the login check instead of calling the server.
        if (TextUtils.isEmpty(topAccessToken)) {
            handler.sendEmptyMessage(IS_LOGIN);
            return;
        }

        showLoginDialog();
        HttpApiClient_hwec.getInstance().authorize(topAccessToken, "", new ApiCallback() {
            @Override
            public void onFailure(ApiRequest apiRequest, Exception e) {
                e.printStackTrace();
                AppUtils.log("onFailure: 登录服务器失败");
                // A transport failure posts TB_FAIL with no text, so the dialog shows the default
                // re-login message.
                dismissDialog();
                handler.sendEmptyMessage(TB_FAIL);
            }

            //200表示请求时通的
            @Override
            public void onResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
                dismissDialog();
                try {
                    AppUtils.log("onResponse: " + LoginModule.getResultString(apiResponse));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    // Only HTTP 200 is parsed. A JSON body with success true has its data object
                    // saved through LoginModule before the user goes to main. A body with success
                    // false shows the server's errorMsg. Other codes, or any parsing error such as
                    // a missing key, post TB_FAIL with the default text.
                    switch (apiResponse.getCode()) {
                        case 200:
                            String jsonStr = new String(apiResponse.getBody());
                            JSONObject obj = new JSONObject(jsonStr);
                            boolean success = obj.getBoolean("success");
                            if (success) {
                                // 保存登录session，原生解析
                                String data = obj.getJSONObject("data").toString();
                                LoginModule.saveSessionNative(data);
                                AppUtils.log(" authorizeLoginState onResponse : success");
                                handler.sendEmptyMessage(TO_MAIN);
                            } else {
                                Message msg1 = Message.obtain();
                                msg1.what = TB_FAIL;
                                msg1.obj = obj.getString("errorMsg");
                                handler.sendMessage(msg1);
                            }
                            break;
                        default:
                            handler.sendEmptyMessage(TB_FAIL);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(TB_FAIL);
                }
            }
        });
    }


    public void checkSid(String sid) {
        showLoginDialog();
        // Lenient about errors: a transport failure, a non-200 code or a parsing error all go to
        // the main page. Only a 200 response with success false clears the sid and forces login.
        HttpApiClient_hwec.getInstance().checkSid(sid, new ApiCallback() {
            @Override
            public void onFailure(ApiRequest apiRequest, Exception e) {
                dismissDialog();
                handler.sendEmptyMessage(TO_MAIN);
            }

            @Override
            public void onResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
                dismissDialog();
                try {
                    switch (apiResponse.getCode()) {
                        case 200:
                            // The check time is saved on any 200 response before the body is
                            // parsed, so the one-day window restarts even when success is false or
                            // parsing fails.
                            AppUtils.save("lastCheckSidTime", String.valueOf(System.currentTimeMillis()));
                            String jsonStr = new String(apiResponse.getBody());
                            JSONObject obj = new JSONObject(jsonStr);
                            boolean success = obj.getBoolean("success");
                            if (success) {
                                handler.sendEmptyMessage(TO_MAIN);
                            } else {
                                //showIn Login page
                                Constants.SID = "";
                                AppUtils.save("sid", "");
                                // Called directly from the response callback, not through handler
                                // as the other steps are.
                                showLogin();
                            }
                            break;
                        default:
                            handler.sendEmptyMessage(TO_MAIN);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(TO_MAIN);
                }
            }
        });
    }


    public void showResult(final String result) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the given text in a dialog whose only button closes it and finishes
                    // the activity.
                    new AlertDialog.Builder(context)
                            .setTitle("网络测试")
                            .setMessage(result)
                            .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    finish();
                                }
                            })
                            .create()
                            .show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toMainPage() {
        // 业务方的推送帐户绑定
        PushServiceFactory.getCloudPushService().bindAccount(loginService.getSession().nick, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                AppUtils.log("onSuccess: 绑定成功=" + response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                AppUtils.log("onFailed: 绑定失败=" + errorCode + "," + errorMessage);
            }
        });


        startActivity(new Intent(context, MainActivity.class));
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
}
