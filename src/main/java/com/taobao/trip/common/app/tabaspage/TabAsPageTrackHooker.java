package com.taobao.trip.common.app.tabaspage;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.TripBaseFragment;
import com.ut.mini.UTAnalytics;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.bridge.PrefixedBuilderFactory;

/**
 * Tab as page 埋点组装
 *
 */
public class TabAsPageTrackHooker {


    private static Uri buildTrackUri(String clsOrUrl, Bundle bundle, String spm) {

        Uri targetUri;
        if (clsOrUrl.startsWith("http:") || clsOrUrl.startsWith("https:")) {
            targetUri = Uri.parse(clsOrUrl);
        } else {
            targetUri = Uri.parse("zenvelix://" + clsOrUrl);
        }

        Uri.Builder builder = targetUri.buildUpon();
        if (!TextUtils.isEmpty(spm)) {
            builder.appendQueryParameter("spm", spm);
            return builder.build();
        }

        //从bundle中获取spm信息
        if (null != bundle) {
            // Names are read from the parsed uri, not from the builder, so they cover only the
            // original query.
            Set<String> queryParameterNames = targetUri.getQueryParameterNames();
            Iterator<String> iterator = bundle.keySet().iterator();
            while (iterator != null && iterator.hasNext()) {
                String next = iterator.next();
                if ("spm".equals(next)) {
                    if (!queryParameterNames.contains(next)) {
                        builder.appendQueryParameter(next, bundle.get(next).toString());
                    }
                }
            }
        }
        return builder.build();
    }

    /**
     * An existing ut-map is reused with its stale _pre, spm-url and spm-pre removed, so values
     * from an earlier switch do not linger, while its other keys stay. A map of another type
     * causes a ClassCastException that reaches the caller's catch.
     */
    private static void processSpmTrack(Uri targetUri, Bundle targetBundle, Uri refUri) {
        HashMap<String, String> map;
        if(targetBundle.containsKey("ut-map")){
            map = (HashMap<String, String>)targetBundle.get("ut-map");
            map.remove("_pre");
            map.remove("spm-url");
            map.remove("spm-pre");
        }else{
            map = new HashMap<>();
        }
        map.put("_pre",refUri.toString().replace("zenvelix:","page:"));
        try {
            // getQueryParameter throws on a non-hierarchical uri, so this lookup is isolated and a
            // failure still lets url and spm-url be recorded.
            String spmPre = refUri.getQueryParameter("spm");
            if(!TextUtils.isEmpty(spmPre)){
                map.put("spm-pre", spmPre);
            }
        } catch (Exception e) {
            UniApi.getLogger().e("TabAsPageTrackHooker", e);
        }
        try{
            String spmUrl = targetUri.getQueryParameter("spm");
            if(!TextUtils.isEmpty(spmUrl)){
                map.put("spm-url",spmUrl);
            }else{
                //cache spm
                String spm = TripUserTrack.getInstance().getCachedClickedSpm();
                if(!TextUtils.isEmpty(spm)){
                    map.put("spm-url",spm);
                    // The cached spm is also appended to the target uri, so the url stored below
                    // carries it.
                    targetUri = targetUri.buildUpon().appendQueryParameter("spm", spm).build();
                }else{
                    UniApi.getLogger().w("TabAsPageTrackHooker", "no_spm: "+targetUri);
                }
            }
            // This url is what a later hook reads back from this page's ut-map as its referrer,
            // which links successive tab switches.
            map.put("url",targetUri.toString().replace("zenvelix:","page:"));
        }catch(Throwable e){
            UniApi.getLogger().e("TabAsPageTrackHooker", e);
        }
        // Needed for a newly created map; an existing map was changed in place, and writing it
        // back is harmless.
        targetBundle.putSerializable("ut-map", map);

        UniApi.getLogger().d("TabAsPageTrackHooker", PrefixedBuilderFactory.newBuilder("processSpmTrack:").append(JSON.toJSONString(map)).toString());
    }


    /**
     * Missing target arguments are created and attached first, so the ut-map has a place to be
     * stored.
     */
    public static void hook(TripBaseFragment refFragment, TripBaseFragment targetFragment) {

        try {
            Bundle targetBundle = targetFragment.getArguments();
            if (null == targetBundle) {
                targetBundle = new Bundle();
                targetFragment.setArguments(targetBundle);
            }
            // ref
            Uri refUri = new Uri.Builder().scheme("page").authority(refFragment.getFusionPageName()).build();

            if(null != refFragment.getArguments()){
                Bundle refBundle = refFragment.getArguments();
                if(refBundle.containsKey("ut-map")){
                    Map<String, String> map = (Map<String, String>) refBundle.get("ut-map");
                    String url = map.get("url");
                    if(!TextUtils.isEmpty(url)){
                        refUri = Uri.parse(url);
                    }
                }
            }


            // target
            Uri targetUri = buildTrackUri(targetFragment.getFusionPageName(), refFragment.getArguments(), refFragment.getSpmCnt());
            // The fpt from the referrer goes both into the target uri and into the tracker's
            // properties for the next page.
            String fromFpt = refUri.getQueryParameter("fpt");
            if(!TextUtils.isEmpty(fromFpt)){
                targetUri = targetUri.buildUpon().appendQueryParameter("fpt", fromFpt).build();
                Map<String,String> uprops = new HashMap<String,String>();
                uprops.put("fpt",fromFpt);
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(uprops);
            }
            processSpmTrack(targetUri, targetBundle,refUri);
            UniApi.getLogger().d("TabAsPageTrackHooker", "hook argsB:"+targetFragment.getArguments());
        } catch (Throwable e) {
            UniApi.getLogger().e("TabAsPageTrackHooker", "TabAsPageTrackHooker hook", e);
        }
    }

    /**
     * The same as the fragment form for two Flutter tabs: the tracking data is written into the
     * entering tab's args.
     */
    public static void hook(FlutterTab refTab, FlutterTab targetTab) {
        try {
            Uri refUri = new Uri.Builder().scheme("page").authority(refTab.getPageName()).build();
            // The ut-map is used only when it is actually a Map, and its url only when non-empty.
            Map refArgs = refTab.getArgs();
            if (refArgs != null && refArgs.get("ut-map") instanceof Map) {
                Object url = ((Map) refArgs.get("ut-map")).get("url");
                if (url != null && !TextUtils.isEmpty(url.toString())) {
                    refUri = Uri.parse(url.toString());
                }
            }

            // Converted to a bundle so buildTrackUri can read spm from it the same way it does for
            // fragments.
            Bundle refBundle = refArgs == null ? null : ConvertUtils.mapToBundle(refArgs);
            Uri targetUri = buildTrackUri(targetTab.getPageName(), refBundle, refTab.getSpmCnt());
            String fromFpt = refUri.getQueryParameter("fpt");
            if (!TextUtils.isEmpty(fromFpt)) {
                targetUri = targetUri.buildUpon().appendQueryParameter("fpt", fromFpt).build();
                Map<String, String> uprops = new HashMap<String, String>();
                uprops.put("fpt", fromFpt);
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(uprops);
            }
            // A copy is made, so the tab's own map is replaced only through setArgs at the end.
            Map targetArgs = targetTab.getArgs() == null ? new HashMap() : new HashMap(targetTab.getArgs());
            // Taken out before conversion and put back as a HashMap copy, because processSpmTrack
            // casts the bundle's ut-map to HashMap.
            Object utMap = targetArgs.remove("ut-map");
            Bundle targetBundle = ConvertUtils.mapToBundle(targetArgs);
            if (utMap instanceof Map) {
                targetBundle.putSerializable("ut-map", new HashMap((Map) utMap));
            }
            processSpmTrack(targetUri, targetBundle, refUri);
            // Only ut-map is copied back from the bundle; the other target args stay as they were
            // in the copied map.
            targetArgs.put("ut-map", targetBundle.get("ut-map"));
            targetTab.setArgs(targetArgs);
            UniApi.getLogger().d("TabAsPageTrackHooker", "hook flutter tab args:" + targetArgs);
        } catch (Throwable e) {
            UniApi.getLogger().e("TabAsPageTrackHooker", "TabAsPageTrackHooker hook", e);
        }
    }
}
