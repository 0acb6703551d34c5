/*
 * Holds the tracking state of the current page in plain fields with no synchronization: page name,
 * two spm slots, a page id with arguments, a copy of the page Bundle and string maps of
 * properties. getSpm reads each value once. It returns and clears pendingPageName, which setSpmCnt
 * fills, and only when that is empty falls back to and clears spmCnt, which setPageSpmUrl fills.
 * getPageSpmUrl reads "spm-url" from the ut map in the stored Bundle, so it can only return a
 * value after setPageBundle.
 */
package mivevan.android.tracker;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;

import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.uniapi.UniApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@AutoService(TrackContext.class)
public class DefaultTrackContext implements TrackContext {

    String pageName;
    String pendingPageName;
    String spmCnt;
    String pageNameWithArgs;
    Object pageObject; //页面对象
    Bundle pageParams; //页面参数
    /**
     * Backs putProperty, removeProperty, getProperty and getProperties.
     */
    Map<String, String> trackParams = new HashMap<>(); //扩展参数

    Map<String, String> extraParams = new HashMap();

    Map<String, String> clickParams = new HashMap<>(); //点击扩展参数
    String bizFpt;
    String bizFptPageName;

    @Override
    public void setPageName(String pageName) {
        this.pageName = pageName;
        UniApi.getLogger().d("Tracker.TrackContext", "setPageName: " + pageName);
    }

    @Override
    public void setPageSpmUrl(String spmUrl) {
        this.spmCnt = spmUrl;
    }


    /**
     * Builds "id(args)", so "home" and "a=1" give "home(a=1)". A null pageArgs gives "home(null)"
     * through String.format, and an empty id clears the value.
     */
    @Override
    public void setPageInfo(String pageId, String pageArgs) {
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(pageId)) {
            pageNameWithArgs = null;
        } else {
            pageNameWithArgs = String.format("%s(%s)", pageId, pageArgs);
        }
    }

    @Override
    public void setPageObject(Object pageObject) {
        this.pageObject = pageObject;
    }

    @Override
    public Bundle getPageBundle() {
        return pageParams;
    }

    @Override
    public void setPageBundle(Bundle bundle) {
        // A null bundle becomes an empty Bundle. Otherwise the mappings are copied, so later
        // changes to the caller's bundle do not show here.
        if (bundle == null) {
            pageParams = new Bundle();
        } else {
            pageParams = new Bundle(bundle);
        }
    }

    @Override
    public void updatePageProperty(String key, String value) {
        extraParams.put(key, value);
    }


    @Override
    public String getPageName() {
        return this.pageName;
    }

    @Override
    public String getSpmCnt() {
        return spmCnt;
    }

    @Override
    public Map<String, String> getProperties() {
        // Read-only view: callers cannot change it, but it reflects later putProperty and
        // removeProperty calls.
        return Collections.unmodifiableMap(trackParams);
    }

    @Override
    public String getProperty(@NonNull String key) {
        return trackParams.get(key);
    }

    @Override
    public Object getPageObject() {
        return pageObject;
    }

    @Override
    public void setSpmCnt(String spmCnt) {
        // Writes pendingPageName, not spmCnt, so on the next getSpm this value wins over the one
        // from setPageSpmUrl.
        this.pendingPageName = spmCnt;
    }

    @Override
    public String getPageSpmUrl() {
        Map utMap = UserTrackUtils.getUtMap(pageParams);
        if (CollectionUtils.isNotEmpty(utMap)) {
            return (String) utMap.get("spm-url");
        }
        return null;
    }



    @Override
    public void setPageId(String pageId) {
        // Overwrites the same field that setPageInfo builds, without an argument suffix.
        this.pageNameWithArgs = pageId;
    }

    @Override
    public void removeProperty(@NonNull String key) {
        trackParams.remove(key);
    }

    @Override
    public String getSpm() {
        // With pendingPageName "a.b" and spmCnt "c.d", successive calls return "a.b", then "c.d",
        // then null.
        String spmCnt = this.pendingPageName;
        this.pendingPageName = null;

        if(TextUtils.isEmpty(spmCnt)){
            spmCnt = this.spmCnt;
            this.spmCnt = null;
        }
        return spmCnt;
    }

    @Override
    public void putProperty(@NonNull String key, @NonNull String value) {
        trackParams.put(key, value);
    }

    @Override
    public String getPageId() {
        return pageNameWithArgs;
    }

    @Override
    public String getCachedClickedSpm() {
        // Unlike getSpm, this leaves the click's spm in place.
        return pendingPageName;
    }

    @Override
    public void putClickProperty(String key, String value) {
        clickParams.put(key, value);
    }

    @Override
    public void removeClickProperty(String key) {
        clickParams.remove(key);
    }

    @Override
    public String getBizFpt() {
        return bizFpt;
    }

    @Override
    public void setBizFpt(String bizFpt, String pageName) {
        this.bizFpt = bizFpt;
        this.bizFptPageName = pageName;
    }
}
