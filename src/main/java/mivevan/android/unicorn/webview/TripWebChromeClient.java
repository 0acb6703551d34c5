package mivevan.android.unicorn.webview;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.PermissionRequest;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.context.RunningPageStack;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.ITitleBar;
import mivevan.android.unicorn.util.H5Utils;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bridge.KeyBuilder;

public class TripWebChromeClient extends WebChromeClient {
    private TripWebview webview;
    /**
     * Bound to the looper of the thread that builds the client; onJsPrompt posts prompt bridge
     * calls here, so switchMessage runs later on that thread and the prompt callback returns at
     * once.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Pending upload callback from onShowFileChooser; it stays set until a complete* method or the
     * chooser dialog's cancel listener delivers a value and nulls it.
     */
    protected ValueCallback<Uri[]> fileChooserCallback;
    /**
     * Target of the camera capture started in onShowFileChooser, read back by completeCamera when
     * the capture succeeds.
     */
    protected Uri mediaUri;

    public TripWebChromeClient(TripWebview webview) {
        this.webview = webview;
    }

    /**
     * Delivers the stored mediaUri on RESULT_OK and null otherwise; the result Intent is ignored.
     * Clearing the callback in both branches makes a repeated call return early.
     */
    public void completeCamera(int resultCode, Intent data) {
        if (fileChooserCallback == null) return;
        if (resultCode == Activity.RESULT_OK) {
            fileChooserCallback.onReceiveValue(new Uri[]{mediaUri});
            fileChooserCallback = null;
        } else {
            fileChooserCallback.onReceiveValue(null);
            fileChooserCallback = null;
        }

    }

    /**
     * Unlike the camera path, the chosen Uri comes from the result Intent; a cancelled result, a
     * missing Intent or a missing data Uri all deliver null.
     */
    public void completeChooseFile(int resultCode, Intent data) {
        try {
            if (fileChooserCallback == null) return;
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                fileChooserCallback.onReceiveValue(new Uri[]{data.getData()});
                fileChooserCallback = null;
            } else {
                fileChooserCallback.onReceiveValue(null);
                fileChooserCallback = null;
            }
        } catch (Exception e) {
            webview.getLogger().error("completeChooseFile", e.getMessage(), e);
        }
    }

    /**
     * Takes the "photos" extra, serialises it to JSON and reparses it as an array, then uses only
     * the first entry's originalPath. If any step fails or gives no Uri, control falls through to
     * the final block, which delivers null.
     */
    public void completeChoosePicture(int resultCode, Intent data) {
        if(fileChooserCallback != null && data != null){
            Bundle bundle = data.getExtras();
            if(bundle != null && bundle.containsKey("photos")){
                Serializable photosObject = bundle.getSerializable("photos");
                if(photosObject != null) {
                    try {
                        JSONArray photoInfoList = JSON.parseArray(JSON.toJSONString(photosObject));
                        String originalPath = photoInfoList.getJSONObject(0).getString("originalPath");
                        Uri result = null;
                        // From Android Q the path string is parsed directly as a Uri; on older
                        // releases H5Utils turns the file path into a content Uri.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            result = Uri.parse(originalPath);
                        }else{
                            result = H5Utils.getImageContentUri(webview.getContext(), originalPath);
                        }
                        if (result != null) {
                            fileChooserCallback.onReceiveValue(new Uri[]{result});
                            fileChooserCallback = null;
                            return;
                        }
                    } catch (Exception e) {
                        webview.getLogger().error("completeChoosePicture", webview.getUrl(), e);
                    }
                }
            }
        }
        // Shared fallback for every early miss above: a pending callback still gets a null answer,
        // so the page's file input is not left waiting.
        if (fileChooserCallback == null) return;
        fileChooserCallback.onReceiveValue(null);
        fileChooserCallback = null;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The debug helper sees every non-null console message when one is attached; the message
        // is also logged at verbose level.
        if(consoleMessage != null && webview.getDebugHelper() != null){
            webview.getDebugHelper().onConsoleMessage(consoleMessage);
        }
        webview.getLogger().v("onConsoleMessage", consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }


    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // Asks for fine and coarse location on the top activity. On grant, the origin is allowed
        // without retaining the decision. On denial, the disallow answer is sent only after the
        // user dismisses the denied-permission dialog.
        PermissionsHelper.requestPermissions(RunningPageStack.getTopActivity(), KeyBuilder.build(origin,"当前需要用到定位权限"), new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        callback.invoke(origin, true, false);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        PermissionsHelper.showPermissionDeniedDialog(perms, true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        });
                    }
                }
                , new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    /**
     * Full-screen custom views are handled only by the wrapper's adapter; without one, show and
     * hide do nothing here.
     */
    @Override
    public void onHideCustomView() {
        if (webview.getCustomViewAdapter() != null) {
            webview.getCustomViewAdapter().onHideCustomView();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        try {
            webview.getLogger().d("onJsAlert", message);
            // The native dialog appears only for a non-empty message and an Activity context.
            // Either way, result.cancel() answers the alert at once, so the page does not wait for
            // the dialog.
            if (!TextUtils.isEmpty(message) && webview.getContext() instanceof Activity) {
                UIHelper uiHelper = new UIHelper((Activity) webview.getContext());
                uiHelper.showCancelableDialog("", message, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, null, Boolean.FALSE);
            }
            result.cancel();
        } catch (Exception e) {
            webview.getLogger().error("onJsAlert", e.getMessage(), e);
        }
        // Returning true, even after an exception, tells the engine the alert was handled, so it
        // shows no default dialog.
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        //bridge from js add hybrid:// 的请求
        if (!TextUtils.isEmpty(message) && message.startsWith("hybrid://")) {
            // These prompts are acknowledged and consumed with no native action in this class.
            result.cancel();
            return true;
        }
        // Returning false for any other prompt lets the engine fall back to its default prompt
        // handling.
        if (!TextUtils.isEmpty(message) && message.startsWith("alitrip-android://")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String args = message.substring(18);
                        webview.getLogger().d("onJsPrompt", args);
                        int queryIndex = args.indexOf("?params=");
                        String uriStr = args.substring(0, queryIndex);
                        // Adding 8 skips the length of "?params=", so everything after it is taken
                        // as the URL-encoded params.
                        String paramsStr = args.substring(queryIndex + 8);
                        webview.switchMessage(uriStr, URLDecoder.decode(paramsStr));
                    } catch (Exception e) {
                        webview.getLogger().error("onJsPrompt", e.getMessage(), e);
                    }
                }
            });
            // The prompt is cancelled right away, while the posted Runnable handles the message
            // later.
            result.cancel();
            return true;
        }
        return false;
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        // When the wrapper is not in UC mode, any request that includes MIDI_SYSEX is denied
        // outright, even if other resources are requested with it.
        if(!webview.isSupportUC() && Arrays.asList(request.getResources()).contains("android.webkit.resource.MIDI_SYSEX")){
            request.deny();
            return;
        }
        // Before Android M there are no runtime permissions, so only the in-app dialog decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            askUserToGrant(request);
        }else{
            // Video and audio capture resources become CAMERA and RECORD_AUDIO; other resource
            // names are passed on unchanged as permission strings.
            List<String> permissions = new ArrayList<>();
            for(String s : request.getResources()) {
                if ("android.webkit.resource.VIDEO_CAPTURE".equals(s)) {
                    permissions.add(Manifest.permission.CAMERA);
                } else if ("android.webkit.resource.AUDIO_CAPTURE".equals(s)) {
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                } else {
                    permissions.add(s);
                }
            }

            // Consent has two stages: the runtime permissions must be granted first, and then
            // askUserToGrant still asks the user for this origin. Any runtime denial denies the
            // web request.
            PermissionsHelper.requestPermissions(webview.getContext(), "", new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    askUserToGrant(request);
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    request.deny();
                }
            }, permissions.toArray(new String[0]));
        }

    }

    /**
     * Without an Activity no dialog can be shown, so the request is denied. With one, "允许" grants
     * every requested resource, while "拒绝" or cancelling denies them.
     */
    private void askUserToGrant(final PermissionRequest request) {
        if (!(webview.getContext() instanceof Activity)) {
            request.deny();
            return;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder((Activity) webview.getContext());
        builder.setTitle("权限请求");
        builder.setMessage(KeyBuilder.build(String.valueOf(request.getOrigin()), " 请求使用摄像头或麦克风等设备权限"));
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                request.deny();
            }
        });
        builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.grant(request.getResources());
            }
        });
        builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.deny();
            }
        });
        builder.show();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (webview.getProgressChangedAdapter() != null) {
            webview.getProgressChangedAdapter().onProgressChanged(view,newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Empty titles and titles starting with "http" are skipped, so a URL never becomes the
        // page name or title.
        if (TextUtils.isEmpty(title) || title.startsWith("http")) {
            return;
        }
        webview.getLogger().d("onReceivedTitle", KeyBuilder.build("收到webview的titile回调: ",title));
        if (null != webview.getUIAdapter()) {
            ITitleBar titleBar = webview.getUIAdapter().getTitleBar();
            // The page title fills the title bar only when it is still empty and incognito mode is
            // off, so a title already set is never overwritten.
            if (titleBar != null && !webview.isIncognitoMode() && TextUtils.isEmpty(titleBar.getTitleText())) {
                titleBar.setTitle(title);
            }
        }

        if(webview.getDebugHelper() != null){
            webview.getDebugHelper().setPageName(title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (webview.getCustomViewAdapter() != null) {
            webview.getCustomViewAdapter().onShowCustomView(view, callback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        try {
            webview.getLogger().d("onShowFileChooser", JSON.toJSONString(fileChooserParams));
            // The callback is stored before any UI is launched, because every branch below
            // resolves it later through a complete* method or the cancel listener.
            this.fileChooserCallback = filePathCallback;
            if (webview.getContext() instanceof Activity) {
                final Activity activity = (Activity) webview.getContext();
                final List<String> acceptTypes = Arrays.asList(fileChooserParams.getAcceptTypes());
                // A video accept type with capture enabled goes straight to the camera, and its
                // target Uri is kept for completeCamera.
                if (acceptTypes.contains("video/*") && fileChooserParams.isCaptureEnabled()) {
                    mediaUri = Uri.parse(H5Utils.openCamera(activity, 3, 21));
                }else if (acceptTypes.contains("image/*")) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("page://zenvelix_commonui_photopicker"));
                    intent.setPackage(activity.getPackageName());
                    // Checks whether this app's own package can resolve the photo-picker page URI;
                    // if so, that page is opened instead of the camera-or-album dialog.
                    boolean hasCustomPhotoPage = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
                    if (hasCustomPhotoPage) {
                        Bundle args = new Bundle();
                        // Only one photo may be picked, which matches completeChoosePicture
                        // reading just the first entry.
                        args.putInt("max_select", 1);
                        UniApi.getNavigator().openPageForResult(webview.getContext(), "zenvelix_commonui_photopicker", args, 11);
                    } else {
                        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                        builder.setTitle("请选择上传方式");
                        builder.setMessage("");
                        // Cancelling the dialog answers the page with null; the two buttons
                        // instead leave the callback pending for the camera or file-manager
                        // result.
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                fileChooserCallback.onReceiveValue(null);
                                fileChooserCallback = null;
                            }
                        });
                        builder.setCancelable(true);
                        builder.setPositiveButton("相机拍照", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String path = H5Utils.openCamera(activity, 1, 21);
                                if (!TextUtils.isEmpty(path)) {
                                    mediaUri = Uri.parse(path);
                                }
                            }
                        });
                        builder.setNegativeButton("手机相册", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                H5Utils.openFileManager(activity, acceptTypes.get(0), 22);
                            }
                        });
                        builder.show();
                    }
                } else {
                    // Accept types with neither video capture nor an image type go to the file
                    // manager, filtered by the first accept type.
                    H5Utils.openFileManager(activity, acceptTypes.get(0), 22);
                }
                return true;
            }
        } catch (Throwable e) {
            webview.getLogger().error("onShowFileChooser", e.getMessage(), e);
        }
        // True is returned only after an Activity flow has started; without an Activity, or after
        // any throwable, false is returned even though the callback was already stored.
        return false;
    }
}
