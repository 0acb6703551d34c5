/*
 * Connects a Flutter engine to native Android features through one method channel. It answers
 * calls for toasts, image loading, picking, capture and upload, monitoring alarms, logging, page
 * tracking, notification settings, password change, version checks and dialing. The single
 * instance keeps the current ActivityPluginBinding so handlers can reach the host Activity;
 * several handlers use the top of RunningPageStack instead. Camera and gallery calls store their
 * MethodChannel.Result in fields and answer it later, and the static capture helpers reach the
 * pending camera result through instance and replyPendingResult. A second channel is used only to
 * tell Dart that a login succeeded.
 */
package com.taobao.trip.flutter.plugin.embed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.trip.flutter.HomeFlutterActivity;
import com.taobao.trip.flutter.plugin.utils.ImageProcessUtil;
import com.taobao.trip.flutter.plugin.utils.interact.PIInterface;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.configcenter.ConfigCenter;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.login.Scene;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.tracker.page.TrackSetter;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The private constructor leaves the instance field as the only object of this class, and the
 * static camera helpers depend on that to reply through it.
 */
public class EbkAppPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    private static final String TAG = EbkAppPlugin.class.getSimpleName();
    /**
     * Created once, during class initialization; the static capture and permission methods answer
     * the pending camera call through this object.
     */
    public static final EbkAppPlugin instance = new EbkAppPlugin();
    private MethodChannel methodChannel;
    private MethodChannel homeChannel;
    /**
     * Bound to the main looper because Flutter requires MethodChannel.Result replies and channel
     * invocations on the platform main thread; the asynchronous callbacks below post through it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending replies for the gallery and camera calls, kept between starting the external
     * activity and answering Dart; each new call replaces the stored one.
     */
    private MethodChannel.Result galleryResult;
    private MethodChannel.Result cameraResult;
    /**
     * Null while no Activity is attached; every handler that needs the host Activity checks it
     * first and silently skips its work when it is null.
     */
    private ActivityPluginBinding activityBinding;

    private EbkAppPlugin() {

    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // Dart calls arrive on this channel; homeChannel below is never given a handler and is
        // only used to send loginSuccess to Dart.
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "zenvelix.ebk.flutter/methods");
        methodChannel.setMethodCallHandler(this);
        homeChannel = new MethodChannel(binding.getBinaryMessenger(), "com.taobao.trip.home");
        // The listener is registered per engine attach and removed again in onDetachedFromEngine,
        // so login events only reach Dart while an engine is attached.
        GetIt.a(Login.class).addLoginListener(loginListener);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        GetIt.a(Login.class).removeLoginListener(loginListener);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activityBinding = binding;
    }

    /**
     * Left empty, so the old binding stays in activityBinding until
     * onReattachedToActivityForConfigChanges replaces it.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activityBinding = binding;
    }

    @Override
    public void onDetachedFromActivity() {
        activityBinding = null;
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        // Every branch answers result exactly once before leaving, except the image-picking
        // branches, which defer their answer, and the asynchronous image branches, which answer
        // from their callbacks.
        switch (call.method) {
            /**
             * 调用显示弹层
             */
            case "showToast":
                String toastStr = (String) call.arguments;
                // Falls back to the application context when no Activity is on the page stack, so
                // the toast can still be shown.
                Context context = RunningPageStack.getTopActivity();
                UIHelper.showToast(context == null ? StaticContext.getContext() : context, toastStr, Toast.LENGTH_SHORT);
                result.success("ok");
                break;
            case "getPictureUrlString":
                // Expects a list whose first two elements are strings handed to loadImage; with a
                // null or shorter list the call is answered with null at once.
                List list = (List) call.arguments;
                if (list != null && list.size() >= 2) {
                    ImageProcessUtil.getInstance().loadImage((String) list.get(0), (String) list.get(1), new ImageProcessUtil.ImageResultCallBack() {
                        @Override
                        public void onResult(final Object... objs) {
                            if (objs != null && mainHandler != null) {
                                // The image callback may run off the main thread, so the first
                                // callback value is posted to the main looper before it is
                                // returned to Dart.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        result.success(objs[0]);
                                    }
                                });

                            }
                        }
                    });
                } else {
                    result.success(null);
                }
                break;
            case "selectCameraImage":
                // The result is kept rather than answered; it is completed later through
                // replyPendingResult, which clears it again.
                cameraResult = result;
                takeCameraImage();
                break;
            case "selectGalleryImage":
                galleryResult = result;
                pickGalleryImage();
                break;
            case "uploadPicture":
                /**
                 * 上传图片
                 */
                ImageProcessUtil.getInstance().uploadImage((String) call.arguments, new ImageProcessUtil.ImageResultCallBack() {
                    @Override
                    public void onResult(final Object... objs) {
                        if (objs != null) {
                            Map map = new HashMap();
                            if ("fail".equals(objs[0])) {
                                map.put("success", "fail");
                                map.put("errorMsg", (String) objs[1]);
                            } else {
                                map.put("success", "true");
                                map.put("picUrl", (String) objs[0]);
                            }
                            result.success(map);
                        }
                    }
                });
                break;
            case "key_appmonitor_alarm":
                reportAppMonitorAlarm(call.arguments);
                result.success("");
                break;
            case "check_push_permission":
                Map resultMap = new HashMap();
                String openState = getPushEnabledState();
                resultMap.put("push_enable", openState);
                result.success(resultMap);
                break;
            case "open_push_setting":
                openNotificationSettings();
                result.success("");
                break;
            case "tlog":
                Map tlogArgs = (Map) call.arguments;
                // Logging happens only when both "tag" and "type" keys are present; the call is
                // answered with an empty string either way.
                if (tlogArgs.containsKey("tag") && tlogArgs.containsKey("type")) {
                    logToUt(tlogArgs);
                }
                result.success("");
                break;
            case "ut_track_spm":
                // Page name and spm updates are skipped for HomeFlutterActivity and for any
                // Activity that is not a TrackSetter.
                Activity activity = activityBinding == null ? null : activityBinding.getActivity();
                if (activity
                        instanceof TrackSetter && !(activity instanceof HomeFlutterActivity)) {
                    Map utArgs = (Map) call.arguments;
                    if (call.arguments != null) {
                        TrackSetter trackSetter = (TrackSetter) activity;
                        // Each map entry is a page name mapped to its spm value; with several
                        // entries, each one overwrites the previous, so the last one iterated
                        // stays in effect.
                        Iterator utIterator = utArgs.entrySet().iterator();
                        while (utIterator.hasNext()) {
                            Map.Entry entry = (Map.Entry) utIterator.next();
                            trackSetter.setPageName((String) entry.getKey());
                            trackSetter.setPageSpm((String) entry.getValue());
                            UniApi.getUserTracker().updatePageName(activity, (String) entry.getKey());
                            UniApi.getUserTracker().updatePageSpmCnt(activity, (String) entry.getValue());
                        }
                    }
                }
                result.success("");
                break;
            case "ut_track_args":
                // A non-Map argument makes the cast throw ClassCastException, which the catch
                // below prints; an empty map sends no update at all.
                if (activityBinding != null && !(activityBinding.getActivity() instanceof HomeFlutterActivity) && call.arguments != null) {
                    try {
                        Map ta = (Map) call.arguments;
                        if (!ta.isEmpty()) {
                            UniApi.getUserTracker().updatePageProperties(activityBinding.getActivity(), ta);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                result.success("");
                break;
            case "change_password":
                // Dart is answered "ok" even when no Login is available or no Activity is attached
                // and nothing was opened.
                Login login = GetIt.a(Login.class);
                if (login != null && activityBinding != null) {
                    login.openScene(activityBinding.getActivity(), Scene.CHANGE_PASSWORD);
                }
                result.success("ok");
                break;
            case "ifNeedShowFeedback":
                ConfigCenter configCenter = UniApi.getConfigCenter();
                if (configCenter != null) {
                    // The config value is read as a JSON array of version names. For example, with
                    // ["1.2.0","1.3.0"] and an installed version of "1.3.0" the answer is "true";
                    // a missing config, a parse error or no match answers "".
                    String data = configCenter.getString("ebk_grey_config", "ebk_gery_version", "");
                    try {
                        if (!TextUtils.isEmpty(data)) {
                            List<String> versions = JSONObject.parseArray(data, String.class);
                            String mVersionName = VersionUtils.getVersionName(StaticContext.getContext());
                            if (versions != null && versions.contains(mVersionName)) {
                                result.success("true");
                                // This break leaves the switch directly, so the fallback answer of
                                // "" below is skipped after "true" has been sent.
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.success("");
                break;
            case "registerPageInteract":
                if (activityBinding != null && activityBinding.getActivity() instanceof PIInterface) {
                    ((PIInterface) activityBinding.getActivity()).registerPiController();
                }
                result.success("");
                break;
            case "reportPITErr":
                // Missing keys in the argument map are passed to reportError as null; a non-Map
                // argument sends nothing but is still answered.
                if (activityBinding != null && activityBinding.getActivity() instanceof PIInterface) {
                    PIInterface piInterface = (PIInterface) activityBinding.getActivity();
                    if (call.arguments instanceof Map) {
                        try {
                            Map args = (Map) call.arguments;
                            piInterface.reportError((String) args.get("errTypeDesc"), (String) args.get("errTypeValue"), (String) args.get("errReason"), (String) args.get("errDesc"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                result.success("");
                break;
            case "getApplyVersionumber":
                String version = VersionUtils.getVersionName(StaticContext.getContext());
                // An empty version name is reported as "1.0.0" so Dart always receives a non-empty
                // string.
                result.success(TextUtils.isEmpty(version) ? "1.0.0" : version);
                break;
            case "dial":
                // Dart is answered null before the dialer is opened, so its reply does not show
                // whether a dialer actually started.
                result.success(null);
                String phoneNumber = (String) call.arguments;
                if (!TextUtils.isEmpty(phoneNumber)){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    if(activityBinding != null && activityBinding.getActivity() != null){
                        activityBinding.getActivity().startActivity(intent);
                    }
                }
                break;
            default:
                result.notImplemented();

        }
    }

    public MethodChannel getHomeChannel() {
        return homeChannel;
    }

    private void logToUt(Map args) {
        String module = (String) args.get("tag");
        String msg = (String) args.get("logContent");
        String type = (String) args.get("type");
        // 65535 marks "no level matched"; the second switch then takes its default branch and logs
        // nothing.
        char c = 65535;
        // Each case first matches the string's hashCode and then confirms it with equals. When
        // equals fails, control falls through to the next case, whose equals test fails too, and c
        // keeps 65535.
        switch (type.hashCode()) {
            case 101:
                if (type.equals("e")) {
                    c = 2;
                    break;
                }
            case 105:
                if (type.equals("i")) {
                    c = 0;
                    break;
                }
            case 119:
                if (type.equals("w")) {
                    c = 1;
                    break;
                }
            default:
                break;
        }
        switch (c) {
            case 0:
                UniApi.getLogger().i(module, msg);
                return;
            case 1:
                UniApi.getLogger().w(module, msg);
                return;
            case 2:
                UniApi.getLogger().e(module, msg);
                return;
            default:
                return;
        }
    }

    private void openNotificationSettings() {
        Activity activity = activityBinding == null ? null : activityBinding.getActivity();
        if (activity != null) {
            Intent settingsIntent = new Intent();
            // Android O and later use the platform notification-settings action with
            // EXTRA_APP_PACKAGE. Lollipop up to O uses the same action string with "app_package"
            // and "app_uid" extras. Older versions open the app-details page through a package:
            // URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                settingsIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                settingsIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                settingsIntent.putExtra("app_package", activity.getPackageName());
                settingsIntent.putExtra("app_uid", activity.getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                settingsIntent.setData(uri);
            }
            // The intent is started with FLAG_ACTIVITY_NEW_TASK, so it opens in a new task.
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(settingsIntent);
            } catch (Exception e) {
                // If the chosen settings screen cannot be started, the general settings screen is
                // tried; a failure there is swallowed, and the call has already been answered "".
                Intent fallbackIntent = new Intent();
                fallbackIntent.setAction(Settings.ACTION_SETTINGS);
                try {
                    activity.startActivity(fallbackIntent);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * 获取推送开关状态
     */
    private String getPushEnabledState() {
        String openState = "0";
        boolean isLogin = GetIt.a(Login.class).isLogin();
        // A logged-out user is always reported as "0", whatever the system notification switch is.
        if (!isLogin) {
            return openState;
        }
        // When logged in, the result is "1" or "0" depending on areNotificationsEnabled2.
        openState = ToastUtils.areNotificationsEnabled2(StaticContext.getContext()) ? "1" : "0";
        return openState;
    }

    private void reportAppMonitorAlarm(Object evnetArgs) {
        Map args = (Map) evnetArgs;
        if (args != null) {
            // A missing or empty methodType sends nothing. Other fields fall back to defaults, so
            // {methodType: "fail"} alone commits a failure with "default_module", "default_point",
            // code "-100" and "default_msg". A methodType other than "success" or "fail" is
            // ignored.
            if (TextUtils.isEmpty((CharSequence) args.get("methodType"))) {
                return;
            }
            String methodType = (String) args.get("methodType");
            String module = args.get("module") == null ? "default_module" : (String) args.get("module");
            String point = args.get("point") == null ? "default_point" : (String) args.get("point");
            if ("success".equals(methodType)) {
                AppMonitor.Alarm.commitSuccess(module, point);
            } else if ("fail".equals(methodType)) {
                String code = args.get("code") == null ? "-100" : (String) args.get("code");
                String msg = args.get("msg") == null ? "default_msg" : (String) args.get("msg");
                AppMonitor.Alarm.commitFail(module, point, code, msg);
            }
        }
    }

    /**
     * After a login, a HomeFlutterActivity for the "/flutter_main" path is started unless the top
     * Activity already is one; Dart is then sent loginSuccess on homeChannel with an empty map.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogin() {
            // 登录成功后，若当前页面不是 Flutter 首页则打开首页
            Activity activity = RunningPageStack.getTopActivity();
            if (activity != null && !(activity instanceof HomeFlutterActivity)) {
                Intent intent = new Intent(activity, HomeFlutterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("flutter_path", "/flutter_main");
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }

            if (homeChannel != null) {
                homeChannel.invokeMethod("loginSuccess", new HashMap());
            }
        }

        @Override
        public void onError(String s) {
        }

        @Override
        public void onLogout() {

        }
    };

    private void pickGalleryImage() {
        Activity activity = RunningPageStack.getTopActivity();
        if (activity != null) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("image/*");
            if (pickIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(pickIntent, 1001);
            } else {
                UIHelper.showToast(activity, "未找到图片查看器", Toast.LENGTH_SHORT);
                // No picker will return, so the call is answered with null now, as a failed
                // camera capture is.
                galleryResult.success(null);
                galleryResult = null;
            }
        }
    }

    public static void takeCameraImage() {
        // Below Android M there are no runtime permissions, so the camera is launched straight
        // away; from M on the permission flow decides where the photo is stored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            captureToPicturesDir();
        } else {
            requestCameraPermissions();
        }
    }

    private static void captureToPicturesDir() {
        Activity activity = RunningPageStack.getTopActivity();
        if (activity != null) {
            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The name is a timestamp in the yyyyMMdd-HHmmss pattern plus ".png", so its
                // uniqueness depends on the second of capture.
                String fileName = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date()) + ".png";
                // The target folder is "ebk" under the app's external Pictures directory. Only
                // that last level is created; capture is abandoned, answering null, if it cannot be
                // made.
                File fileDir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ebk");
                if ((!fileDir.exists() && !fileDir.mkdir())) {
                    instance.replyPendingResult(null);
                    return;
                }
                File file = new File(fileDir.getPath() + File.separator + fileName);
                if (file.getParentFile() == null) {
                    instance.replyPendingResult(null);
                    return;
                }
                if (!file.getParentFile().exists()) {
                    if (!file.getParentFile().mkdir()) {
                        instance.replyPendingResult(null);
                        return;
                    }
                }
                Uri uri = null;
                // From M on, the file is shared as a FileProvider content URI under the given
                // authority, and the read and write grant flags let the camera app write to it;
                // earlier versions pass a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    uri = FileProvider.getUriForFile(StaticContext.getContext(), "com.taobao.trip.merchant.fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // The target path and name are stored on the ImageProcessUtil singleton before the
                // camera starts, so they remain available after the capture activity returns under
                // request code 1002.
                ImageProcessUtil.getInstance().imagePath = file.getPath();
                ImageProcessUtil.getInstance().imageName = fileName;
                activity.startActivityForResult(cameraIntent, 1002);
            } catch (Exception e) {
                e.printStackTrace();
                instance.replyPendingResult(null);
            }

        }
    }

    private static void captureToCacheDir() {
        Activity activity = RunningPageStack.getTopActivity();
        if (activity != null) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            String fileName = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date()) + ".png";
            // The photo goes to an "ebk" folder under the app's external cache directory, so this
            // path is usable when storage permission was refused; it uses request code 1003.
            String mPhoneFilePath = "/ebk/" + fileName;
            try {
                String filePath = "";
                // A path is built only when external storage is mounted or not removable;
                // otherwise filePath stays empty and the method returns without starting the
                // camera.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                    filePath = activity.getExternalCacheDir() + mPhoneFilePath;
                }
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                File file = new File(filePath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdir();
                }
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    uri = FileProvider.getUriForFile(StaticContext.getContext(), "com.taobao.trip.merchant.fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                if (uri != null) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    ImageProcessUtil.getInstance().imagePath = filePath;
                    ImageProcessUtil.getInstance().imageName = fileName;
                    activity.startActivityForResult(cameraIntent, 1003);
                }
            } catch (Exception e) {
                e.printStackTrace();
                instance.replyPendingResult(null);
            }
        }
    }

    /**
     * Public entry points used from the permission callbacks below, one for the Pictures-folder
     * capture and one for the cache-folder capture.
     */
    public static void openCameraCapture() {
        captureToPicturesDir();
    }

    public static void openCameraCaptureToCache() {
        captureToCacheDir();
    }

    private static void requestCameraPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isStorageGranted = (PermissionsHelper.hasAllPermissions(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    PermissionsHelper.hasAllPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            boolean isCameraGranted = PermissionsHelper.hasAllPermissions(Manifest.permission.CAMERA);
            // With both permissions granted, capture goes to Pictures. With only the camera,
            // storage is requested: a grant captures to Pictures and a denial captures to the
            // cache. With only storage, the camera is requested and a denial answers null. With
            // neither, all three permissions are requested together.
            if (isCameraGranted) {
                if (isStorageGranted) {
                    captureToPicturesDir();
                } else {
                    PermissionsHelper.requestPermissions2(RunningPageStack.getTopActivity(), "当您选取图片时需要用到读手机存储权限",
                            new PermissionsHelper.PermissionCallbacks() {
                                @Override
                                public void onPermissionsGranted(int requestCode, List<String> perms) {
                                    openCameraCapture();
                                }

                                @Override
                                public void onPermissionsDenied(int requestCode, List<String> perms) {
                                    // 未获得存储权限时改存到应用缓存目录
                                    openCameraCaptureToCache();
                                }
                            }, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

            } else if (isStorageGranted) {
                PermissionsHelper.requestPermissions2(RunningPageStack.getTopActivity(), "当您使用扫描时需要用到摄像头权限",
                        new PermissionsHelper.PermissionCallbacks() {
                            @Override
                            public void onPermissionsGranted(int requestCode, List<String> perms) {
                                openCameraCapture();
                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, List<String> perms) {
                                PermissionsHelper.showPermissionDeniedTips(perms, true);
                                instance.replyPendingResult(null);
                            }
                        }, Manifest.permission.CAMERA);
            } else {
                PermissionsHelper.requestPermissions2(RunningPageStack.getTopActivity(), "当您选取图片时需要用到读手机存储权限和摄像头权限",
                        new PermissionsHelper.PermissionCallbacks() {
                            @Override
                            public void onPermissionsGranted(int requestCode, List<String> perms) {
                                // 存储权限仍不可用时改存到应用缓存目录
                                if (PermissionsHelper.hasAllPermissions(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                                        PermissionsHelper.hasAllPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    openCameraCapture();
                                } else {
                                    openCameraCaptureToCache();
                                }
                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, List<String> perms) {
                                PermissionsHelper.showPermissionDeniedTips(perms, true);
                                // A storage-only denial still captures, from the grant callback.
                                if (perms.contains(Manifest.permission.CAMERA)) {
                                    instance.replyPendingResult(null);
                                }
                            }
                        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }


    /**
     * The pending camera result is read when the posted runnable runs, not when this method is
     * called, and it is cleared after answering, so only the first reply reaches Dart and later
     * calls do nothing.
     */
    public void replyPendingResult(final Map result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraResult != null) {
                    cameraResult.success(result);
                    cameraResult = null;
                }
            }
        });
    }

}
