/*
 * Sends click and page-event hits through the UT analytics tracker. trackClick is the core, and
 * uploadClickProps feeds into it. It records the click spm in the shared TrackContext, merges
 * caller and page properties through mergeProps, and fills page-level spm and ubs fields from the
 * page bundle before sending a control hit. trackPageEvent takes a separate path through
 * UserTrackUtils. The TrackContext given to setTrackContext must be set first, since most paths
 * read it without a null check.
 */
package mivevan.android.tracker.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.tracker.UserTrackUtils;
import mivevan.android.tracker.api.ClickTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

@AutoService(ClickTracker.class)
public class UTClickTracker implements ClickTracker {
    
    private TrackContext trackContext;
    
    @Override
    public void setTrackContext(TrackContext trackContext) {
        this.trackContext = trackContext;
    }
    
    @Override
    public void trackPageEvent(String pageName, String eventId, Map<String, String> trackProps) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        
        // An empty pageName falls back to the context's page name, and an empty eventId has
        // already returned, so nothing is sent for it. The event id 2101 is fixed, with eventId as
        // the first argument and the props encoded by TrackConvertUtils.
        String pageNameFinal = TextUtils.isEmpty(pageName) ? trackContext.getPageName() : pageName;
        UserTrackUtils.sendOriginalCustomHit(pageNameFinal, 2101, eventId, null, null, TrackConvertUtils.encodeMap(trackProps));
    }
    
    @Override
    public void trackClick(String pageName, String spm, String controlName, Map<String, String> trackInfo) {
        final Map<String, String> _trackProps = CollectionUtils.copyMap(trackInfo);
        // An explicit spm argument overrides any spm key in the caller's map; when the argument is
        // empty, the map's value is used instead. The context's spm-cnt follows whichever is
        // present, and is set even when neither is.
        if (!TextUtils.isEmpty(spm)) {
            _trackProps.put("spm", spm);
        }

        // 记录本次点击的spm
        if (TextUtils.isEmpty(spm) && _trackProps.containsKey("spm")) {
            spm = _trackProps.get("spm");
        }
        trackContext.setSpmCnt(spm);

        // With an empty controlName only the spm-cnt update above happens and no hit is sent.
        if (!TextUtils.isEmpty(controlName)) {
            if (EnvironUtils.isDebuggable()) {
                // In debuggable builds, a click with an spm made less than 200 ms after the last
                // navigation shows a warning toast 300 ms later on the main thread; the hit itself
                // is still sent.
                if (_trackProps.containsKey("spm") &&
                        (System.currentTimeMillis() - UniApi.getNavigator().getLastNavTime() < 200)) {
                    // 点击埋点在路由之后调用时给出提示
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String spm = _trackProps.get("spm");
                            ToastUtils.createToast(RunningPageStack.getTopActivity(),
                                    String.format("埋点异常：点击埋点(%s)调用在路由之后, 可能会引起spm-url数据异常！", spm), Toast.LENGTH_LONG)
                                    .show();

                        }
                    }, 300);
                }
            }
            try {
                UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(controlName);

                Map<String, String> propertyMap = mergeProps(_trackProps);
                // Page-level fields from the page bundle are filled in only when absent, so values
                // from the caller or the context win; they are read only when a page object is
                // set.
                if (trackContext.getPageObject() != null) {
                    Map<String, String> utForPageMap = UserTrackUtils.getUtMap(trackContext.getPageBundle());
                    if (utForPageMap != null) {
                        if (!propertyMap.containsKey("spm-url") && utForPageMap.containsKey("spm-url")) {
                            propertyMap.put("spm-url", utForPageMap.get("spm-url"));
                        }
                        if (!propertyMap.containsKey("spm-pre") && utForPageMap.containsKey("spm-pre")) {
                            propertyMap.put("spm-pre", utForPageMap.get("spm-pre"));
                        }
                        if (!propertyMap.containsKey("ubs-cnt") && utForPageMap.containsKey("ubs-cnt")) {
                            propertyMap.put("ubs-cnt", utForPageMap.get("ubs-cnt"));
                        }
                        if (!propertyMap.containsKey("ubs-url") && utForPageMap.containsKey("ubs-url")) {
                            propertyMap.put("ubs-url", utForPageMap.get("ubs-url"));
                        }
                        if (!propertyMap.containsKey("ubs-pre") && utForPageMap.containsKey("ubs-pre")) {
                            propertyMap.put("ubs-pre", utForPageMap.get("ubs-pre"));
                        }
                    }

                    // When the page bundle carries an fpt value, UserTrackUtils.updateFptBizArgs
                    // works it into propertyMap before sending.
                    String spmFpt = utForPageMap == null ? null : utForPageMap.get("fpt");
                    if (spmFpt != null) {
                        UserTrackUtils.updateFptBizArgs(spmFpt, propertyMap, false);
                    }
                }
                // An empty property map sends nothing; exceptions are logged as warnings and not
                // rethrown.
                if (propertyMap.size() > 0) {
                    builder.setProperties(TrackConvertUtils.encodeMap(propertyMap));
                    UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                    UniApi.getLogger().d("Tracker.UTClickTracker", "trackClick: " + controlName + ", " + JSON.toJSONString(propertyMap));
                }
            } catch (Exception e) {
                UniApi.getLogger().w("Tracker.UTClickTracker", e.getMessage(), e);
            }
        }
    }
    
    @Override
    public void uploadClickProps(View view, String name, Map<String, String> trackInfo, String spm) {
        boolean isDebug = EnvironUtils.isDebuggable();
        if (view == null && isDebug) {
            UniApi.getLogger().w("Tracker.UTClickTracker", "view is null, we use it for DataBoard");
        }
        
        // The spm is both put into the map and passed as the argument, with a null pageName; the
        // view only triggers the debug warning above.
        Map<String, String> trackInfoFinal = CollectionUtils.copyMap(trackInfo);
        trackInfoFinal.put("spm", spm);
        trackClick(null, spm, name, trackInfoFinal);
    }
    
    /**
     * Builds the outgoing map in three layers: caller props first, then the trackInfo value parsed
     * by parseQueryString, which replaces the trackInfo key when it yields entries (an empty parse
     * leaves the raw entry), then the context's page properties. For example, caller trigger=a
     * with context trigger=b sends b.
     */
    private Map<String, String> mergeProps(Map<String, String> trackProps) {
        HashMap<String, String> propertyMap = new HashMap<String, String>();
        if (trackProps != null && trackProps.size() > 0) {
            propertyMap.putAll(trackProps);
            if (propertyMap.containsKey("trackInfo")) {
                Map<String, String> trackInfoMap = UserTrackUtils.parseQueryString(trackProps.get("trackInfo"));
                if (!trackInfoMap.isEmpty()) {
                    propertyMap.remove("trackInfo");
                    propertyMap.putAll(trackInfoMap);
                }
            }
        }
        
        // 页面公共属性覆盖同名参数
        propertyMap.putAll(trackContext.getProperties());
        
        return propertyMap;
    }
}
