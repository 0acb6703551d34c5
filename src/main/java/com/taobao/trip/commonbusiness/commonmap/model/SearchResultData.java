package com.taobao.trip.commonbusiness.commonmap.model;

import android.text.Html;
import android.text.Spanned;

import java.io.Serializable;

/**
 * One result of the map search: the title with the query highlighted, a subtitle, the type icon,
 * and the POI (and its destination) it is.
 */
public class SearchResultData implements Serializable {
    public Spanned title;
    public String subTitle;
    public int typeIconRes;
    public String destId;
    public String poiId;
    public String isAbroad;

    /**
     * The title comes as HTML with the matched part marked.
     */
    public void setTitle(String htmlTitle) {
        this.title = htmlTitle == null ? null : Html.fromHtml(htmlTitle);
    }
}
