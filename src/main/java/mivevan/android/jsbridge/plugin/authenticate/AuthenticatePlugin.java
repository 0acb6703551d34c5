/*
 * Exposes biometric checks and a biometric sign-in prompt to JavaScript callers through the
 * bridge. Each call to execute builds a fresh LocalAuthPlugin and binds it to the top page's
 * FragmentActivity. It then dispatches on the action name to one of four handlers. The three query
 * actions reply at once through context.success. The authenticate action maps the JSON "options"
 * and "config" objects into Messages.AuthOptions and Messages.AuthStrings and replies later from a
 * Messages.Result callback. Failures become a three-item list built by wrapError and are sent
 * under the "error" key.
 */
package mivevan.android.jsbridge.plugin.authenticate;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生物识别身份验证插件
 */
@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = {
        "is_device_supported", "can_check_biometrics", "get_available_biometrics", "authenticate"}, securityLevel = 1)
public class AuthenticatePlugin extends JsApiPlugin {

    // Turns a throwable into a three-item list: its toString text, its simple class name, then its
    // cause and full stack trace joined into one string. For example, an IllegalStateException
    // with message "x" and no cause gives "java.lang.IllegalStateException: x", then
    // "IllegalStateException", then a string starting "Cause: null, Stacktrace: ".
    @NonNull
    protected static ArrayList<Object> wrapError(@NonNull Throwable exception) {
        final ArrayList<Object> errorList = new ArrayList<>(3);
        errorList.add(exception.toString());
        errorList.add(exception.getClass().getSimpleName());
        errorList.add(
                "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        return errorList;
    }

    @Override
    protected boolean execute(final String action, final JSONObject options, final JsCallBackContext context) {
        // A new helper is built on every call, so no authentication state carries over between
        // bridge calls.
        LocalAuthPlugin localAuth = new LocalAuthPlugin();

        // The helper needs a FragmentActivity. If the top page is another kind of activity or
        // there is none, instanceof is false and the call fails with an error callback before any
        // action runs.
        if (RunningPageStack.getTopActivity() instanceof FragmentActivity) {
            localAuth.setServicesFromActivity((FragmentActivity) RunningPageStack.getTopActivity());
        } else {
            CallBackResult callBackResult = new CallBackResult();
            callBackResult.addData("error", "当前页面不可用");
            context.error(callBackResult);
            // Returning true marks the action as handled even though it failed, since the error
            // has already been sent.
            return true;
        }

        // An action that matches no case here gets no callback at all, yet execute still returns
        // true.
        switch (action) {
            case "is_device_supported": {

                CallBackResult callBackResult = new CallBackResult();

                // In the three query actions a thrown error is still delivered through
                // context.success, only under the "error" key instead of "success". JavaScript
                // callers must therefore check which key is present, not which callback fired.
                try {
                    boolean success = localAuth.isDeviceSupported();
                    callBackResult.addData("success", success);
                } catch (Throwable throwable) {
                    List<Object> listError = wrapError(throwable);
                    callBackResult.addData("error", listError);
                }
                context.success(callBackResult);
                break;
            }
            case "can_check_biometrics": {

                CallBackResult callBackResult = new CallBackResult();

                try {
                    Boolean success = localAuth.deviceCanSupportBiometrics();
                    callBackResult.addData("success", success);
                } catch (Throwable throwable) {
                    List<Object> listError = wrapError(throwable);
                    callBackResult.addData("error", listError);
                }
                context.success(callBackResult);
                break;
            }
            case "get_available_biometrics": {

                CallBackResult callBackResult = new CallBackResult();

                try {
                    List<Messages.AuthBiometric> success = localAuth.getEnrolledBiometrics();
                    callBackResult.addData("success", success);
                } catch (Throwable throwable) {
                    List<Object> listError = wrapError(throwable);
                    callBackResult.addData("error", listError);
                }
                context.success(callBackResult);
                break;
            }
            case "authenticate": {

                try {
                    // Both nested objects are required. A null options argument makes this line
                    // throw, and the outer catch reports it as an error callback.
                    JSONObject options_options = options.getJSONObject("options");
                    JSONObject options_config = options.getJSONObject("config");
                    if (options_options != null && options_config != null) {

                        // Created before the prompt so that whichever result callback runs fills
                        // and sends this same object.
                        CallBackResult callBackResult = new CallBackResult();

                        Messages.AuthOptions authOptions = new Messages.AuthOptions();
                        // fastjson's getBooleanValue yields false for a missing key, so each
                        // option stays off unless the caller sets it to true.
                        authOptions.setBiometricOnly(options_options.getBooleanValue("biometric_only"));
                        authOptions.setSensitiveTransaction(options_options.getBooleanValue("sensitive_transaction"));
                        authOptions.setSticky(options_options.getBooleanValue("sticky"));
                        authOptions.setUseErrorDialgs(options_options.getBooleanValue("use_error_dialogs"));

                        Messages.AuthStrings authStrings = new Messages.AuthStrings();

                        // Each text below falls back to a built-in default when its key is missing
                        // or holds an empty string. TextUtils.isEmpty covers both null and length
                        // zero, so a caller can pass only the texts it wants to change.
                        String reason = options_config.getString("reason");
                        if (TextUtils.isEmpty(reason)) {
                            reason = "身份验证";
                        }
                        authStrings.setReason(reason);
                        String biometricHint = options_config.getString("biometric_hint");
                        if (TextUtils.isEmpty(biometricHint)) {
                            biometricHint = "身份验证";
                        }
                        authStrings.setBiometricHint(biometricHint);
                        String biometricNotRecognized = options_config.getString("biometric_not_recognized");
                        if (TextUtils.isEmpty(biometricNotRecognized)) {

                            biometricNotRecognized = "无法识别,再试一次";
                        }
                        authStrings.setBiometricNotRecognized(biometricNotRecognized);
                        String biometricRequiredTitle = options_config.getString("biometric_required_title");
                        if (TextUtils.isEmpty(biometricRequiredTitle)) {
                            biometricRequiredTitle = "身份验证请求";
                        }
                        authStrings.setBiometricRequiredTitle(biometricRequiredTitle);
                        String cancelButton = options_config.getString("cancel_button");
                        if (TextUtils.isEmpty(cancelButton)) {
                            cancelButton = "取消";
                        }
                        authStrings.setCancelButton(cancelButton);
                        String deviceCredentialsRequiredTitle = options_config.getString("device_credentials_required_title");
                        if (TextUtils.isEmpty(deviceCredentialsRequiredTitle)) {
                            deviceCredentialsRequiredTitle = "需要密码";
                        }
                        authStrings.setDeviceCredentialsRequiredTitle(deviceCredentialsRequiredTitle);
                        String deviceCredentialsSetupDescription = options_config.getString("device_credentials_setup_description");
                        if (TextUtils.isEmpty(deviceCredentialsSetupDescription)) {
                            deviceCredentialsSetupDescription = "请设置密码";
                        }
                        authStrings.setDeviceCredentialsSetupDescription(deviceCredentialsSetupDescription);
                        String settingsButton = options_config.getString("settings_button");
                        if (TextUtils.isEmpty(settingsButton)) {
                            settingsButton = "去设置";
                        }
                        authStrings.setGoToSettingsButton(settingsButton);
                        String settingsDescription = options_config.getString("settings_description");
                        if (TextUtils.isEmpty(settingsDescription)) {
                            settingsDescription = "您的设备上未设置生物识别身份验证。转到“设置>安全性”以添加生物识别身份验证";
                        }
                        authStrings.setGoToSettingsDescription(settingsDescription);
                        String signInTitle = options_config.getString("sign_in_title");
                        if (TextUtils.isEmpty(signInTitle)) {
                            signInTitle = "身份验证请求";
                        }
                        authStrings.setSignInTitle(signInTitle);

                        // The reply to JavaScript is sent from these callbacks, not from execute,
                        // which returns true once the prompt has been started.
                        localAuth.authenticate(authOptions, authStrings, new Messages.Result<Messages.AuthResult>() {
                            @Override
                            public void error(Throwable error) {
                                List<Object> listError = wrapError(error);
                                callBackResult.addData("error", listError);
                                context.error(callBackResult);
                            }

                            @Override
                            public void success(Messages.AuthResult result) {
                                Map<String, Object> data = new HashMap<>();
                                // A null result is reported as value false with status -1, so
                                // callers always receive both fields.
                                if (result == null) {
                                    data.put("value", false);
                                    data.put("status", -1);
                                } else {
                                    // value is true only for AuthResult.SUCCESS, and status
                                    // carries the result's index. For example, a non-success
                                    // result whose index is 2 gives value false and status 2.
                                    data.put("value", result == Messages.AuthResult.SUCCESS);
                                    data.put("status", result.index);
                                }
                                callBackResult.addData("success", data);
                                context.success(callBackResult);
                            }
                        });
                    } else {
                        // Missing options or config sends a plain message string rather than a
                        // CallBackResult, so this error has a different shape from the others.
                        context.error("参数错误");
                    }
                } catch (Throwable throwable) {
                    List<Object> listError = wrapError(throwable);
                    // A new result object is needed here because the one above exists only inside
                    // the if block.
                    CallBackResult callBackResult = new CallBackResult();
                    callBackResult.addData("error", listError);
                    context.error(callBackResult);
                }
                break;
            }
        }

        return true;
    }
}
