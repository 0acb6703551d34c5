/*
 * Holds the back view's settings: the URL to return to, the title shown, a source app token, and
 * whether to show the view. createFromMap derives these from a parameter map through
 * SmartBannerSourceDetector and enables showing only when both the back URL and the title are
 * non-empty.
 */
package com.taobao.trip.common.app.smartbanner;

import android.text.TextUtils;
import android.util.Pair;

import java.util.Map;

/**
 * 回退浮层的配置
 */

public class SmartBannerConfig {
    private String backUrl;
    /**
     * Read on resume and pause by the lifecycle callback to decide whether to add or remove the
     * view.
     */
    private boolean showBackView;
    private String title;
    private String sourceAppToken;

    public SmartBannerConfig(String backUrl, String title, String sourceAppToken, boolean showBackView) {
        this.backUrl = backUrl;
        this.showBackView = showBackView;
        this.title = title;
        this.sourceAppToken = sourceAppToken;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public boolean isShowBackView() {
        return showBackView;
    }

    public void setShowBackView(boolean showBackView) {
        this.showBackView = showBackView;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSourceAppToken() {
        return sourceAppToken;
    }

    public void setSourceAppToken(String sourceAppToken) {
        this.sourceAppToken = sourceAppToken;
    }

    public static SmartBannerConfig createFromMap(Map<String, String> param){
        String backUrl = SmartBannerSourceDetector.backUrl(param);
        Pair smartBannerTitleAndSource = SmartBannerSourceDetector.titleAndSource(param);
        // When no title and source pair is found, the config keeps the back URL but is disabled.
        if (smartBannerTitleAndSource == null){
            return new SmartBannerConfig(backUrl, null, null, false);
        } else {
            // Both pair members are cast to String, so a value of any other type throws
            // ClassCastException.
            String title = (String) smartBannerTitleAndSource.first;
            String sourceAppToken = (String) smartBannerTitleAndSource.second;

            // For example, backUrl "x" with title "" gives false, and the view is not shown.
            boolean available = !TextUtils.isEmpty(backUrl) && !TextUtils.isEmpty(title);
            return new SmartBannerConfig(backUrl, title, sourceAppToken, available);
        }
    }
}
