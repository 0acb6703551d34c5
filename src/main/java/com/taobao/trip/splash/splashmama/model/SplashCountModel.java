/*
 * Holds show counts for splash ids as a list of shown ids plus a map from id to count; both fields
 * stay null until set, and the setters keep the caller's collections rather than copies, so later
 * edits by the caller show through here.
 */
package com.taobao.trip.splash.splashmama.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 展示次数model
 * <p>
 * 1. showedSplashIds：已展示的splash id集合
 * 2. id2count：每个splash的已展示次数
 */
public class SplashCountModel implements Serializable {
    private static final long serialVersionUID = -1063743254615122669L;

    private List<String> showedSplashIds;
    private Map<String, Integer> id2count;


    public Map<String, Integer> getId2count() {
        return id2count;
    }

    public List<String> getShowedSplashIds() {
        return showedSplashIds;
    }

    public void setId2count(Map<String, Integer> id2count) {
        this.id2count = id2count;
    }

    public void setShowedSplashIds(List<String> showedSplashIds) {
        this.showedSplashIds = showedSplashIds;
    }
}
