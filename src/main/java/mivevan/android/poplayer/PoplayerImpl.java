/*
 * A page request first checks the disabled-page list. It then records the current spm and activity
 * and sends the pop resource request. When the result arrives, it is moved to the UI thread,
 * grouped by pop type, and each group is created by the presentation registered for that type.
 * Every activity that received a group is marked in shownActivities, which hasPoplayer reads.
 * Resume and remove calls go to every registered presentation, and each presentation acts only on
 * what it hosts.
 */
package mivevan.android.poplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.google.auto.service.AutoService;

import mivevan.android.getit.annotations.Singleton;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet;
import mivevan.android.poplayer.performance.PoplayerPerformance;
import mivevan.android.poplayer.utils.SpmUtils;
import mivevan.android.unicorn.interfaces.IPoplayer;
import mivevan.android.unicorn.webview.TripWebview;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Requests the pop resources of a page and hands each result to the presentation of its type.
 */
@Singleton
@AutoService(Poplayer.class)
public class PoplayerImpl implements Poplayer {
    private static final String TAG = "PoplayerImpl";

    /**
     * Pages (spm A.B) on which no pop layer is shown; replaced by every pop resource response
     * that carries the list.
     */
    public static JSONArray disablePages;

    /**
     * The keys are weak, so an activity that is never removed can still be collected. The map is
     * synchronized because it may be read and written from more than one thread.
     */
    private final Map<Activity, Boolean> shownActivities = Collections.synchronizedMap(new WeakHashMap<Activity, Boolean>());
    /**
     * Stays empty until a request passes the checks or setCurrentSpm is called.
     */
    private String currentSpm = "";
    private WeakReference<Activity> currentActivity;

    /**
     * Tells the host page of the pop layer (when it implements OnPoplayerEvent) that the pop
     * layer of url will appear, did appear or disappeared.
     */
    public static void sendPoplayerEvent(Context context, String event, String url) {
        Context ctx = context;
        // Unwraps wrapper contexts, such as a theme wrapper around a view, until an Activity or a
        // context that is not a wrapper is reached. The loop stops at an Activity even though an
        // Activity is itself a wrapper.
        while (ctx instanceof ContextWrapper && !(ctx instanceof Activity)) {
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        if (ctx instanceof OnPoplayerEvent) {
            // An exception from the host is logged and not passed back to the caller.
            try {
                ((OnPoplayerEvent) ctx).onPoplayerEvent(event, url);
            } catch (Throwable e) {
                PoplayerLogger.e(TAG, e.getMessage(), e);
            }
        }
    }

    private static String spmAB(String spm) {
        if (TextUtils.isEmpty(spm)) {
            return spm;
        }
        // The split uses an escaped dot because a plain "." would match any character as a regex.
        // For example, "a1.b2.c3.d4" gives "a1.b2". A spm with fewer than two parts is returned
        // unchanged.
        String[] parts = spm.split("\\.");
        if (parts.length < 2) {
            return spm;
        }
        return parts[0] + "." + parts[1];
    }

    private static boolean isDisabledPage(String spmAB) {
        // The static array is read once into a local, so a response that replaces it during the
        // loop does not affect this check.
        JSONArray pages = disablePages;
        if (pages == null || spmAB == null) {
            return false;
        }
        for (int i = 0; i < pages.size(); i++) {
            if (spmAB.equals(pages.getString(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showPoplayer(Activity activity) {
        showPoplayer(activity, SpmUtils.getPageSpm(activity), null);
    }

    @Override
    public void showPoplayer(Activity activity, String spmCnt, Bundle args) {
        // A null activity or an empty spm sends no request.
        if (activity == null || TextUtils.isEmpty(spmCnt)) {
            return;
        }
        Map<String, String> extraParams = null;
        if (activity instanceof PoplayerExtraParams) {
            extraParams = ((PoplayerExtraParams) activity).getPoplayerExtraParams();
        }
        String spmUrl = args != null ? args.getString("spm-url") : null;
        requestPopResourceAndShowPoplayer(activity, spmCnt, spmUrl, extraParams);
    }

    @Override
    public void requestPopResourceAndShowPoplayer(final Activity activity, String pageSpmCnt, String spmUrl, Map<String, String> extraParams) {
        if (activity == null || TextUtils.isEmpty(pageSpmCnt)) {
            return;
        }
        final String spmAB = spmAB(pageSpmCnt);
        // Disabled pages return before any state is set, so currentSpm and currentActivity keep
        // their earlier values.
        if (isDisabledPage(spmAB)) {
            PoplayerLogger.d(TAG, "disabled page: " + spmAB);
            return;
        }
        // The full spm is stored here, while the request itself uses only the A.B part.
        currentSpm = pageSpmCnt;
        currentActivity = new WeakReference<Activity>(activity);
        final PoplayerPerformance performance = new PoplayerPerformance();
        performance.setPageEnter(System.currentTimeMillis());
        performance.setSpm(pageSpmCnt);
        performance.setMode("normal");
        performance.sendMtop();
        // The intent's data string is sent as the page url. It is null when the activity has no
        // intent.
        String url = activity.getIntent() != null ? activity.getIntent().getDataString() : null;
        PoplayerRequestManager.getInstance()
                .requestPopResource(performance.getLogger(), spmAB, spmUrl, url, extraParams, "normal")
                .thenAccept(result -> {
                    // This is called before any check, so completion is recorded even for failed
                    // or empty results.
                    performance.mtopComplete();
                    // A result counts as a success only when isSuccess is true and the resource's
                    // success field is exactly the string "true".
                    if (result == null || !result.isSuccess || result.popResource == null
                            || !"true".equals(result.popResource.getSuccess())) {
                        return;
                    }
                    final List<PopResourceConfigNet.PopResource.PopResult> popResults = result.popResource.getResult();
                    // A finishing activity is checked here and is not checked again on the UI
                    // thread.
                    if (popResults == null || popResults.isEmpty() || activity.isFinishing()) {
                        return;
                    }
                    // thenAccept may run on whichever thread completed the future, so views are
                    // touched only inside runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPopResults(activity, popResults, performance);
                        }
                    });
                });
    }

    private void showPopResults(Activity activity, List<PopResourceConfigNet.PopResource.PopResult> popResults, PoplayerPerformance performance) {
        // LinkedHashMap keeps the order in which types first appear. For example, the types
        // webview, native, webview give a webview group of two that is created before the native
        // group.
        Map<String, List<PopResourceConfigNet.PopResource.PopResult>> byType = new LinkedHashMap<>();
        for (PopResourceConfigNet.PopResource.PopResult popResult : popResults) {
            if (popResult == null || popResult.getPopInfo() == null) {
                continue;
            }
            String type = popResult.getPopInfo().getType();
            if (TextUtils.isEmpty(type)) {
                // An empty type counts as "webview".
                type = "webview";
            }
            List<PopResourceConfigNet.PopResource.PopResult> list = byType.get(type);
            if (list == null) {
                list = new ArrayList<>();
                byType.put(type, list);
            }
            list.add(popResult);
        }
        for (Map.Entry<String, List<PopResourceConfigNet.PopResource.PopResult>> entry : byType.entrySet()) {
            IPoplayerPresentation presentation = PresentationRegistry.getInstance().get(entry.getKey());
            // A type with no registered presentation is logged and skipped, and the activity is
            // not marked for it.
            if (presentation == null) {
                PoplayerLogger.d(TAG, "no presentation for type " + entry.getKey());
                continue;
            }
            performance.pushResourceStart();
            presentation.create(activity, entry.getValue(), performance);
            // The activity is marked once per created group, and repeated puts of the same key
            // change nothing.
            shownActivities.put(activity, Boolean.TRUE);
        }
    }

    @Override
    public void showPoplayerWithUrl(Activity activity, String url, float threshold) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        PenetrateFrame frame = new PenetrateFrame(activity, url);
        // The value is truncated toward zero. For example, 0.5 × 255 gives 127.
        frame.setPenetrateAlpha((int) (threshold * 0xFF));
        // The frame is added straight onto the window at full size, not through a presentation.
        activity.getWindow().addContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        currentActivity = new WeakReference<Activity>(activity);
        shownActivities.put(activity, Boolean.TRUE);
    }

    @Override
    public void addPoplayerByPopResource(Activity activity, List<PopResourceConfigNet.PopResource.PopResult> popResults) {
        if (activity == null || popResults == null || popResults.isEmpty()) {
            return;
        }
        PoplayerPerformance performance = new PoplayerPerformance();
        performance.setPageEnter(System.currentTimeMillis());
        // Push mode sends no request and skips the disabled-page check, so currentSpm is left
        // unchanged.
        performance.setSpm(SpmUtils.getPageSpm(activity));
        performance.setMode("push");
        showPopResults(activity, popResults, performance);
    }

    @Override
    public boolean hasPoplayer(Activity activity) {
        // Becomes true once any group or url frame is shown, and stays true until removePoplayer
        // is called with leaving set or the activity is collected.
        return activity != null && shownActivities.containsKey(activity);
    }

    @Override
    public void postEventToPoplayer(Activity activity, String event, String args) {
        if (activity == null) {
            return;
        }
        // Only direct children of this one container receive the event. Webviews placed anywhere
        // else do not.
        View container = activity.findViewById(R.id.zenvelix_important_webview);
        if (!(container instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) container;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TripWebview) {
                ((TripWebview) child).fireEvent(event, args);
            }
        }
    }

    @Override
    public void resumePoplayer(Activity activity) {
        if (activity == null) {
            return;
        }
        for (IPoplayerPresentation presentation : PresentationRegistry.getInstance().getAll()) {
            presentation.resume(activity);
        }
    }

    @Override
    public void removeWebViewPop(Activity activity, IPoplayer poplayer) {
        // Only a poplayer that is a View can be matched through isHosting. Every presentation that
        // hosts it destroys it.
        if (!(poplayer instanceof View)) {
            return;
        }
        for (IPoplayerPresentation presentation : PresentationRegistry.getInstance().getAll()) {
            if (presentation.isHosting((View) poplayer)) {
                presentation.destroy(activity, (View) poplayer);
            }
        }
    }

    @Override
    public void removePoplayer(Activity activity) {
        removePoplayer(activity, false);
    }

    @Override
    public void removePoplayer(Activity activity, boolean leaving) {
        if (activity == null) {
            return;
        }
        for (IPoplayerPresentation presentation : PresentationRegistry.getInstance().getAll()) {
            presentation.destroyAll(activity);
        }
        // Without leaving, the activity stays marked, so hasPoplayer still returns true after its
        // views are gone.
        if (leaving) {
            shownActivities.remove(activity);
        }
        // currentActivity is cleared only when it points at this same activity.
        if (currentActivity != null && currentActivity.get() == activity) {
            currentActivity = null;
        }
    }

    @Override
    public String getCurrentSpm() {
        return currentSpm;
    }

    @Override
    public void setCurrentSpm(String spm) {
        currentSpm = spm;
    }

    @Override
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity == null ? null : new WeakReference<Activity>(activity);
    }
}
