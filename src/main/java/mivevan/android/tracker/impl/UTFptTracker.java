/*
 * Maintains the fpt value of a page, a string that UserTrackUtils parses into an ordered key/value
 * map and rebuilds. Reads start from the fpt in the page's UT params. setFpt and deleteFpt edit
 * that map and push the rebuilt string through updatePageFpt to the page params, the UT page
 * properties and the Mtop global header. Each key dropped by deleteFpt or by size trimming is
 * logged into the page's deleteFpt property. Rebuilt strings over 400 characters are trimmed
 * oldest-first while core keys stay, and mergeFpt only returns its result without storing it.
 */
package mivevan.android.tracker.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.ut.mini.UTAnalytics;

import mivevan.android.context.StaticContext;
import mivevan.android.router.ZenvelixPage;
import mivevan.android.router.RouterUtils;
import mivevan.android.tracker.UserTrackUtils;
import mivevan.android.tracker.api.FptTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.uniapi.UniApi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

import app.bridge.KeyBuilder;
import app.bridge.JsonObjectFactory;
import app.bridge.ConcatDebugLogger;

@AutoService(FptTracker.class)
public class UTFptTracker implements FptTracker {

    /**
     * Core keys: deleteFpt refuses them, size trimming skips them, and getFptCore reports only
     * them, in this order.
     */
    private static final List<String> preservedFptKeys = Arrays.asList(new String[]{"ftid", "fsk", "frk"});
    /**
     * Set through setTrackContext; only setNextPageFpt uses it.
     */
    private TrackContext trackContext;

    @Override
    public void setTrackContext(TrackContext mTrackContext) {
        this.trackContext = mTrackContext;
    }

    /**
     * 获取当前页面的fpt参数
     */
    private String getPageFpt(Object pageObject) {
        // Returns null when the object does not resolve to a page or the page has no UT param map.
        String fpt = null;
        ZenvelixPage page = RouterUtils.toPage(pageObject);
        if (page != null) {
            Map<String, String> pageParams = UserTrackUtils.getUtMap(page.getPageParams());
            if (pageParams != null) {
                fpt = pageParams.get("fpt");
            }
        }
        return fpt;
    }

    private void recordDeleteFpt(Object pageObject, String key, String reason) {
        // Appends a {key, reason} object to the JSON array in the page's deleteFpt property,
        // starting a new array when none is stored yet. An empty reason is recorded as "unknow",
        // and nothing is recorded for a null page object.
        if (pageObject != null) {
            UniApi.getLogger().d("Tracker.UTFptTracker",
                    String.format("trackDeleteFpt: pageObj=%s, key=%s, reason=%s", pageObject.toString(), key, reason));
            String deleteFptJson = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(pageObject).get("deleteFpt");

            JSONArray deleteFptArray = JSON.parseArray(deleteFptJson);
            if (deleteFptArray == null) {
                deleteFptArray = new JSONArray();
            }
            JSONObject deleteFptObj = JsonObjectFactory.jsonObjectOf("key", key);
            deleteFptObj.put("reason", TextUtils.isEmpty(reason) ? "unknow" : reason);
            deleteFptArray.add(deleteFptObj);
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("deleteFpt", deleteFptArray.toJSONString());
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObject, properties);
        }
    }

    private void updatePageFpt(Object pageObject, String fpt) {
        // Writes the new fpt to three places: the UT param map from getUtMap for the page, the UT
        // page properties, and the b-fpt Mtop global header. Any failure is logged and swallowed,
        // so callers cannot tell whether the write took effect.
        try {
            UniApi.getLogger().d("Tracker.UTFptTracker",
                    String.format("trackUpdateFptUrl: pageObj=%s, fpt=%s", pageObject.toString(), fpt));
            ZenvelixPage page = RouterUtils.toPage(pageObject);
            if (page != null){
                Map<String, String> params = UserTrackUtils.getUtMap(page.getPageParams());
                if (params != null){
                    params.put("fpt", fpt);
                }
            }
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("fpt", fpt);
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObject, properties);
            Mtop.instance(null, StaticContext.getContext()).getMtopConfig().mtopGlobalHeaders.put("b-fpt", fpt);
        } catch (Throwable throwable) {
            UniApi.getLogger().e("Tracker.UTFptTracker", "trackUpdateFptUrl", throwable);
        }
    }

    @Override
    public boolean setNextPageFpt(String key, String value) {
        UniApi.getLogger().d("Tracker.UTFptTracker", String.format("setNextPageFpt: key=%s, value=%s", key, value));
        // The pair goes to the track context rather than to any page, and the call always returns
        // true.
        trackContext.setPageInfo(key, value);
        return true;
    }

    @Override
    public boolean deleteFpt(Object pageObject, String key, String reason) {
        // Returns false for an empty key, a core key, a page without fpt, or a key that is not
        // present. Otherwise the deletion is recorded before the shortened fpt is stored.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (preservedFptKeys.contains(key)) {
            return false;
        }
        UniApi.getLogger().d("Tracker.UTFptTracker",
                String.format("deleteFpt: pageObj=%s, key=%s, reason=%s", pageObject.toString(), key, reason));
        String fpt = getPageFpt(pageObject);
        if (!TextUtils.isEmpty(fpt)) {
            LinkedHashMap<String, String> kvs = UserTrackUtils.parseFpt(fpt);
            if (kvs.containsKey(key)) {
                kvs.remove(key);
                recordDeleteFpt(pageObject, key, reason);
                updatePageFpt(pageObject, UserTrackUtils.buildFpt(kvs));
                return true;
            }
        }
        return false;
    }

    @Override
    public String getFpt(Object pageObject, String key) {
        String fpt = getPageFpt(pageObject);
        // An empty key returns the whole page fpt; otherwise the result is only that key's value,
        // or null when the key is absent.
        if (!TextUtils.isEmpty(key)) {
            LinkedHashMap<String, String> kvs = UserTrackUtils.parseFpt(fpt);
            fpt = kvs.get(key);
        }
        ConcatDebugLogger.logMessage("getFpt: ", fpt, UniApi.getLogger(), "Tracker.UTFptTracker");
        return fpt;
    }

    @Override
    public String getFptCore(Object pageObject) {
        // Returns null when the page has no fpt and an empty string when none of the core keys is
        // present. For a page fpt holding fsk=1, x=2, ftid=3 the result is "ftid(3)fsk(1)", which
        // follows preservedFptKeys order rather than page order.
        String coreFpt = null;
        String fpt = getPageFpt(pageObject);
        if (!TextUtils.isEmpty(fpt)) {
            StringBuilder coreSb = new StringBuilder();
            LinkedHashMap<String, String> kvs = UserTrackUtils.parseFpt(fpt);
            for (String key : preservedFptKeys) {
                if (kvs.containsKey(key)) {
                    coreSb.append(key).append("(").append(kvs.get(key)).append(")");
                }
            }
            coreFpt = coreSb.toString();
            ConcatDebugLogger.logMessage("getFptCore: ", coreFpt, UniApi.getLogger(), "Tracker.UTFptTracker");
        } else {
            UniApi.getLogger().d("Tracker.UTFptTracker", "getFptCore: null");
        }
        return coreFpt;
    }

    @Override
    public String mergeFpt(Object pageObj, String oldFpt, String incFpt) {
        /**
         * 合并fpt(rule)
         * 1.一个key只能有一个value
         * 2.新值覆盖旧值，并排到末尾
         */
        LinkedHashMap<String, String> kvs = UserTrackUtils.parseFpt(oldFpt);
        LinkedHashMap<String, String> incKvs = UserTrackUtils.parseFpt(incFpt);
        // For old a=1,b=2,c=3 and increment a=9 the merge yields b=2,c=3,a=9.
        for (String key : incKvs.keySet()) {
            String value = incKvs.get(key);
            // 先删除再插入，使该key排到末尾
            kvs.remove(key);
            kvs.put(key, value);
        }
        String fpt = UserTrackUtils.buildFpt(kvs);

        // Walks the keys oldest first, removing each non-core key and recording it under pageObj
        // with reason "combine " plus incFpt. It stops as soon as the rebuilt fpt fits in 400
        // characters, but if only core keys remain the result can still exceed 400.
        if (fpt.length() > 400) {
            //如果超限,则按照添加时间顺序移除,然后重新拼装fpt
            Iterator<String> iterator = kvs.keySet().iterator();
            String reason = KeyBuilder.concat("combine ", incFpt);
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!preservedFptKeys.contains(key)) {
                    recordDeleteFpt(pageObj, key, reason);
                    iterator.remove();
                }
                // The fpt is rebuilt after every key, core ones included, so the length check
                // always sees the current map.
                fpt = UserTrackUtils.buildFpt(kvs);
                if (fpt.length() <= 400) {
                    break;
                }
            }
        }
        return fpt;
    }

    @Override
    public boolean setFpt(Object pageObject, String key, String value) {
        // An invalid pair is rejected before any change. Every other call returns true, even if
        // updatePageFpt fails inside.
        if (!UserTrackUtils.isValidTrackPair(key, value)) {
            return false;
        }
        UniApi.getLogger().d("Tracker.UTFptTracker",
                String.format("setFpt: pageObj=%s, key=%s, value=%s", pageObject.toString(), key, value));
        String fpt = getPageFpt(pageObject);
        LinkedHashMap<String, String> kvs = UserTrackUtils.parseFpt(fpt);
        if (kvs.containsKey(key)) {
            //覆盖内容
            kvs.remove(key);
        }
        // Putting after the removal moves an existing key to the end, so it counts as newest and
        // is trimmed last.
        kvs.put(key, value);
        fpt = UserTrackUtils.buildFpt(kvs);
        // Uses the same oldest-first trimming as mergeFpt, with reason "add " plus the key.
        // Because the new key sits last, it is removed only after every older non-core key.
        if (fpt.length() > 400) {
            //如果超限,则按照添加时间顺序移除,然后重新拼装fpt
            Iterator<String> iterator = kvs.keySet().iterator();
            String reason = KeyBuilder.concat("add ", key);
            while (iterator.hasNext()) {
                String oldKey = iterator.next();
                if (!preservedFptKeys.contains(oldKey)) {
                    recordDeleteFpt(pageObject, oldKey, reason);
                    iterator.remove();
                }
                fpt = UserTrackUtils.buildFpt(kvs);
                if (fpt.length() <= 400) {
                    break;
                }
            }
        }
        updatePageFpt(pageObject, fpt);
        return true;
    }

}
