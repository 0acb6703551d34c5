/*
 * Bridges the Flutter channel "zenvelix.ebk.flutter/methods" to native services: register builds
 * the channel and one handler, and onMethodCall dispatches each method name to dialing, login,
 * tracking, monitoring, logging, toasts, push settings or image work, answering through the
 * supplied Result. Image picking is asynchronous: selectCameraImage and selectGalleryImage park
 * their Result in cameraResult or galleryResult and start an activity for result with request code
 * 1002 or 1001, and the camera answer arrives later through replyCameraResult. Static camera
 * helpers reach the plugin through the static instance set by the constructor. Replies posted from
 * callbacks go through the main-looper handler.
 */
package com.taobao.trip.flutter_plugins;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.common.app.router.RunningPageStack;
import com.taobao.trip.common.app.track.TrackParams;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.ui.notify.NotifyPermissionUtils;
import com.taobao.trip.flutter.utils.EbkUtils;
import com.taobao.trip.flutter.utils.FlutterErrorBuilder;
import com.taobao.trip.flutter.utils.ImageProcessUtil;
import com.taobao.trip.flutter.utils.PerformanceUtils;
import com.taobao.trip.login.LoginManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EbkAppPlugin implements MethodChannel.MethodCallHandler {

    private static final String logTag = EbkAppPlugin.class.getSimpleName();

    /**
     * Most recently constructed plugin, assigned by the constructor; the static permission code
     * uses it to answer the pending camera call after a denial.
     */
    public static EbkAppPlugin instance = null;

    /**
     * Result of a pending selectCameraImage call; replyCameraResult answers it once and then sets
     * it to null, so any later reply is dropped.
     */
    private MethodChannel.Result cameraResult;

    /**
     * Result of a pending selectGalleryImage call; openGallery answers and clears it only when no
     * picker app exists.
     */
    private MethodChannel.Result galleryResult;

    private Activity activity;
    /**
     * Main-thread handler used to post replies and the delayed re-login, so work finished on other
     * threads is answered on the main looper.
     */
    private Handler handler;

    public static Handler getHandler(EbkAppPlugin ebkAppPlugin){
        return ebkAppPlugin.handler;
    }

    /**
     * Returns the value it stored, so a caller can assign and use it in one expression.
     */
    public static MethodChannel.Result setCameraResult(EbkAppPlugin ebkAppPlugin, MethodChannel.Result cameraResult) {
        ebkAppPlugin.cameraResult = cameraResult;
        return cameraResult;
    }

    public static MethodChannel.Result getCameraResult(EbkAppPlugin ebkAppPlugin) {
        return ebkAppPlugin.cameraResult;
    }


    //ut埋点spm及其他信息
    public static HashMap<String, String> utTrackParams = new HashMap<>();

    /**
     * Set by register after the handler is attached; notifyBackPress checks it for null before
     * sending.
     */
    private MethodChannel channel;

    private EbkAppPlugin(Activity activity) {
        this.activity = activity;
        // Writes the static field through this, so each new plugin replaces the one the static
        // camera code answers.
        this.instance = this;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Plugin registration.
     */
    public static void register(PluginRegistry.Registrar registrar) {

        // Every method name arriving on this channel is dispatched by onMethodCall on the new
        // plugin.
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "zenvelix.ebk.flutter/methods");
        final EbkAppPlugin appPlgugin = new EbkAppPlugin(registrar.activity());
        channel.setMethodCallHandler(appPlgugin);
        appPlgugin.channel = channel;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            // Replies before dialing, and an empty or missing number is ignored without an error
            // reply.
            case "dial":
                result.success(null);
                String phone = (String) call.arguments;
                if (!TextUtils.isEmpty(phone)) {
                    EbkUtils.dial(phone, activity);
                }
                return;
            case "getApplyVersionumber":
                // Falls back to "1.0.0" when the version lookup returns null or empty.
                String version = Utils.GetAppVersion(StaticContext.context());
                if(TextUtils.isEmpty(version)){
                    version = "1.0.0";
                }
                result.success(version);
                return;
            case "getStartTime":
                result.success("");
                return;
            case "selectCameraImage":
                // The Result is kept instead of answered; the camera flow answers it later through
                // replyCameraResult, or with null when the camera permission is denied.
                cameraResult = result;
                checkAndOpenCamera();
                return;
            case "selectGalleryImage":
                galleryResult = result;
                openGallery();
                return;
            case "uploadPicture":
                String imagePath = (String) call.arguments;
                // The callback signals failure with "fail" as the first value and the message as
                // the second; any other first value is taken as the uploaded picture URL.
                ImageProcessUtil.getInstance().uploadImage(imagePath, new ImageProcessUtil.ImageResultCallBack() {
                    @Override
                    public void onResult(Object... params) {
                        if (params == null) {
                            return;
                        }
                        Map map = new HashMap();
                        if("fail".equals(params[0])){
                            map.put("success","fail");
                            map.put("errorMsg",(String)params[1]);
                        }else{
                            map.put("success","true");
                            map.put("picUrl",(String)params[0]);
                        }
                        result.success(map);
                    }
                });
                return;
            case "getPictureUrlString":
                // Expects a list whose first two entries go to loadAndProcess; a null or shorter
                // list is answered with null at once, while a processed value is posted to the
                // main thread before the reply.
                List<String> pathArray = (List<String>) call.arguments;
                if (pathArray != null && pathArray.size() >= 2) {
                    ImageProcessUtil.getInstance().loadAndProcess(pathArray.get(0),pathArray.get(1), new ImageProcessUtil.ImageResultCallBack() {
                        @Override
                        public void onResult(final Object... params) {
                            if (params == null || handler == null) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    result.success(params[0]);
                                }
                            });
                        }
                    });
                } else {
                    result.success(null);
                }
                return;
            case "key_error_reporter":
                Map<String, Object> map = (Map<String, Object>) call.arguments;
                reportError(map, result);
                return;
            case "key_appmonitor_alarm":
                // Replies "" at once, whatever the reporter does with the arguments.
                reportAlarm(call.arguments);
                result.success("");
                return;
            case "key_appmonitor_stat":
                reportPerformance(call.arguments);
                result.success("");
                return;
            case "login":
                LoginManager.getInstance().login(true);
                result.success(null);
                return;
            case "logout":
                // Logs out, then 500 ms later opens login and only then answers the call, so the
                // Result is held across that delay.
                LoginManager.getInstance().logout();
                if(handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoginManager.getInstance().login(true);
                            result.success("");
                        }
                    }, 500);
                }
                return;
            case "getUserId":
                // Answers an empty string, not null, when no user is logged in.
                if (LoginManager.getInstance().hasLogin()) {
                    result.success(LoginManager.getInstance().getUserId());
                } else {
                    result.success("");
                }
                return;
            case "userTrack":
                uploadClickTrack(call.arguments);
                result.success("");
                return;
            case "showToast":
                String msg = (String) call.arguments;
                // Prefers the top activity as the toast context and falls back to the
                // application-wide context when no page is running.
                Context activity = RunningPageStack.getTopActivity();
                if (activity == null) {
                    activity = StaticContext.context();
                }
                UIHelper.toast(activity,msg, Toast.LENGTH_SHORT);
                result.success("ok");
                break;
            case "check_push_permission":
                // push_enable holds "1" or "0" as a string, as computed by
                // getPushPermissionStatus.
                Map resMap = new HashMap<String,String>();
                resMap.put("push_enable",getPushPermissionStatus());
                result.success(resMap);
                break;
            case "open_push_setting":
                openNotificationSettings();
                result.success("");
                break;
            case "ut_custom":
                Map ut_map = (Map<String, Object>) call.arguments;
                // The event is committed only when both arg1 and data are present; the reply is ""
                // either way.
                if(ut_map.containsKey("arg1") && ut_map.containsKey("data")){
                    Map<String, String> utdata = (Map<String, String>) ut_map.get("data");
                    TripUserTrack.getInstance().trackCommitEvent(ut_map.get("arg1").toString(),utdata);
                }
                result.success("");
                break;
            case "tlog":
                Map logMap = (Map<String, Object>) call.arguments;
                if(logMap.containsKey("tag") && logMap.containsKey("type")){
                    printLog(logMap);
                }
                result.success("");
                break;
            case "ut_track_spm":
                Map spmMap = (Map<String, Object>) call.arguments;
                // Merges into the static map shared by all callers, so keys from earlier calls
                // persist unless the same key arrives again.
                utTrackParams.putAll(spmMap);
                result.success("");
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void printLog(Map<String, Object> logMap) {
        String tag = (String) logMap.get("tag");
        String logContent = (String) logMap.get("logContent");
        String type = (String) logMap.get("type");
        // Only "i", "w" and "e" produce a log line; any other type is dropped silently.
        switch (type) {
            case "i":
                TLog.i(tag, logContent);
                break;
            case "w":
                TLog.w(tag, logContent);
                break;
            case "e":
                TLog.e(tag, logContent);
                break;
            default:
                break;

        }
    }

    private void openNotificationSettings() {
        NotifyPermissionUtils.startNotificationSettingPage(activity);
    }

    private String getPushPermissionStatus() {
        // Reports "0" whenever no user is logged in, whatever the system notification setting;
        // otherwise "1" if notifications are enabled.
        String result = "0";
        if(LoginManager.getInstance().hasLogin()) {
            result = NotifyPermissionUtils.isNotificationEnabled(StaticContext.context()) ? "1" : "0";
        }

        return result;
    }

    private void uploadClickTrack(final Object parameters) {
        try {
            Map paramsMap = (Map) parameters;
            // Both action and params must be present, though action is only checked, never read.
            // comName and spm come from the nested params map, which is also sent whole as the
            // click properties; any cast or lookup failure is caught and logged.
            if(paramsMap != null && paramsMap.containsKey("action")) {
                if(paramsMap.containsKey("params")) {
                    Map paramsLast = (Map) paramsMap.get("params");
                    TripUserTrack.getInstance().uploadClickProps(null, (String) paramsLast.get("comName"), paramsLast, (String) paramsLast.get("spm"));
                }
            }
        } catch (Exception e) {
            TLog.e(logTag, Log.getStackTraceString(e));
        }
    }

    private void reportAlarm(final Object parameters) {
        Map alarmMap = (Map) parameters;
        // A missing or empty methodType drops the alarm. Missing module, point, code and msg get
        // fixed defaults, e.g. a fail alarm with no code is committed with code "-100"; methodType
        // values other than success and fail are ignored.
        if (alarmMap == null || TextUtils.isEmpty((CharSequence) alarmMap.get("methodType"))) {
            return;
        }
        String methodType = (String) alarmMap.get("methodType");
        String module = alarmMap.get("module") == null ? "default_module" : (String) alarmMap.get("module");
        String point = alarmMap.get("point") == null ? "default_point" : (String) alarmMap.get("point");
        if ("success".equals(methodType)) {
            AppMonitor.Alarm.commitSuccess(module, point);
        } else if ("fail".equals(methodType)) {
            AppMonitor.Alarm.commitFail(module, point,
                    alarmMap.get("code") == null ? "-100" : (String) alarmMap.get("code"),
                    alarmMap.get("msg") == null ? "default_msg" : (String) alarmMap.get("msg"));
        }
    }

    private void reportPerformance(final Object arguments) {
        Map performanceMap = (Map) arguments;
        PerformanceUtils.getInstance().report(performanceMap);
    }

    /**
     * Always answers "", even when errorMap is null and nothing is reported.
     */
    private void reportError(Map<String, Object> errorMap, MethodChannel.Result result) {
        FlutterErrorBuilder builder = new FlutterErrorBuilder();
        if (errorMap != null) {
            if (errorMap.get("summary") != null) {
                // The summary is prefixed with "merchant_flutter" with no separator, e.g. summary
                // "X" becomes "merchant_flutterX".
                builder.setMessage("merchant_flutter" + errorMap.get("summary"));
            }
            if (errorMap.get("exceptionType") != null) {
                builder.setId(errorMap.get("exceptionType").toString());
            }
            if (errorMap.get("detail") != null) {
                Activity mTopActivity = RunningPageStack.getTopActivity();
                String detailStr = errorMap.get("detail").toString();
                // When the top page implements TrackParams, its page name is prefixed to the
                // detail, giving "PageName: detail".
                if (mTopActivity instanceof TrackParams) {
                    detailStr = ((TrackParams) mTopActivity).getPageName() + ": " + detailStr;
                }
                builder.setDetail(detailStr);
            }
            if (errorMap.get("exceptionArgs") != null) {
                builder.setExtras((Map<String, String>) errorMap.get("exceptionArgs"));
            }
            builder.report();
        }
        result.success("");
    }

    private void openGallery() {
        // Starts the picker from the top activity; with no page running it returns without
        // answering galleryResult.
        Activity activity = RunningPageStack.getTopActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // resolveActivity checks that some app handles an image ACTION_PICK before starting it,
        // since starting an intent with no handler throws.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, 1001);
        } else {
            UIHelper.toast(activity, "未找到图片查看器", Toast.LENGTH_SHORT);
            // No picker will return, so the call is answered with null now, as a failed camera
            // capture is.
            galleryResult.success(null);
            galleryResult = null;
        }
    }

    public static void checkAndOpenCamera() {
        // Below Android M permissions are granted at install, so the camera opens directly; from M
        // on, permissions are checked at run time first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openCamera();
        } else {
            requestCameraPermissions();
        }
    }

    private static void openCamera() {
        Activity activity = RunningPageStack.getTopActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The file name is a timestamp to the second with a .png suffix, placed in an ebk folder
        // at the external storage root.
        String fileName = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date()) + ".png";
        String picPath = "/ebk/" + fileName;
        String fileDir = Environment.getExternalStorageDirectory().toString() + picPath;

        File file = new File(fileDir);
        // mkdir creates only one directory level, the ebk folder directly under the storage root.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdir();
        }
        Uri uri;
        // From M on, the file is shared as a content URI through FileProvider with this authority,
        // and the grant flags on the intent let the camera app write to it; older versions pass a
        // plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(StaticContext.context(), "com.taobao.trip.merchant.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Records the target path on the shared ImageProcessUtil instance before the capture
        // starts.
        ImageProcessUtil.getInstance().filePath = fileDir;
        // Request code 1002 marks a camera capture, as 1001 marks a gallery pick.
        activity.startActivityForResult(intent, 1002);
    }

    private static void requestCameraPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // Storage counts as held only when both read and write are granted.
        boolean hasStoragePermissions = PermissionsHelper.hasPermissions("android.permission.READ_EXTERNAL_STORAGE") && PermissionsHelper.hasPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        boolean hasCameraPermissions = PermissionsHelper.hasPermissions("android.permission.CAMERA");

        PermissionsHelper.PermissionCallbacks callbacks = new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                onCameraPermissionGranted();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                if (perms.contains(Manifest.permission.CAMERA)) {
                    instance.replyCameraResult(null);
                }
            }
        };

        // Requests only the missing permissions; with all of them held, the camera opens directly.
        // A camera denial answers the pending call with null; a storage denial takes no action.
        if (hasCameraPermissions) {
            if (hasStoragePermissions) {
                openCamera();
            } else {
                PermissionsHelper.requestPermissions(RunningPageStack.getTopActivity(),
                        "当您选取图片时需要用到读手机存储权限",
                        callbacks,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            if (hasStoragePermissions) {
                PermissionsHelper.requestPermissions(RunningPageStack.getTopActivity(),
                        "当您使用扫描时需要用到摄像头权限",
                        callbacks,
                        Manifest.permission.CAMERA);
            } else {
                PermissionsHelper.requestPermissions(RunningPageStack.getTopActivity(),
                        "当您选取图片时需要用到读手机存储权限和摄像头权限",
                        callbacks,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                );
            }
        }
    }

    /**
     * Opens the camera without re-checking permissions, so it relies on the caller having them
     * granted.
     */
    public static void onCameraPermissionGranted() {
        openCamera();
    }

    /**
     * Answers the pending camera call on the main thread with map, which may be null, then clears
     * cameraResult so the call is answered at most once; a second reply finds null and does
     * nothing.
     */
    public void replyCameraResult(final Map map) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getCameraResult(EbkAppPlugin.this) != null){
                    EbkAppPlugin.getCameraResult(EbkAppPlugin.this).success(map);
                    EbkAppPlugin.setCameraResult(EbkAppPlugin.this,null);
                }
            }
        });
    }

    /**
     * Sends back_press to the Dart side with an empty argument map.
     */
    public void notifyBackPress() {
        if (channel != null) {
            channel.invokeMethod("back_press", new HashMap<String, Object>());
        }
    }



}
