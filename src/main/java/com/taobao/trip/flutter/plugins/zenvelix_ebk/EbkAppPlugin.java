/*
 * Bridges a Flutter method channel to native Android services: config lookups, logging, page
 * tracking, dialing, notification settings, login scenes, toasts, monitoring alarms, image upload
 * and image capture or picking. One shared instance handles every call in onMethodCall by
 * switching on the method name, and most cases answer at once. The activity binding from the
 * ActivityAware callbacks is the activity most cases act on, while capture and gallery picking use
 * the top of the running page stack. A camera request stores its Result, checks permissions, then
 * launches a capture into a timestamped file whose path is recorded on the shared
 * ImageProcessUtil. sendCameraResult later answers that stored Result on the main thread.
 */
package com.taobao.trip.flutter.plugins.zenvelix_ebk;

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
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.trip.flutter.interact.PIInterface;
import com.taobao.trip.flutter.utils.ImageProcessUtil;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.configcenter.ConfigCenter;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.login.Login;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Single shared plugin whose Dart calls arrive on "zenvelix.ebk.flutter/methods". Results for the
 * camera and gallery are kept in fields, so only one pending pick of each kind is tracked at a
 * time.
 */
public class EbkAppPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * Set by onAttachedToActivity and onReattachedToActivityForConfigChanges, and cleared by
     * onDetachedFromActivity. Cases that read it test it for null, so a call made while detached
     * skips its native action but is still answered.
     */
    private ActivityPluginBinding activityBinding;
    /**
     * Second channel on the same messenger. No handler is set on it here; it is only created and
     * returned by getChannel.
     */
    private MethodChannel channel;
    private MethodChannel.Result galleryResult;
    /**
     * Pending answer for selectCameraImage. sendCameraResult answers and clears it, and each new
     * camera call overwrites any answer still pending.
     */
    private MethodChannel.Result cameraResult;
    /**
     * Main-looper handler used to deliver Results from callbacks that may run on another thread,
     * since a MethodChannel.Result is answered on the platform thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The constructor is private, so the static instance below is the only object. The static
     * capture helpers reach its camera Result through that instance.
     */
    private EbkAppPlugin() {
    }

    public static final EbkAppPlugin instance = new EbkAppPlugin();

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // Only this channel gets a handler, so every Dart call on it is dispatched to
        // onMethodCall.
        final MethodChannel unifiedMethodChannel = new MethodChannel(binding.getBinaryMessenger(), "zenvelix.ebk.flutter/methods");
        unifiedMethodChannel.setMethodCallHandler(this);
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.taobao.trip.home");
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        switch (call.method) {
            // Answers "true" only when the grey config holds a JSON array of version names that
            // contains the running app version. Otherwise it answers "". Example: content
            // ["3.1.0","3.2.0"] with version "3.2.0" gives "true". Version "3.0.0", empty content,
            // or JSON that fails to parse (caught below) gives "".
            case "ifNeedShowFeedback":
                ConfigCenter configCenter = UniApi.getConfigCenter();
                if (configCenter != null) {
                    String content = configCenter.getString("ebk_grey_config", "ebk_gery_version", "");
                    try {
                        if (!TextUtils.isEmpty(content)) {
                            List<String> versionList = JSON.parseArray(content, String.class);
                            String currentVersion = VersionUtils.getVersionName(StaticContext.getContext());
                            if (versionList != null && versionList.contains(currentVersion)) {
                                result.success("true");
                                // Returning here skips the empty answer below, so the result is
                                // answered only once.
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.success("");
                break;
            case "tlog":
                Map tlogArgs = (Map) call.arguments;
                // Both "tag" and "type" keys are required. "logContent" may be absent, in which
                // case null is logged. A type other than "i", "w" or "e" logs nothing, and the
                // call is answered "" either way.
                if (tlogArgs.containsKey("tag") && tlogArgs.containsKey("type")) {
                    String tag = (String) tlogArgs.get("tag");
                    String tlogContent = (String) tlogArgs.get("logContent");
                    String logType = (String) tlogArgs.get("type");
                    switch (logType) {
                        case "i":
                            UniApi.getLogger().i(tag, tlogContent);
                            break;
                        case "w":
                            UniApi.getLogger().w(tag, tlogContent);
                            break;
                        case "e":
                            UniApi.getLogger().e(tag, tlogContent);
                            break;
                    }
                }
                result.success("");
                break;
            case "ut_track_spm":
                Activity activity0 = activityBinding == null ? null : activityBinding.getActivity();
                // Each map entry sets the page name to its key and the spm to its value, on both
                // the activity and the user tracker. With several entries, the last one iterated
                // is what remains.
                if (activity0 instanceof TrackSetter) {
                    Object pageUtArgs0 = call.arguments;
                    if (pageUtArgs0 != null) {
                        Map spmMap = (Map) pageUtArgs0;
                        TrackSetter trackSetter0 = (TrackSetter) activity0;
                        for (Map.Entry entry : ((Set<Map.Entry>) spmMap.entrySet())) {
                            trackSetter0.setPageName((String) entry.getKey());
                            trackSetter0.setPageSpm((String) entry.getValue());
                            UniApi.getUserTracker().updatePageName(activity0, (String) entry.getKey());
                            UniApi.getUserTracker().updatePageSpmCnt(activity0, (String) entry.getValue());
                        }
                    }
                }
                result.success("");
                break;
            case "ut_track_args":
                // The page properties are only updated when an activity is bound and the arguments
                // are a non-empty map. A failed cast is caught, and the call is still answered "".
                if (activityBinding == null || !(activityBinding.getActivity() instanceof Activity)) {

                } else {
                    Object pageUtArgs = call.arguments;
                    if (pageUtArgs != null) {
                        try {
                            Map argsMap = (Map) pageUtArgs;
                            if (!argsMap.isEmpty()) {
                                UniApi.getUserTracker().updatePageProperties(activityBinding.getActivity(), argsMap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                result.success("");
                break;
            case "registerPageInteract":
                // Starts page-interaction tracking only when the bound activity implements
                // PIInterface. Otherwise the call just answers "".
                if (activityBinding != null && activityBinding.getActivity() instanceof PIInterface) {
                    ((PIInterface) activityBinding.getActivity()).start();
                }
                result.success("");
                break;
            case "reportPITErr":
                if (activityBinding != null && activityBinding.getActivity() instanceof PIInterface) {
                    PIInterface piInterface = (PIInterface) activityBinding.getActivity();
                    Object argsObj = call.arguments;
                    // The four string fields are read from the map, and a missing key passes null.
                    // Arguments that are not a Map are ignored.
                    if (argsObj instanceof Map) {
                        try {
                            Map argsMap = (Map) argsObj;
                            piInterface.reportError((String) argsMap.get("errTypeDesc"), (String) argsMap.get("errTypeValue"), (String) argsMap.get("errReason"), (String) argsMap.get("errDesc"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                result.success("");
                break;
            case "dial":
                // The call is answered before the dialer opens, so Dart does not wait on the
                // activity launch.
                result.success(null);
                Object phoneNum = call.arguments;
                String phoneStr = null;
                if (phoneNum instanceof String) {
                    phoneStr = (String) phoneNum;
                } else if (phoneNum instanceof Number) {
                    // A number is cut to a whole value by longValue. Example: 10086 gives
                    // "tel:10086", and 12.7 gives "tel:12". Any other argument type leaves
                    // phoneStr null, and nothing is launched.
                    phoneStr = String.valueOf(((Number) phoneNum).longValue());
                }
                if (!TextUtils.isEmpty(phoneStr)) {
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    Intent i6 = new Intent(Intent.ACTION_DIAL);
                    Uri uri = Uri.parse("tel:" + phoneStr);
                    i6.setData(uri);
                    if (activityBinding != null && activityBinding.getActivity() != null) {
                        activityBinding.getActivity().startActivity(i6);
                    }
                }
                break;

            case "uploadPicture":
                // The argument is taken as a string and handed to uploadImage. The callback's
                // results are turned into a map for Dart.
                ImageProcessUtil.getInstance().uploadImage((String) call.arguments, new ImageProcessUtil.ImageResultCallBack() {
                    @Override
                    public void onResult(Object... results) {
                        Map<String, String> img_data = new HashMap<>();
                        // A first value of "fail" gives {success: "fail", errorMsg: results[1]}.
                        // Any other first value is treated as the picture URL and gives {success:
                        // "true", picUrl: results[0]}.
                        if ("fail".equals(results[0])) {
                            img_data.put("success", "fail");
                            img_data.put("errorMsg", (String) results[1]);
                        } else {
                            img_data.put("success", "true");
                            img_data.put("picUrl", (String) results[0]);
                        }
                        result.success(img_data);
                    }
                });
                break;
            case "getPictureUrlString":
                List<String> listString = (List<String>) call.arguments;
                // The first two list items are the two string inputs of loadAndProcess. A null
                // list or one with fewer than two items is answered null at once.
                if (listString == null || listString.size() < 2) {
                    result.success(null);
                } else {
                    ImageProcessUtil.getInstance().loadAndProcess(listString.get(0), listString.get(1), new ImageProcessUtil.ImageResultCallBack() {
                        @Override
                        public void onResult(Object... results) {
                            if (mainHandler != null) {
                                // The first callback value is posted to the main looper before it
                                // answers the call.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        result.success(results[0]);
                                    }
                                });
                            }
                        }
                    });
                }
                break;

            case "getApplyVersionumber":
                String versionName = VersionUtils.getVersionName(StaticContext.getContext());
                // An empty or null version name is answered as "1.0.0".
                result.success(TextUtils.isEmpty(versionName) ? "1.0.0" : versionName);
                break;

            case "open_push_setting":
                Activity pushActivity = activityBinding == null ? null : activityBinding.getActivity();
                if (pushActivity != null) {
                    Intent intent = new Intent();
                    int sdkInt = Build.VERSION.SDK_INT;
                    // Both branches open the app notification settings screen. From O onward the
                    // package goes in the platform package extra; below O it goes in the older
                    // "app_package" and "app_uid" extras.
                    if (sdkInt >= Build.VERSION_CODES.O) {
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("android.provider.extra.APP_PACKAGE", pushActivity.getPackageName());
                    } else if (sdkInt < Build.VERSION_CODES.O) {
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("app_package", pushActivity.getPackageName());
                        intent.putExtra("app_uid", pushActivity.getApplicationInfo().uid);
                    }
                    // NEW_TASK lets the settings screen start in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        pushActivity.startActivity(intent);
                    } catch (Exception e) {
                        intent = new Intent();
                        intent.setAction(Settings.ACTION_SETTINGS);
                        try {
                            pushActivity.startActivity(intent);
                        } catch (Throwable ex) {
                        }
                    }
                }
                result.success("");
                break;

            case "selectCameraImage":
                // The Result is stored before any permission prompt, because the grant and deny
                // callbacks answer later through sendCameraResult.
                cameraResult = result;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    captureToExternalFiles();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // camera is true when both storage permissions are held, and camera2 when the
                    // camera permission is held. Below M there is no runtime check, and the
                    // capture starts directly.
                    boolean camera = PermissionsHelper.hasAllPermissions(Manifest.permission.READ_EXTERNAL_STORAGE) && PermissionsHelper.hasAllPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    boolean camera2 = PermissionsHelper.hasAllPermissions(Manifest.permission.CAMERA);
                    if (camera2) {
                        // With both kinds held, the photo goes to the external files dir. With
                        // only the camera held, storage is requested: a grant still uses the files
                        // dir, and a denial falls back to the cache dir.
                        if (camera) {
                            captureToExternalFiles();
                        } else {
                            PermissionsHelper.requestPermissions2(RunningPageStack.getTopActivity(), "当您选取图片时需要用到读手机存储权限", new PermissionsHelper.PermissionCallbacks() {
                                @Override
                                public void onPermissionsGranted(int requestCode, List<String> perms) {
                                    // captureImage only forwards to captureToExternalFiles.
                                    captureImage();
                                }

                                @Override
                                public void onPermissionsDenied(int requestCode, List<String> perms) {
                                    // A storage refusal does not stop the capture; the photo is
                                    // written under the external cache dir instead.
                                    captureToExternalCache();
                                }
                            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    } else {
                        if (camera) {
                            // With storage allowed but the camera missing, a denial shows the tips,
                            // takes no photo and answers the call with null.
                            PermissionsHelper.requestPermissions2(RunningPageStack.getTopActivity(), "当您使用扫描时需要用到摄像头权限", new PermissionsHelper.PermissionCallbacks() {
                                                 @Override
                                                 public void onPermissionsGranted(int requestCode, List<String> perms) {
                                                     captureImage();
                                                 }

                                                 @Override
                                                 public void onPermissionsDenied(int requestCode, List<String> perms) {
                                                     PermissionsHelper.showPermissionDeniedTips(perms, true);
                                                     sendCameraResult(null);
                                                 }
                                             }, Manifest.permission.CAMERA);
                        } else {
                            // Neither camera nor storage is held, so all three permissions are
                            // requested in one prompt.
                            PermissionsHelper.requestPermissions2(RunningPageStack.getTopActivity(), "当您选取图片时需要用到读手机存储权限和摄像头权限", new PermissionsHelper.PermissionCallbacks() {
                                                 @Override
                                                 public void onPermissionsGranted(int requestCode, List<String> perms) {
                                                     // Storage is checked again here instead of being
                                                     // assumed: the files dir is used when both storage
                                                     // permissions are held, and the cache dir otherwise.
                                                     if (PermissionsHelper.hasAllPermissions(Manifest.permission.READ_EXTERNAL_STORAGE) && PermissionsHelper.hasAllPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                         captureImage();
                                                     } else {
                                                         captureToExternalCache();
                                                     }
                                                 }

                                                 @Override
                                                 public void onPermissionsDenied(int requestCode, List<String> perms) {
                                                     PermissionsHelper.showPermissionDeniedTips(perms, true);
                                                     // Only a denial that includes CAMERA answers the
                                                     // call with null. A denial limited to storage does
                                                     // not answer here.
                                                     if (perms.contains(Manifest.permission.CAMERA)) {
                                                         sendCameraResult(null);
                                                     }
                                                 }
                                             }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                }
                break;
            case "selectGalleryImage":
                // Stored so the pending gallery pick can be answered later. A new gallery call
                // replaces it.
                galleryResult = result;
                Activity topActivity = RunningPageStack.getTopActivity();
                if (topActivity != null) {
                    Intent photoIntent = new Intent(Intent.ACTION_PICK);
                    photoIntent.setType("image/*");
                    if (photoIntent.resolveActivity(topActivity.getPackageManager()) != null) {
                        topActivity.startActivityForResult(photoIntent, 1001);
                    } else {
                        UIHelper.showToast(topActivity, "未找到图片查看器", Toast.LENGTH_SHORT);
                        // No picker will return, so the call is answered with null now, as a failed
                        // camera capture is.
                        galleryResult = null;
                        result.success(null);
                    }
                }
                break;
            case "change_password":
                // Opens the change-password scene on the bound activity when the Login service
                // resolves. The call answers "ok" even when nothing opens.
                Login login = GetIt.getService(Login.class);
                if (login != null && activityBinding != null) {
                    login.openScene(activityBinding.getActivity(), Scene.CHANGE_PASSWORD);
                }
                result.success("ok");
                break;
            case "showToast":
                String message = (String) call.arguments;
                // The top activity is preferred for the toast, with the application context as the
                // fallback. The arguments are used as the message text.
                Context toastContext = RunningPageStack.getTopActivity();
                if (toastContext == null) {
                    toastContext = StaticContext.getContext();
                }
                UIHelper.showToast(toastContext, message, Toast.LENGTH_SHORT);
                result.success("ok");
                break;
            case "key_appmonitor_alarm":
                Map<String, String> args1 = (Map<String, String>) call.arguments;
                // methodType "success" commits a success alarm, and "fail" commits a failure
                // alarm; any other type commits nothing. Missing fields take defaults. Example:
                // {methodType: "fail"} commits module "default_module", point "default_point",
                // code "-100", msg "default_msg".
                if (args1 != null && !TextUtils.isEmpty(args1.get("methodType"))) {
                    String type = args1.get("methodType");
                    String module = args1.get("module") == null?"default_module": args1.get("module");
                    String point = args1.get("point") == null?"default_point":args1.get("point");

                    if ("success".equals(type)) {

                        AppMonitor.Alarm.commitSuccess(module, point);
                    } else if ("fail".equals(type)) {
                        String code = args1.get("code") == null?"-100":args1.get("code") ;
                        String msg = args1.get("msg") == null? "default_msg":args1.get("msg");
                        AppMonitor.Alarm.commitFail(module, point, code, msg);
                    }
                }
                result.success("");
                break;
            case "check_push_permission":
                HashMap<String, String> infoMap = new HashMap<>();
                // "1" is sent only when the user is logged in and notifications are enabled;
                // otherwise "0" is sent. The answer is always a one-entry map under "push_enable".
                infoMap.put("push_enable", GetIt.getService(Login.class).isLogin() && ToastUtils.areNotificationsEnabled2(StaticContext.getContext())? "1" : "0");
                result.success(infoMap);
                break;

            default:
                // Unknown method names are reported as not implemented, which Flutter surfaces in
                // Dart as a MissingPluginException.
                result.notImplemented();
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // The binding supplies the activity that the tracking, dial, settings and login cases act
        // on.
        this.activityBinding = binding;

    }

    /**
     * The old binding is kept during a configuration change until the reattach callback replaces
     * it.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        this.activityBinding = binding;
    }

    @Override
    public void onDetachedFromActivity() {
        // Clearing the binding makes later activity-based calls skip their native action.
        this.activityBinding = null;
    }

    /**
     * Every permission-grant path of the camera flow goes through this method to the external
     * files capture.
     */
    static void captureImage() {
        captureToExternalFiles();
    }

    /**
     * Builds a file under Pictures/ebk in the app-specific external files dir, named by the
     * pattern yyyyMMdd-HHmmss plus ".png". It points the camera intent at that file and records
     * the path on ImageProcessUtil. When there is no top activity, nothing is launched.
     */
    private static void captureToExternalFiles() {
        Activity activity = RunningPageStack.getTopActivity();
        if (activity != null) {
            try {
                // The grant flags let the camera app read and write the output URI.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The locale is fixed so the pattern formats the same digits whatever the device
                // language.
                String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
                String imageFileName = timeStamp + ".png";
                // mkdir creates only the "ebk" level. If that fails, the capture is abandoned
                // and the pending camera result is answered with null.
                File fileDir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ebk");
                if (!fileDir.exists()) {
                    if (!fileDir.mkdir()) {
                        instance.sendCameraResult(null);
                        return;
                    }
                }
                // This file's parent is fileDir itself, so the parent checks below test again the
                // directory just ensured.
                File file = new File(fileDir.getPath() + File.separator + imageFileName);
                if (file.getParentFile() == null) {
                    instance.sendCameraResult(null);
                    return;
                }

                if (!file.getParentFile().exists()) {
                    if (!file.getParentFile().mkdir()) {
                        instance.sendCameraResult(null);
                        return;
                    }
                }
                // From M onward a content URI comes from FileProvider under the given authority;
                // below M a plain file URI is used. getUriForFile throws for a path outside the
                // provider's configured roots, and the catch below then answers null.
                Uri cameraImageUri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? FileProvider.getUriForFile(StaticContext.getContext(), "com.taobao.trip.merchant.fileprovider", file) : Uri.fromFile(file);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                // Shared state: ImageProcessUtil now holds the path and name of the photo being
                // taken.
                ImageProcessUtil.getInstance().filePath = file.getPath();
                ImageProcessUtil.getInstance().displayName = imageFileName;
                // Request code 1002 marks a capture to the external files dir, distinct from 1001
                // for the gallery and 1003 for the cache capture.
                activity.startActivityForResult(takePictureIntent, 1002);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while preparing or launching the capture answers the pending
                // camera call with null.
                instance.sendCameraResult(null);

            }
        }
    }

    // Used when the storage permissions are not granted: the photo goes to the external cache dir.
    static void captureToExternalCache() {
        Activity activity = RunningPageStack.getTopActivity();
        if (activity != null) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
            String imageFileName = timeStamp + ".png";
            try {
                // Example: with a cache dir C, savePath becomes C + "/ebk/" + the timestamp +
                // ".png".
                String saveFileUrl = "/ebk/" + imageFileName;
                String savePath = "";
                // A path is only built when external storage is mounted or not removable.
                // Otherwise savePath stays empty, and no capture is launched.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                    savePath = activity.getExternalCacheDir() + saveFileUrl;
                }
                if (!TextUtils.isEmpty(savePath)) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    File file = new File(savePath);
                    if (!file.getParentFile().exists()) {
                        // The mkdir result is not checked here, unlike in the files-dir variant.
                        file.getParentFile().mkdir();
                    }
                    Uri cameraImageUri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        cameraImageUri = FileProvider.getUriForFile(StaticContext.getContext(), "com.taobao.trip.merchant.fileprovider", file);
                    } else {
                        cameraImageUri = Uri.fromFile(file);
                    }

                    if (cameraImageUri != null) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

                        // The full cache path and the file name are recorded on the shared
                        // ImageProcessUtil before launch, as in the files-dir variant.
                        ImageProcessUtil.getInstance().filePath = savePath;
                        ImageProcessUtil.getInstance().displayName = imageFileName;
                        // Request code 1003 marks a capture to the cache dir.
                        activity.startActivityForResult(takePictureIntent, 1003);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                // A failure while building the URI or launching the camera answers the pending
                // camera call with null.
                instance.sendCameraResult(null);

            }
        }
    }

    /**
     * Returns the second channel created in onAttachedToEngine, or null before an engine attaches.
     */
    public MethodChannel getChannel() {
        return channel;
    }

    /**
     * Posts to the main looper, then answers the stored camera Result once and clears it. A second
     * call before the next selectCameraImage finds null and does nothing. Example: a capture
     * failure sends null, and a later result in the same request is dropped. The map argument, or
     * null for failures and denials, is passed to Dart unchanged.
     */
    public void sendCameraResult(final Map weexStreamResult) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraResult != null) {
                    cameraResult.success(weexStreamResult);
                    cameraResult = null;
                }
            }
        });
    }
}
