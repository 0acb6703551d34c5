/*
 * Reacts to screenshot events by opening a Flutter share page over the current screen.
 * onScreenshot filters and de-duplicates paths and reads the top page's spm. It then either goes
 * straight to the whitelist path in shareBySpm, or first asks a server request whether the
 * feedback share applies, falling back to shareBySpm when it does not or the request fails. Both
 * paths post a task to the main looper that gets share JSON from the top page or builds a default,
 * and sendSnapshotToPage turns that JSON into a Bundle for openSharePage. The activity callbacks
 * only keep resumedCount, which decides whether the page may open.
 */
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
import com.alibaba.fastjson.JSONArray;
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
import mivevan.android.page.interfaces.IGetShareContent;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Consumer;

import app.bridge.ConsumerUtils;
import app.bridge.JsonObjectFactory;
import app.bridge.JsonPairFactory;

import java.util.concurrent.TimeUnit;

public class ZenvelixScreenshotShareImpl implements ScreenshotManager.OnScreenshotListener, Application.ActivityLifecycleCallbacks {

    /**
     * Remembers up to 100 recent screenshot paths, so a file reported more than once is shared
     * only once; the least recently used paths are evicted first.
     */
    private LruCache<String, Boolean> handledScreenshots = new LruCache<>(100);

    /**
     * Resumes minus pauses seen by the lifecycle callbacks; openSharePage opens nothing when it is
     * zero or less. It starts at 1, so the page can open before any callback has run.
     */
    private int resumedCount = 1;

    /**
     * Whitelist path: shares only when the second spm segment appears in the configured whitelist
     * string, then hands off to WhitelistShareTask on the main thread.
     */
    private void shareBySpm(String currentSpm, String picPath) {

        if (TextUtils.isEmpty(currentSpm)) {
            return;
        }
        // Example: "a.b.c.d" splits into four parts and "b" is used; an spm with no dot gives one
        // part and returns here.
        String[] spmArray = currentSpm.split("\\.");
        if (spmArray == null || spmArray.length <= 1) {
            return;
        }
        final String currentSpmB = spmArray[1];
        String shareWhiteList = UniApi.getConfigService().getString("trip-share", "screenshotShareWhiteList", null);

        // A plain substring test on the raw config string, so "b" matches a whitelist of "ab,cd".
        // A missing config entry means nothing is shared.
        boolean result = shareWhiteList != null && shareWhiteList.contains(currentSpmB);

        if (!result) {
            return;
        }
        try {
            // Posted to the main looper because the task reads the top activity and may open a
            // page.
            new Handler(Looper.getMainLooper()).post(new WhitelistShareTask(this, currentSpmB, picPath));

        } catch (Throwable ex) {
            UniApi.getLogger().e("ZenvelixScreenshotShareImpl", ex.getMessage());
        }
    }

    /**
     * Copies the share fields from the JSON into the bundle and opens the Flutter snapshot route;
     * fields missing from the JSON are stored as null. The Flutter flags are set here as fixed
     * booleans, whatever string flags the JSON carries.
     */
    private void openSharePage(Bundle bundle, JSONObject jsonObject) {
        // Skips when pauses have caught up with resumes, which the counter treats as no page in
        // the foreground.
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
     * Every share path ends here. It accepts the JSON either as an object or as a JSON string
     * literal that wraps an object. It opens the page only when spm_b is non-empty and occurs
     * inside currentSpm. Parse errors are logged and nothing opens.
     */
    final void sendSnapshotToPage(String jsonStr, String currentSpm, String picPath) {
        try {
            Object jsonO = JSON.parse(jsonStr);
            String json = jsonStr;
            // JSON.parse returns a String when the input is a quoted JSON text with escaped inner
            // quotes; that inner text is then what gets parsed as the object.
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

                    // The feedback tasks pass their own spm_b as currentSpm, so for their payloads
                    // the test above only needs spm_b to be non-empty.
                    Bundle bundle = new Bundle();

                    bundle.putString("snapshot_spm", currentSpmB);
                    bundle.putString(
                            "snapshot_feedback_url",
                            jsonObject.getString("snapshot_feedback_url")
                    );

                    // With a business image, snapshot_page_url is set only when the JSON carries a
                    // non-empty "url". Without one it is always set, possibly to null. The default
                    // payloads have no "url" key, so they get no page url.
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

    /**
     * A missing LoginManager instance counts as logged out.
     */
    public static boolean isLogin() {
        LoginManager instance = LoginManager.getInstance();
        if (instance != null) {
            return instance.hasLogin();
        }
        return false;
    }

    /**
     * Checks run in a fixed order: config switch, storage permission, duplicate path, then the
     * file name. Only a path that passes all of them is cached as handled, so a rejected path is
     * looked at again on a later event. Any throwable is logged and swallowed.
     */
    @Override
    public void onScreenshot(String picPath, boolean isSuspect) {
        try {

            boolean globalEnable = UniApi.getConfigService().getBoolean("trip-share",
                    "screenshotShareEnable", false);
            if (!globalEnable) {
                return;
            }

            if (!PermissionsHelper.hasAllPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return;
            }

            if (handledScreenshots.get(picPath) != null) {
                return;
            }

            // Accepts paths that name a screenshot in English in any case, or in Chinese.
            boolean result = picPath.toLowerCase().contains("screenshot")
                    || picPath.contains("截屏")
                    || picPath.contains("截图");

            // Paths containing "pending" are dropped before the cache is written, so they are
            // never recorded as handled.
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

            // The spm comes from the top activity when it exposes tracking params, otherwise from
            // the current fragment of a TripBaseActivity. Otherwise it stays empty, and shareBySpm
            // then returns at once.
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

            // With the global switch off, only the whitelist path runs and no request is sent.
            if (!UniApi.getConfigService().getBoolean("trip-share", "globalScreenshotShareEnable", false)) {
                shareBySpm(currentSpm, picPath);
                return;
            }
            // Logged-out users go on only when the no-login switch is on.
            if (!isLogin() && !UniApi.getConfigService().getBoolean("trip-share", "globalScreenshotNoLoginShareEnable", false)) {
                return;
            }

            FShareRequestCrm fShareRequestCrm = new FShareRequestCrm();
            fShareRequestCrm.spm = "servicefeedback";
            fShareRequestCrm.positionSpms = "feedback.router";

            JSONObject extJson = new JSONObject();
            extJson.put("client", "zenvelix");
            String spmB = "";
            // Example: "a.b.c.d" sends ext spm "a.b" and keeps "b" for the feedback task. An spm
            // without a dot sends only the client field and leaves spmB empty.
            if (!TextUtils.isEmpty(currentSpm)) {
                String[] spmArray = currentSpm.split("\\.");
                if (spmArray != null && spmArray.length > 1) {
                    String shortSpm = spmArray[0] + "." + spmArray[1];
                    spmB = spmArray[1];
                    extJson.put("spm", shortSpm);
                }
            }
            fShareRequestCrm.extParams = extJson.toJSONString();

            FusionMessage mTopNetTaskMessage = new MTopNetTaskMessage<>(fShareRequestCrm, FShareResponseCrm.class);
            // Copies that are effectively final, so the anonymous callback can capture them.
            String finalCurrentSpm = currentSpm;
            String finalSpmB = spmB;
            mTopNetTaskMessage.setFusionCallBack(new FusionCallBack() {
                @Override
                public void onFinish(FusionMessage fusionMessage) {
                    super.onFinish(fusionMessage);
                    // The feedback share runs only when the response data has a "result" object
                    // that holds the "feedback.router" key. Any other shape falls back to the
                    // whitelist path, and so does a null response or data that makes this block
                    // throw.
                    try {
                        FShareResponseCrm response = (FShareResponseCrm) fusionMessage.getResponseData();
                        JSONObject data = response.getData();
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
                        // Posted to the main looper so the top-activity lookup and page opening
                        // run on the main thread.
                        new Handler(Looper.getMainLooper()).post(
                                new FeedbackShareTask(ZenvelixScreenshotShareImpl.this, finalSpmB, picPath));

                    } catch (Throwable ex) {
                        UniApi.getLogger().e("ZenvelixScreenshotShareImpl", ex.getMessage());
                    }

                }

                @Override
                public void onFailed(FusionMessage fusionMessage) {
                    super.onFailed(fusionMessage);
                    // A failed request also falls back to the whitelist path.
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
        // Pause and resume keep the counter that openSharePage checks; the remaining callbacks do
        // nothing.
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

    /**
     * Feedback path task. It asks a page that implements IGetShareContent for its share JSON and
     * races the answer against a 100 ms timeout. Any other page gets a default payload built from
     * its url and the screenshot path.
     */
    static class FeedbackShareTask implements Runnable {
        final ZenvelixScreenshotShareImpl shareImpl;
         final String currentSpmB;
         final String picPath ;
         /**
          * Set by whichever of ShareContentTimeout and ShareContentReceiver runs first; the second
          * one to see it set returns without sending.
          */
         boolean finished ;

        FeedbackShareTask(ZenvelixScreenshotShareImpl shareImpl, String currentSpmB, String picPath) {
            this.shareImpl = shareImpl;
            this.currentSpmB = currentSpmB;
            this.picPath = picPath;
            finished = false;
        }
        @Override
        public void run() {
            Activity page = RunningPageStack.getTopActivity();


            if (page instanceof IGetShareContent) {
                try {
                    CompletableFuture<String> json = ((IGetShareContent) page).getShareContent();

                    //添加100ms的超时回调后，如果约定的getShareContent回调没有回来，执行默认的截屏分享逻辑
                    new Handler(Looper.getMainLooper()).postDelayed(new ShareContentTimeout(FeedbackShareTask.this), 100);

                    // If the future is already complete, thenAccept runs the receiver right here,
                    // before the timeout fires, and marks the task finished.
                    json.thenAccept(new ShareContentReceiver(FeedbackShareTask.this));

                } catch (Exception e) {
                    UniApi.getLogger().e("ZenvelixScreenshotShareImpl", e.getMessage());
                }
                // A page with share content never gets the default payload from this method; the
                // timeout supplies it when needed. If getShareContent throws, no timeout is posted
                // and no share opens.
                return;
            }
            // 没有 getShareContent 的情况
            page = RunningPageStack.getTopActivity();

            if (page != null) {
                String pageUrlDefault = "";
                if (page instanceof TrackUrlParams) {
                    pageUrlDefault = ((TrackUrlParams) page).getPageUrl();
                }

                // Default payload: one share type "share_type_jump", the page url as the feedback
                // url and the screenshot as the business image. The flag values here are strings;
                // openSharePage sets its own boolean flags.
                JSONObject shareExt = JsonObjectFactory.jsonObjectOf(
                        "share_type",
                        "share_type_jump"
                );
                JSONArray shareMultiTypes = new JSONArray();

                shareMultiTypes.add(shareExt);

                JSONObject params = JsonPairFactory.pairsOf(
                        "snapshot_feedback_url",
                        pageUrlDefault,
                        "biz_image_url",
                        picPath
                );

                params.put("spm_b", currentSpmB);
                params.put("un_flutter", "true");
                params.put("share_multi_types", shareMultiTypes.toJSONString());
                params.put("flutter_path", "/fshare/snapshot");
                params.put("_fli_background_transparent", "true");

                // currentSpmB also stands in for currentSpm, so the spm test in sendSnapshotToPage
                // passes whenever it is non-empty.
                shareImpl.sendSnapshotToPage(params.toJSONString(), currentSpmB, picPath);
            }
        }
    }

    /**
     * Runs 100 ms after the content request. If no share content has arrived by then, it marks the
     * task finished and sends the same default payload that FeedbackShareTask builds.
     */
    static class ShareContentTimeout implements Runnable {

        final  FeedbackShareTask outer;

        ShareContentTimeout(FeedbackShareTask outer) {
            this.outer = outer;
        }
        @Override
        public void run() {
            if (outer.finished) {
                return;
            }
            outer.finished = true;
            Activity page = RunningPageStack.getTopActivity();

            if (page != null) {
                String pageUrlDefault = "";
                if (page instanceof TrackUrlParams) {
                    pageUrlDefault = ((TrackUrlParams) page).getPageUrl();
                }

                JSONObject shareExt = JsonObjectFactory.jsonObjectOf(
                        "share_type",
                        "share_type_jump"
                );
                JSONArray shareMultiTypes = new JSONArray();

                shareMultiTypes.add(shareExt);

                JSONObject params = JsonPairFactory.pairsOf(
                        "snapshot_feedback_url",
                        pageUrlDefault,
                        "biz_image_url",
                        outer.picPath
                );

                params.put("spm_b", outer.currentSpmB);
                params.put("un_flutter", "true");
                params.put("share_multi_types", shareMultiTypes.toJSONString());
                params.put("flutter_path", "/fshare/snapshot");
                params.put("_fli_background_transparent", "true");

                outer.shareImpl.sendSnapshotToPage(params.toJSONString(), outer.currentSpmB, outer.picPath);
            }
        }
    }

    /**
     * Handles the page's share JSON. The string "false" means the page has no custom content, and
     * the default payload is sent. Any other value is unwrapped as in sendSnapshotToPage, and
     * share_type_jump is added to share_multi_types when it is missing.
     */
    static class ShareContentReceiver implements Consumer<String> {

        final  FeedbackShareTask outer;

        ShareContentReceiver(FeedbackShareTask outer) {
            this.outer = outer;
        }
        @Override
        public void accept(String jsonStr) {
            if (outer.finished) {
                return;
            }
            outer.finished = true;
            //业务自定义分享
            if (jsonStr.equals("false")) {
                String pageUrlDefault = "";
                Activity page = RunningPageStack.getTopActivity();
                // With no top page the task is already marked finished, so nothing is sent and the
                // timeout sends nothing either.
                if (null == page) {
                    return;
                }
                if (page instanceof TrackUrlParams) {
                    pageUrlDefault = ((TrackUrlParams) page).getPageUrl();
                }


                JSONArray shareMultiTypes = new JSONArray();
                JSONObject shareExt = JsonObjectFactory.jsonObjectOf(
                        "share_type",
                        "share_type_jump"
                );

                shareMultiTypes.add(shareExt);

                JSONObject params = JsonPairFactory.pairsOf(
                        "snapshot_feedback_url",
                        pageUrlDefault,
                        "biz_image_url",
                        outer.picPath
                );

                params.put("spm_b", outer.currentSpmB);
                params.put("un_flutter", "true");
                params.put("share_multi_types", shareMultiTypes.toJSONString());
                params.put("flutter_path", "/fshare/snapshot");
                params.put("_fli_background_transparent", "true");
                outer.shareImpl.sendSnapshotToPage(params.toJSONString(), outer.currentSpmB, outer.picPath);
            } else {
                //自定义分享
                Object jsonO = JSON.parse(jsonStr);
                String json = jsonStr;
                if (jsonO instanceof String) {
                    json = (String) jsonO;
                }
                JSONObject jsonObject = JSON.parseObject(json);
                // Example: share_multi_types [{"share_type":"x"}] has no jump type, so it becomes
                // [{"share_type":"x"},{"share_type":"share_type_jump"}] and is stored back as a
                // JSON string.
                boolean containsJumpType = false;
                if (jsonObject.containsKey("share_multi_types")) {
                    JSONArray shareMultiTypes = jsonObject.getJSONArray("share_multi_types");
                    String shareTypeJump = "share_type_jump";
                    for (int i = 0; i < shareMultiTypes.size(); i++) {
                        JSONObject shareType = shareMultiTypes.getJSONObject(i);
                        if (shareType.containsKey("share_type")) {
                            String type = shareType.getString("share_type");
                            if (shareTypeJump.equals(type)) {
                                containsJumpType = true;
                                break;
                            }
                        }
                    }
                }
                if (!containsJumpType) {
                    // Parses the original text again to get a new object to change.
                    Object jsonObj = JSON.parse(jsonStr);
                    String shareJson = jsonStr;
                    if (jsonObj instanceof String) {
                        shareJson = (String) jsonObj;
                    }
                    JSONObject jsonObject1 = JSON.parseObject(shareJson);
                    JSONObject shareExt = JsonObjectFactory.jsonObjectOf(
                            "share_type",
                            "share_type_jump"
                    );
                    JSONArray shareMultiTypes = new JSONArray();
                    if (jsonObject1.containsKey("share_multi_types")) {
                        shareMultiTypes = jsonObject1.getJSONArray("share_multi_types");
                    }
                    shareMultiTypes.add(shareExt);
                    jsonObject1.put("share_multi_types", shareMultiTypes.toJSONString());
                    jsonStr = jsonObject1.toString();
                }
                outer.shareImpl.sendSnapshotToPage(jsonStr, outer.currentSpmB, outer.picPath);
            }
        }

        @Override
        public Consumer andThen(Consumer after) {
            // Composition goes through ConsumerUtils.andThen.
            return ConsumerUtils.andThen(this, after);
        }
    }

    /**
     * Whitelist path task that reads share JSON from a page implementing IGetShareContent. A
     * result ready within 1 ms is sent at once. Otherwise the receiver is attached and sends the
     * result when it completes; this happens on a timeout, on an empty string, or on a get failure
     * once the future exists. Pages without the interface share nothing.
     */
    static class WhitelistShareTask implements Runnable {
        final ZenvelixScreenshotShareImpl shareImpl;
        final String currentSpmB;
        final String picPath;

        WhitelistShareTask(ZenvelixScreenshotShareImpl shareImpl, String currentSpmB, String picPath) {
            this.shareImpl = shareImpl;
            this.currentSpmB = currentSpmB;
            this.picPath = picPath;
        }

        @Override
        public void run() {
            Activity page = RunningPageStack.getTopActivity();

            CompletableFuture<String> future = null;
            if (page instanceof IGetShareContent) {
                //业务自定义分享
                try {
                    future = ((IGetShareContent) page).getShareContent();
                    // get throws a TimeoutException after 1 ms, which is logged. The future is
                    // already set by then, so the receiver below still gets the later result.
                    String jsonStr = future.get(1, TimeUnit.MILLISECONDS);
                    if (jsonStr.length() > 0) {
                        shareImpl.sendSnapshotToPage(jsonStr, currentSpmB, picPath);
                        return;
                    }
                } catch (Exception e) {
                    UniApi.getLogger().e("ZenvelixScreenshotShareImpl", e.getMessage());
                }
            }
            if (future != null) {
                future.thenAccept(new WhitelistShareContentReceiver(shareImpl, currentSpmB, picPath));
            }
        }
    }

    /**
     * Sends the string the future completes with, unchanged, through sendSnapshotToPage.
     */
    static class WhitelistShareContentReceiver implements Consumer<String> {

        final ZenvelixScreenshotShareImpl shareImpl;
        final String currentSpmB;
        final String picPath;

        WhitelistShareContentReceiver(ZenvelixScreenshotShareImpl shareImpl, String currentSpmB, String picPath) {
            this.shareImpl = shareImpl;
            this.currentSpmB = currentSpmB;
            this.picPath = picPath;
        }

        @Override
        public void accept(String jsonStr) {
            shareImpl.sendSnapshotToPage(jsonStr, currentSpmB, picPath);
        }

        @Override
        public Consumer andThen(Consumer after) {
            return ConsumerUtils.andThen(this, after);
        }


    }
}
