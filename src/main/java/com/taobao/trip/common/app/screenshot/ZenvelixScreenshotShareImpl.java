package com.taobao.trip.common.app.screenshot;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.screenshot.net.FShareRequestCrm;
import com.taobao.trip.common.app.screenshot.net.FShareResponseCrm;
import com.taobao.trip.login.LoginManager;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.uniapi.UniApi;

/**
 * Offers a share page after a screenshot. It also counts resumed activities so that page opens
 * only while an activity of the app is in the foreground.
 */
public class ZenvelixScreenshotShareImpl implements ScreenshotManager.OnScreenshotListener, Application.ActivityLifecycleCallbacks {

    /**
     * Holds up to 100 recent paths, so repeated notifications for one file are handled once.
     */
    private LruCache<String, Boolean> handledScreenshots = new LruCache<>(100);

    /**
     * Goes up on resume and down on pause. openSharePage does nothing at zero or below. Starting
     * at 1 means the app counts as foreground before any pause.
     */
    private int resumedCount = 1;

    /**
     * Whitelist path: shares only when the page's spm B segment appears in the configured
     * whitelist.
     */
    private void shareBySpm(String currentSpm, String picPath) {

        if (TextUtils.isEmpty(currentSpm)) {
            return;
        }
        // For "a.b.c.d" the B segment is "b". A value with no dot gives one element and is
        // ignored.
        String[] spmArray = currentSpm.split("\\.");
        if (spmArray == null || spmArray.length <= 1) {
            return;
        }
        final String currentSpmB = spmArray[1];
        String shareWhiteList = UniApi.getConfigService().getString("trip-share", "screenshotShareWhiteList", null);

        // Plain substring match against the whole config string.
        boolean result = shareWhiteList != null && shareWhiteList.contains(currentSpmB);

        if (!result) {
            return;
        }
        try {
            // The page's share content is read from the top activity, so the work is moved to the
            // main thread.
            new Handler(Looper.getMainLooper()).post(new ZenvelixScreenshotShareImpl$3(this, currentSpmB, picPath));

        } catch (Throwable ex) {
            UniApi.getLogger().e("ZenvelixScreenshotShareImpl", ex.getMessage());
        }
    }

    private void openSharePage(Bundle bundle, JSONObject jsonObject) {
        // Dropped when no activity is resumed, so nothing opens over a backgrounded app.
        if (resumedCount <= 0) return;
        try {
            bundle.putString("snapshot_description", jsonObject.getString("description"));
            bundle.putString("snapshot_title", jsonObject.getString("title"));
            bundle.putString("share_type", jsonObject.getString("share_type"));
            bundle.putString("share_multi_types", jsonObject.getString("share_multi_types"));
            bundle.putString("ext", jsonObject.getString("ext"));

            bundle.putBoolean("un_flutter", true);
            bundle.putString("flutter_path", "/fshare/snapshot");
            bundle.putString("page_state", "screenShot");
            bundle.putBoolean("_fli_background_transparent", true);

            UniApi.getNavigator().openPage(StaticContext.getContext(), "page://flutter_view/fshare/snapshot", bundle);
        } catch (Exception ex) {
            UniApi.getLogger().e("ZenvelixScreenshotShareImpl", ex.getMessage());
        }
    }

    /**
     * Accepts a JSON object string, or a JSON string literal that wraps one. The share page opens
     * only when currentSpm contains the payload's spm_b.
     */
    final void sendSnapshotToPage(String jsonStr, String currentSpm, String picPath) {
        try {
            Object jsonO = JSON.parse(jsonStr);
            String json = jsonStr;
            // A quoted payload such as "\"{...}\"" parses to a String, which is then parsed again
            // as the object.
            if (jsonO instanceof String) {
                json = (String) jsonO;
            }
            JSONObject jsonObject = JSON.parseObject(json);
            if (jsonObject != null) {
                String bizImageUrl = jsonObject.getString("biz_image_url");

                String currentSpmB = jsonObject.getString("spm_b");
                String pageUrl = jsonObject.getString("url");
                //如果当前spmCnt和业务指定分享的spm一致，则给到分享页
                if (!TextUtils.isEmpty(currentSpm) && !TextUtils.isEmpty(currentSpmB) && currentSpm.contains(
                        currentSpmB)) {

                    Bundle bundle = new Bundle();

                    bundle.putString("snapshot_spm", currentSpmB);
                    bundle.putString(
                            "snapshot_feedback_url",
                            jsonObject.getString("snapshot_feedback_url")
                    );

                    // With a business image, the page url is added only when non-empty. Without
                    // one, the url is put even if null.
                    if (!TextUtils.isEmpty(bizImageUrl)) {

                        if (pageUrl != null && !TextUtils.isEmpty(pageUrl)) {
                            bundle.putString("snapshot_page_url", pageUrl);
                        }

                        bundle.putString("snapshot_image_url", picPath);
                        bundle.putString("biz_image_url", bizImageUrl);

                    } else {
                        bundle.putString("snapshot_page_url", pageUrl);
                        bundle.putString("snapshot_image_url", picPath);
                    }

                    openSharePage(bundle, jsonObject);
                }
            }
        } catch (Exception ex) {
            UniApi.getLogger().e("ZenvelixScreenshotShareImpl", ex.getMessage());
        }
    }

    public static boolean isLogin() {
        LoginManager instance = LoginManager.getInstance();
        if (instance != null) {
            return instance.hasLogin();
        }
        return false;
    }

    @Override
    public void onScreenshot(String picPath, boolean isSuspect) {
        try {

            boolean globalEnable = UniApi.getConfigService().getBoolean("trip-share",
                    "screenshotShareEnable", false);
            if (!globalEnable) {
                return;
            }

            // Without read-storage permission the screenshot is ignored.
            if (!PermissionsHelper.hasAllPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return;
            }

            // Checked before the path filters, but a path is recorded only after they pass. A
            // rejected path is therefore tested again on each notification.
            if (handledScreenshots.get(picPath) != null) {
                return;
            }

            // Keeps paths containing "screenshot" in any case, or either Chinese screenshot word.
            // Paths containing "pending" are rejected even if they match.
            boolean result = picPath.toLowerCase().contains("screenshot")
                    || picPath.contains("截屏")
                    || picPath.contains("截图");

            if (picPath.contains("pending")) {
                return;
            }
            if (!result) {
                return;
            }
            handledScreenshots.put(picPath, true);

            final boolean suspect = isSuspect;
            UniApi.getLogger().d("ZenvelixScreenshotShareImpl", "onScreenshot isSuspect=" + isSuspect + " path" + picPath);

            Activity currentPage = RunningPageStack.getTopActivity();
            String currentSpm = "";

            // The spm comes from the top activity when it implements TrackParams, otherwise from
            // the current fragment of a TripBaseActivity. In any other case it stays empty.
            if (currentPage instanceof TrackParams) {
                currentSpm = (((TrackParams) currentPage).getPageSpmCnt());
            } else if (currentPage instanceof TrackParams) {
                currentSpm = (((TrackParams) currentPage).getPageSpmCnt());
            } else if (currentPage instanceof TripBaseActivity) {
                TripBaseFragment fragment = ((TripBaseActivity) currentPage).getCurrentFragment();
                if (fragment != null) {
                    currentSpm = fragment.getSpmCnt();
                }
            }
            UniApi.getLogger().d("ZenvelixScreenshotShareImpl", "截屏-> 当前spm=" + currentSpm + " 是否推测截屏=" + suspect);

            // With the global switch off, only the whitelist path is used.
            if (!UniApi.getConfigService().getBoolean("trip-share", "globalScreenshotShareEnable", false)) {
                shareBySpm(currentSpm, picPath);
                return;
            }
            // Logged-out users get nothing unless the no-login switch is on.
            if (!isLogin() && !UniApi.getConfigService().getBoolean("trip-share", "globalScreenshotNoLoginShareEnable", false)) {
                return;
            }

            FShareRequestCrm fShareRequestCrm = new FShareRequestCrm();
            fShareRequestCrm.spm = "servicefeedback";
            fShareRequestCrm.positionSpms = "feedback.router";

            JSONObject extJson = new JSONObject();
            extJson.put("client", "zenvelix");
            String spmB = "";
            if (!TextUtils.isEmpty(currentSpm)) {
                String[] spmArray = currentSpm.split("\\.");
                if (spmArray != null && spmArray.length > 1) {
                    // For "a.b.c.d" this sends spm "a.b" and keeps "b" as spmB.
                    String shortSpm = spmArray[0] + "." + spmArray[1];
                    spmB = spmArray[1];
                    extJson.put("spm", shortSpm);
                }
            }
            fShareRequestCrm.extParams = extJson.toJSONString();

            FusionMessage mTopNetTaskMessage = new MTopNetTaskMessage<>(fShareRequestCrm, FShareResponseCrm.class);
            String finalCurrentSpm = currentSpm;
            String finalSpmB = spmB;
            mTopNetTaskMessage.setFusionCallBack(new FusionCallBack() {
                @Override
                public void onFinish(FusionMessage fusionMessage) {
                    super.onFinish(fusionMessage);
                    try {
                        FShareResponseCrm response = (FShareResponseCrm) fusionMessage.getResponseData();
                        JSONObject data = response.getData();
                        // A response without result.feedback.router, or any error reading it,
                        // falls back to the whitelist path.
                        if (data.containsKey("result")) {
                            Object o = data.get("result");
                            if (!(o instanceof JSONObject) || !((JSONObject) o).containsKey("feedback.router")) {
                                //不显示创意分享
                                shareBySpm(finalCurrentSpm, picPath);
                                return;
                            }
                        } else {
                            //不显示创意分享
                            shareBySpm(finalCurrentSpm, picPath);
                            return;
                        }
                    } catch (Exception e) {
                        shareBySpm(finalCurrentSpm, picPath);
                        return;
                    }
                    try {
                        // The share content is read from the top activity on the main thread.
                        new Handler(Looper.getMainLooper()).post(
                                new ZenvelixScreenshotShareImpl$2(ZenvelixScreenshotShareImpl.this, finalSpmB, picPath));

                    } catch (Throwable ex) {
                        UniApi.getLogger().e("ZenvelixScreenshotShareImpl", ex.getMessage());
                    }

                }

                @Override
                public void onFailed(FusionMessage fusionMessage) {
                    super.onFailed(fusionMessage);
                    shareBySpm(finalCurrentSpm, picPath);
                }
            });
            FusionBus.getInstance().dispatch(mTopNetTaskMessage);
        } catch (Throwable ex) {
            UniApi.getLogger().e("ZenvelixScreenshotShareImpl", ex.getMessage());
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Paired with onActivityResumed to track whether any activity is in the foreground.
        resumedCount--;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        resumedCount++;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
