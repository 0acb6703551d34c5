/*
 * Reports page entries, exits and page properties to the UTAnalytics default tracker, and keeps
 * the current page object, bundle, name and spm in a shared TrackContext. trackPageEnter prefixes
 * the name with Page_, merges the url's utparamcnt into the bundle's ut-map, records the page in
 * the context and calls notifyPageAppear. notifyPageAppear sends appear, name, merged properties
 * and spm-cnt. An Activity lying directly under a transparent one has its enter postponed 100 ms
 * through a main-looper handler message, and trackPageLeave for such an activity cancels that
 * message instead of reporting. Otherwise trackPageLeave sends the stored ut-map, a link_spm built
 * from activities lower in the stack and a disappear, then prunes referral keys 100 ms later.
 */
package mivevan.android.tracker.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.ut.mini.UTAnalytics;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.tracker.UserTrackUtils;
import mivevan.android.tracker.api.PageTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;

@AutoService(PageTracker.class)
public class UTPageTracker implements PageTracker {
    /**
     * Set through setTrackContext. Most methods here dereference it without a null check, so it
     * must be set before any tracking call.
     */
    private TrackContext trackContext;

    private Logger logger = GetIt.getService(Logger.class);

    /**
     * Bound to the main looper, so a delayed page enter is replayed on the UI thread. Message 6789
     * carries a list of page object, name and bundle in that order, matching what trackPageEnter
     * builds. The replay calls notifyPageAppear directly, so the name gets no Page_ prefix and the
     * context's page name is not updated.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (msg.what == 6789) {
                List<Object> params = (List<Object>) msg.obj;
                notifyPageAppear(params.get(0), (String) params.get(1), TrackConvertUtils.bundleToMap((Bundle)params.get(2)));
            }
        }
    };

    /**
     * Copies the caller's properties first and the context properties second, so on a duplicate
     * key the context value wins. Null or empty input yields just the context properties. Example:
     * caller {from=a} with context {from=b, uid=1} gives {from=b, uid=1}.
     */
    private Map<String, String> mergeWithContext(Map<String, String> properties) {
        Map<String, String> updateProperties = new HashMap<>();
        if (properties != null && properties.size() > 0) {
            updateProperties.putAll(properties);
        }
        Map<String, String> contextProperties = trackContext.getProperties();
        updateProperties.putAll(contextProperties);
        return updateProperties;
    }

    /**
     * Returns true when the activity stacked directly above the given one was opened with
     * _fli_background_transparent set, either as a boolean intent extra or as the query value
     * "true" in its url extra. Any exception is logged and treated as false.
     */
    private boolean isBelowTransparent(Activity activity) {
        try {
            Stack<Activity> stack = RunningPageStack.getActivityStack();
            Activity belowActivity = null;
            // Walks from the top of the stack downward, so belowActivity holds the entry just
            // above the current one. Example: with stack A, B, C (C on top) and activity B, C is
            // visited first and kept, then B matches and C's intent is checked.
            ListIterator<Activity> iterator = stack.listIterator(stack.size());
            while (iterator.hasPrevious()) {
                Activity itemActivity = iterator.previous();
                if (itemActivity == activity) {
                    // When the activity is itself on top there is nothing above it. The continue
                    // leaves belowActivity null and no transparent neighbour is found.
                    if (belowActivity == null) {
                        continue;
                    }

                    Intent intent = belowActivity.getIntent();
                    if (intent != null && intent.getBooleanExtra("_fli_background_transparent", false)) {
                        return true;
                    }

                    if (intent != null && intent.hasExtra("url")) {
                        String urls = intent.getStringExtra("url");
                        Uri uri = Uri.parse(urls);
                        if (uri != null) {
                            return "true".equals(uri.getQueryParameter("_fli_background_transparent"));
                        }
                    }

                    // Only the first match is inspected; a non-transparent neighbour ends the
                    // search with false.
                    break;
                }

                belowActivity = itemActivity;
            }

        } catch (Exception e) {
            logger.e("Tracker.UTPageTracker", "checkBelowTransparentActivity", e);
        }

        return false;
    }

    /**
     * Renders one "key = value" line per entry, indented four spaces inside braces, for debug
     * logs. Null gives an empty string.
     */
    private String formatMap(Map<String, String> map) {
        if (map != null) {
            StringBuilder sb = new StringBuilder("{\n");
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                sb.append("    ");
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                sb.append(key).append(" = ");
                String value = entry.getValue();
                sb.append(value).append("\n");
            }
            sb.append("}");
            return sb.toString();
        } else {
            return "";
        }
    }

    public static String addPagePrefix(String pageName) {
        if (!TextUtils.isEmpty(pageName)
                && !pageName.startsWith("Page_")
                && !pageName.startsWith("http")) {
            pageName = "Page_" + pageName;
        }
        return pageName;
    }

    @Override
    public String getCurrentPageName() {
        return trackContext.getPageName();
    }

    @Override
    public void pageSkip(Object pageObj) {
        trackContext.setPageSpmUrl(null);
        UTAnalytics.getInstance().getDefaultTracker().skipPage(pageObj);
    }

    protected void notifyPageAppear(Object pageObj, String pageName, Map<String, String> properties) {
        // Nothing is reported without both a page object and a non-empty name.
        if (pageObj == null || TextUtils.isEmpty(pageName)) {
            return;
        }

        if (pageObj instanceof Activity) {
            Intent intent = ((Activity) pageObj).getIntent();
            if (intent != null) {
                Uri data = intent.getData();
                // isOpaque is checked first because Android's Uri query getters throw on opaque
                // URIs such as mailto:x. A hierarchical data URI carrying _fli_track_skip=true
                // suppresses the whole report.
                if (data != null && !data.isOpaque() && data.getBooleanQueryParameter("_fli_track_skip", false)) {
                    return;
                }
            }
        }

        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(pageObj, pageName);
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(pageObj, pageName);
        Map<String, String> updateProperties = mergeWithContext(properties);
        // Properties go out only when the caller or the context supplied at least one entry.
        if (updateProperties.size() > 0) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObj, updateProperties);
        }

        // spm-cnt is read from the caller's properties, not the merged map, so a context-only
        // spm-cnt is not forwarded.
        String spmCnt = null;
        if (properties != null && properties.containsKey("spm-cnt")) {
            spmCnt = properties.get("spm-cnt");
        }
        if (!TextUtils.isEmpty(spmCnt)) {
            UniApi.getTracker().updatePageSpmCnt(pageObj, spmCnt);
            logger.d("Tracker.UTPageTracker", "spm-cnt=" + spmCnt);
        }
    }

    @Override
    public void setTrackContext(TrackContext context) {
        this.trackContext = context;
    }

    @Override
    public void trackPageEnter(Object pageObj, String pageName, Bundle bundle) {

        if (pageObj == null || TextUtils.isEmpty(pageName)) {
            return;
        }

        // The enter is postponed 100 ms through the handler, so that trackPageLeave for the same
        // activity can cancel it with removeMessages. Only the page object and bundle are stored
        // in the context here, not the name.
        if (pageObj instanceof Activity && isBelowTransparent((Activity) pageObj)) {
            Message message = Message.obtain();
            message.what = 6789;
            message.obj = Arrays.asList(pageObj, pageName, bundle);
            handler.sendMessageDelayed(message, 100);

            // The ut-map is marked isbk=1 unless it has a _pre entry, the same rule the direct
            // path applies below.
            Map<String, String> utMap = UserTrackUtils.getUtMap(bundle);
            if (utMap != null && !utMap.containsKey("_pre")) {
                utMap.put("isbk", "1");
                logger.d("Tracker.UTPageTracker", "delay trackPageEnter isbk");
            }
            trackContext.setPageObject(pageObj);
            trackContext.setPageBundle(bundle);
            logger.d("Tracker.UTPageTracker", "检测到透明Activity，delay trackPageEnter " + pageObj.getClass().getName());
            return;
        }

        Map<String, String> properties = null;
        if(null != bundle) {
            // url ends up as the utparamcnt query value of the bundle's url. It stays empty or
            // null if there is no url or no such parameter; a parse failure is logged and tracking
            // continues.
            String url = "";
            if (bundle.containsKey("url")) {
                String rawUrl = bundle.getString("url");
                try {
                    url = Uri.parse(rawUrl).getQueryParameter("utparamcnt");
                } catch (Exception e) {
                    UniApi.getLogger().e("Tracker.UserTrackUtils", e.getMessage(), e);
                }
            }

            if (bundle.containsKey("ut-map")) {
                properties = UserTrackUtils.getUtMap(bundle);
                if(properties != null) {
                    // isbk=1 is added only when no _pre entry is present.
                    if (properties.containsKey("_pre") == false) {
                        properties.put("isbk", "1");
                    }

                    // The new utparamcnt JSON is merged over an existing utparam-cnt JSON, with
                    // new keys winning: old {"a":"1","b":"2"} with new {"b":"3"} gives
                    // {"a":"1","b":"3"}. If either fails to parse, the old value is kept. With no
                    // old value, the new string is stored as is.
                    if (properties != null && !TextUtils.isEmpty(url)) {
                        String oldUtParamCnt = properties.get("utparam-cnt");
                        if (!TextUtils.isEmpty(oldUtParamCnt)) {
                            if (!TextUtils.isEmpty(url)) {
                                try {
                                    JSONObject objs = JSON.parseObject(oldUtParamCnt);
                                    objs.putAll(JSON.parseObject(url));
                                    url = objs.toJSONString();
                                } catch (Exception e) {
                                    url = oldUtParamCnt;
                                }
                            } else {
                                url = oldUtParamCnt;
                            }
                        }
                        if (!TextUtils.isEmpty(url)) {
                            properties.put("utparam-cnt", url);
                        }
                    }
                }
            }
        }

        // The prefix is applied after the ut-map work, so the context and the report both use the
        // prefixed name.
        pageName = addPagePrefix(pageName);

        // Without a bundle, the context keeps the previous page's object, bundle and name.
        if (bundle != null) {
            trackContext.setPageBundle(bundle);
            trackContext.setPageObject(pageObj);
            trackContext.setPageName(pageName);

        }

        // properties serves only this log line; the report below converts the bundle itself.
        logger.d("Tracker.UTPageTracker", "pageEnter: " + pageName + ", ut-map=" + formatMap(properties));

        notifyPageAppear(pageObj, pageName, TrackConvertUtils.bundleToMap(bundle));

        // These one-shot keys are removed from both bundle and intent after reporting, so a later
        // enter built from the same bundle or intent does not carry them again. tag is dropped
        // only when push_flag was present.
        if(null != bundle){
            bundle.remove("issb");
            bundle.remove("nav_source_id");
            bundle.remove("push_flag");
            bundle.remove("sb_redirect_auto");
            bundle.remove("wangxin");
        }
        if (pageObj instanceof Activity){
            Intent intent = ((Activity)pageObj).getIntent();
            intent.removeExtra("issb");
            intent.removeExtra("nav_source_id");
            intent.removeExtra("sb_redirect_auto");
            intent.removeExtra("wangxin");
            if(intent.hasExtra("push_flag")) {
                intent.removeExtra("push_flag");
                intent.removeExtra("tag");
            }
        }
    }

    @Override
    public void trackPageLeave(Object pageObj) {
        // For an activity under a transparent one, no disappear is sent, so a page left within 100
        // ms of its postponed enter is never reported. removeMessages drops every pending 6789
        // message, not only this page's.
        if (pageObj instanceof Activity && isBelowTransparent((Activity) pageObj)) {
            if (handler.hasMessages(6789)) {
                logger.d("Tracker.UTPageTracker", "检测到透明Activity，屏敝trackPageLeave " + pageObj.getClass().getName());
                handler.removeMessages(6789);
            }
            return;
        }
        // The ut-map comes from the bundle last stored in the context, which is not necessarily
        // this page object's bundle.
        final Map<String, String> utMap = UserTrackUtils.getUtMap(this.trackContext.getPageBundle());
        String currentName = getCurrentPageName();
        currentName = addPagePrefix(currentName);
        logger.d("Tracker.UTPageTracker", "pageLeave: " + currentName + ", ut-map=" + formatMap(utMap));
        trackContext.getSpmCnt();

        boolean trackSkip = false;
        if(pageObj instanceof Activity) {
            Intent intent = ((Activity) pageObj).getIntent();
            if (intent != null) {
                Uri data = intent.getData();
                // Same skip rule as notifyPageAppear; a skipped page gets no property update and
                // no disappear.
                if (data != null && !data.isOpaque() && data.getBooleanQueryParameter("_fli_track_skip", false)) {
                    trackSkip = true;
                }
            }
        }

        if (pageObj != null && !trackSkip) {
            if(null != utMap && utMap.size() > 0) {
                Map<String, String> updateProperties = mergeWithContext(utMap);
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObj, updateProperties);
            }

            Map<String, String> pageProps = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(pageObj);
            // link_spm is added only when this page's UT properties lack isbk.
            if(null != pageProps && !pageProps.containsKey("isbk")) {
                //update linkSpm
                try {
                    Stack<Activity> stack = RunningPageStack.getActivityStack();
                    // Uses the spm urls of the entries third and fourth from the top, joined older
                    // first. Example: stack A, B, C, D, E with E on top picks C and B, giving
                    // "spmB|spmC". With exactly four entries only B is read. If the third-from-top
                    // entry has no spm url, nothing is written.
                    if (stack.size() > 3) {
                        Activity activity = stack.get(stack.size() - 3);
                        String spmUrl = UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(activity);
                        if (!TextUtils.isEmpty(spmUrl)) {
                            List<String> linkSpms = new ArrayList<>();
                            linkSpms.add(spmUrl);
                            if (stack.size() > 4) {
                                Activity prePrePage = stack.get(stack.size() - 4);
                                String prepreSpmUrl = UTAnalytics.getInstance().getDefaultTracker().getPageSpmUrl(prePrePage);
                                if (!TextUtils.isEmpty(prepreSpmUrl)) {
                                    linkSpms.add(0, prepreSpmUrl);
                                }
                            }
                            String linkSpm = TextUtils.join("|", linkSpms);
                            logger.d("updatePageLinkSpm", String.format("%s linkSpm=%s, spmUrl=%s", pageObj.getClass().getName(), linkSpm, spmUrl));

                            Map<String, String> props1 = new HashMap<>();
                            props1.put("link_spm", linkSpm);
                            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObj, props1);
                        }
                    }
                } catch (Throwable e) {
                    logger.e("updatePageLinkSpm", e.getMessage(), e);
                }
            }

            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageObj);
        }

        // The cleanup runs 100 ms later on the main looper. It is skipped entirely if the app is
        // in the background at that moment, which leaves the map unchanged.
        if(null != utMap) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(UIHelper.isInBackground()) {
                        return;
                    }
                    utMap.remove("_pre");
                    utMap.remove("spm-url");
                    utMap.remove("spm-pre");
                    utMap.remove("utparam-url");
                    utMap.remove("utparam-pre");
                }
            }, 100);
        }
    }

    @Override
    public void updateNextPageProperties(Map<String, String> properties) {
        // Null or empty maps are ignored; values go through encodeMap before reaching the UT
        // tracker.
        if (!CollectionUtils.isNotEmpty(properties)) return;

        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(TrackConvertUtils.encodeMap(properties));
    }

    @Override
    public void updatePageName(Object pageObj, String pageName) {
        pageName = addPagePrefix(pageName);
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(pageObj, pageName);
    }

    @Override
    public void updatePageProperties(Object pageObj, Map<String, String> properties) {
        if (pageObj == null) return;

        // Unlike mergeWithContext, the context properties form the base here, and the caller's
        // encoded values override them on duplicate keys.
        Map<String, String> trackMap = TrackConvertUtils.encodeMap(properties);
        Map<String, String> updateProperties = new HashMap<>(trackContext.getProperties());
        updateProperties.putAll(trackMap);
        if (updateProperties.size() > 0) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObj, updateProperties);
        }
    }

    @Override
    public void updatePageSpmCnt(Object pageObj, String spmCnt) {
        if(TextUtils.isEmpty(spmCnt)) {
            return;
        }

        // A valid spmCnt has at least four dot-separated parts, such as "a.b.c.d". "a.b.c" throws
        // in debuggable builds and is silently ignored otherwise. An accepted value is also stored
        // as the context's page spm url.
        String[] parts = spmCnt.split("\\.");
        if(parts.length < 4) {
            if(EnvironUtils.isDebuggable()) {
                throw new RuntimeException("illegal spmCnt:" + spmCnt);
            }
            return;
        }

        Map<String, String> props = new HashMap<>();
        props.put("spm-cnt", spmCnt);
        trackContext.setPageSpmUrl(spmCnt);
        logger.d("Tracker.UTPageTracker", "updatePageSpmCnt: " + spmCnt);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObj, props);
    }
}
