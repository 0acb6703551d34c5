/*
 * Treats tabs inside one host page as separate pages for UTAnalytics. onTabSelected unwraps
 * TrackFragment containers and carries the previous tab's fpt into the new tab. It then rewrites
 * the new tab's ut-map with _pre, spm-pre, spm-url and url, built from the previous tab's name,
 * url and spm-cnt. trackTabPage reports the tab against the page object and bundle held in the
 * shared TrackContext. flutterPage remembers that object, so repeated calls for it send a
 * disappear and appear and shift the spm and ubs values one step, while the first call only sets
 * spm-cnt and the name. onTabReset clears flutterPage, and setTrackContext must run before
 * tracking.
 */
package mivevan.android.tracker.impl;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;
import com.ut.mini.UTAnalytics;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.tracker.UserTrackUtils;
import mivevan.android.tracker.api.TabAsPageTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.tracker.page.TrackFragment;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

@AutoService(TabAsPageTracker.class)
public class UTTabAsPageTracker implements TabAsPageTracker {
    /**
     * Set through setTrackContext; trackTabPage and putSpmTrackParams read it without a null
     * check.
     */
    private TrackContext trackContext;

    /**
     * Page object last tracked as a multi-tab page; cleared in onTabReset.
     */
    private Object flutterPage;

    protected static Uri buildPageUri(String pageName, String spmC) {
        Uri uri;
        if(pageName.startsWith("http:") || pageName.startsWith("https:")) {
            uri = Uri.parse(pageName);
        } else {
            uri = Uri.parse("zenvelix://" + pageName);
        }
        Uri.Builder buid = uri.buildUpon();
        if (!TextUtils.isEmpty(spmC)) {
            buid.appendQueryParameter("spm", spmC);
        }
        uri = buid.build();
        return uri;
    }

    @Override
    public void onTabReset(){
        flutterPage = null;
    }

    @Override
    public void onTabSelected(Fragment previousFragment, Fragment currFragment) {
        // A TrackFragment wrapper is replaced by its current inner fragment, so names and
        // arguments come from the visible tab itself.
        if(previousFragment instanceof TrackFragment) {
            previousFragment = ((TrackFragment)previousFragment).getCurrentFragment();
        }

        if(currFragment instanceof TrackFragment) {
            currFragment = ((TrackFragment)currFragment).getCurrentFragment();
        }

        try {
            // Both fragments must also implement TrackParams. Otherwise the casts below throw
            // before any arguments change, and the catch only logs.
            if(null == previousFragment || null == currFragment) {
                return ;
            }
            final TrackParams argsTracker = (TrackParams) previousFragment;
            String pageName = argsTracker.getPageName();
            String argsTrackerSpmCnt = argsTracker.getPageSpmCnt();
            TrackParams currTracker = (TrackParams) currFragment;
            String toPageName = currTracker.getPageName();
            Bundle argsB = currFragment.getArguments();
            Uri.Builder eb = new Uri.Builder();
            eb.scheme("page")
                    .authority(pageName);
            Uri ref = eb.build();
            if(null != previousFragment.getArguments()) {
                if(previousFragment.getArguments().containsKey("ut-map")) {
                    HashMap<String, String> utMap = UserTrackUtils.getUtMap(previousFragment.getArguments());
                    if(null != utMap) {
                        String url = utMap.get("url");
                        if(TextUtils.isEmpty(url) == false) {
                            ref = Uri.parse(url);
                        }
                    }
                }
            }
            Bundle argsC = previousFragment.getArguments();
            Uri url = buildPageUri(toPageName, argsTrackerSpmCnt);
            // putSpmTrackParams removes only _pre, spm-url, spm-pre and isbk, so the fpt written
            // into the new tab's ut-map here survives it.
            onTabUnselected(previousFragment, currFragment);
            putSpmTrackParams(ref, url, argsB);
            UniApi.getLogger().d("Tracker.UTTabAsPageTracker", "hook argsB:" + currFragment.getArguments());
        } catch (Throwable e) {
            UniApi.getLogger().e("Tracker.UTTabAsPageTracker", "TabAsPageTrackHooker hook", e);
        }
    }

    @Override
    public void onTabUnselected(Fragment previousFragment, Fragment currFragment) {
        Map<String, String> utMap = UserTrackUtils.getUtMap(previousFragment.getArguments());
        if (utMap != null) {
            String fpt = utMap.get("fpt");
            if (!TextUtils.isEmpty(fpt)) {
                Bundle argsB = currFragment.getArguments();
                if (argsB.containsKey("url")) {
                    String url = argsB.getString("url");
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    if (StringUtils.equalsAny(scheme, "http", "https")) {
                        String paramFpt = uri.getQueryParameter("fpt");
                        if (!TextUtils.isEmpty(paramFpt)) {
                            uri = UriUtils.removeQueryParameter(uri, "fpt");
                            fpt = UniApi.getTracker().mergeFpt(null, fpt, paramFpt);
                        }
                        argsB.putString("url", uri.buildUpon().appendQueryParameter("fpt", fpt).build().toString());
                    }
                }
                // The fpt also goes into the new tab's ut-map whatever the url's scheme. A fresh
                // map is created and attached when none exists.
                Map<String, String> utMap2 = UserTrackUtils.getUtMap(argsB);
                if (utMap2 == null) {
                    utMap2 = new HashMap<>();
                    currFragment.getArguments().putSerializable("ut-map", (java.util.HashMap) utMap2);
                }
                utMap2.put("fpt", fpt);
            }
        }

    }

    //do trackPage
    // only notify page
    @Override
    public void trackTabPage(String pageName, String spmCnt) {
        // The bundle and ut-map are created and attached when missing, so later calls find the
        // same objects.
        Bundle bundle = trackContext.getPageBundle();
        pageName = UTPageTracker.addPagePrefix(pageName);
        if (bundle == null) {
            bundle = new Bundle();
            trackContext.setPageBundle(bundle);
        }
        HashMap<String, String> utMap = null;
        if (bundle.containsKey("ut-map")) {
            utMap = (HashMap<String, String>) bundle.get("ut-map");
        }
        if (utMap == null) {
            utMap = new HashMap<>();
            bundle.putSerializable("ut-map", utMap);
        }
        //处理Multi tab
        if (flutterPage != null && flutterPage == trackContext.getPageObject()) {
            final Object myPage = trackContext.getPageObject();
            flutterPage = myPage;
            // A disappear followed by an appear on the same page object reports the tab switch as
            // a page change.
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(myPage);
            UniApi.getLogger().d("Tracker", "flutter multi tabenter: " + utMap);
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(myPage);
            // spm values shift one step: spm-url becomes the context spm, or the old spm-cnt if
            // that is empty, and spm-pre becomes the old spm-url. Example: old spm-cnt "a.b.c.1",
            // old spm-url "a.b.x.0", empty context spm and new spmCnt "a.b.c.2" give spm-cnt
            // "a.b.c.2", spm-url "a.b.c.1" and spm-pre "a.b.x.0".
            String spmUrl = trackContext.getSpm();
            if (TextUtils.isEmpty(spmUrl)) {
                spmUrl = utMap.get("spm-cnt");
            }
            String spmPre = utMap.get("spm-url");
            utMap.put("spm-cnt", spmCnt);
            utMap.put("spm-url", spmUrl);
            utMap.put("spm-pre", spmPre);
            bundle.putString("spm-cnt", spmCnt);
            bundle.putString("spm-url", spmUrl);
            bundle.putString("spm-pre", spmPre);
            Map<String, String> spmPro = new HashMap<>();
            spmPro.put("spm-cnt", spmCnt);
            spmPro.put("spm-url", spmUrl);
            spmPro.put("spm-pre", spmPre);
            // isbk is forwarded once and removed from the ut-map, so the next tab switch does not
            // repeat it. url is dropped from both the ut-map and the bundle.
            if ("1".equals(utMap.get("isbk"))) {
                spmPro.put("isbk", "1");
            }
            utMap.remove("isbk");
            utMap.remove("url");
            bundle.remove("url");
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(myPage, spmPro);

            UniApi.getTracker().updatePageSpmCnt(myPage, spmCnt);

            //更新page name
            trackContext.setPageName(pageName);
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(myPage, pageName);

            String fpt = utMap.get("fpt");
            if (!TextUtils.isEmpty(fpt)) {
                Map<String, String> fptProp = new HashMap<>();
                fptProp.put("fpt", fpt);
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(myPage, fptProp);
            }
            //处理new ubs
            String ubsUrl;
            Map<String, String> ubsPro = new HashMap<>();
            if (utMap.containsKey("ubs-url")) {
                ubsUrl = utMap.get("ubs-url");
                ubsPro.put("ubs-pre", ubsUrl);
                utMap.put("ubs-pre", ubsUrl);
                utMap.remove("ubs-url");
            }
            if (utMap.containsKey("ubs-cnt")) {
                ubsUrl = utMap.get("ubs-cnt");
                ubsPro.put("ubs-url", ubsUrl);
                utMap.put("ubs-url", ubsUrl);
                utMap.remove("ubs-cnt");
            }
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(myPage, ubsPro);
        } else {
            UniApi.getLogger().d("Tracker", "resume flutter multi tab " + utMap);
            // The first call only sets spm-cnt, forwards isbk once and updates the name. spm-url
            // and spm-pre are left as they are.
            flutterPage = trackContext.getPageObject();
            Map<String, String> spmPro = new HashMap<>();
            utMap.put("spm-cnt", spmCnt);
            bundle.putString("spm-cnt", spmCnt);
            if ("1".equals(utMap.get("isbk"))) {
                spmPro.put("isbk", "1");
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(trackContext.getPageObject(), spmPro);
                utMap.remove("isbk");
            }

            UniApi.getTracker().updatePageSpmCnt(trackContext.getPageObject(), spmCnt);

            trackContext.setPageName(pageName);
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(trackContext.getPageObject(), pageName);
        }
    }

    /**
     * Drops the old _pre, spm-url, spm-pre and isbk, and writes zenvelix: as page:. spm-url comes
     * from the url's spm; failing that, from the context spm, which is then also appended to the
     * url.
     */
    protected void putSpmTrackParams(Uri prePageUrl, Uri url, Bundle argsB) {
        HashMap<String, String> utMap = UserTrackUtils.getUtMap(argsB);
        if (utMap != null) {
            utMap.remove("_pre");
            utMap.remove("spm-url");
            utMap.remove("spm-pre");
            utMap.remove("isbk");
        } else {
            utMap = new HashMap<>();
        }

        utMap.put("_pre", prePageUrl.toString().replace("zenvelix:", "page:"));


        try {
            String spmPre = prePageUrl.getQueryParameter("spm");
            if (!TextUtils.isEmpty(spmPre)) {
                utMap.put("spm-pre", spmPre);
            }
        } catch (Exception e) {
            UniApi.getLogger().e("Tracker.UTTabAsPageTracker", e);
        }

        try {
            String spm = url.getQueryParameter("spm");
            if (!TextUtils.isEmpty(spm)) {
                utMap.put("spm-url", spm);
            } else {
                spm = trackContext.getSpm();
                if (!TextUtils.isEmpty(spm)) {
                    utMap.put("spm-url", spm);
                    Uri.Builder builder = url.buildUpon();
                    builder.appendQueryParameter("spm", spm);
                    url = builder.build();
                } else {
                    UniApi.getLogger().w("Tracker.UTTabAsPageTracker", "no_spm: " + url);
                }
            }

            // The url is stored whether or not an spm was found.
            utMap.put("url", url.toString().replace("zenvelix:", "page:"));
        } catch (Throwable e) {
            UniApi.getLogger().e("Tracker.UTTabAsPageTracker", e);
        }

        // Written back so that a map created above reaches the arguments.
        argsB.putSerializable("ut-map", utMap);

        UniApi.getLogger().d("Tracker.UTTabAsPageTracker", "processSpmTrack:" + JSON.toJSONString(utMap));
    }

    @Override
    public void setTrackContext(TrackContext context) {
        this.trackContext = context;
    }

}
