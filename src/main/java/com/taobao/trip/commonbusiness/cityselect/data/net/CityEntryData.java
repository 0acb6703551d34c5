/*
 * Holds one selectable entry as parsed from the server, mostly through plain getters and setters,
 * plus a search keyword set on the client for highlighting. Callers set the keyword with
 * setLocalSearchKeyword or, when the server split it, with setLocalSearchKeywords. The three
 * Spanned getters then run title, subtitle or info through highlight. The keyword fields are
 * transient, so Java serialization drops them, and the Spanned getters are marked not to be
 * written by fastjson.
 */
package com.taobao.trip.commonbusiness.cityselect.data.net;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * One selectable entry of a city list or suggestion: a city, station, area or the located place.
 * The spanned texts highlight the local search keyword, or its segments when the server split it.
 */
public class CityEntryData implements Serializable {
    /**
     * Fixed, so instances written by Java serialization still read back after compatible field
     * changes.
     */
    private static final long serialVersionUID = 3459861274356182731L;

    private String title;
    private String subTitle;
    private String info;
    private String code;
    private String tag;
    private String imageUrl;
    private String poiName;
    private String searchPoiType;
    private int region;
    private int force;
    private double latitude;
    private double longitude;
    private CityTipsData benefits;
    private CityTipsData propertys;
    private Map<String, Object> transData;
    private JSONObject extraData;
    private boolean searchNoResultTipItem;
    /**
     * Entries are clickable unless a caller turns this off.
     */
    private boolean enableClick = true;
    private boolean addressLocation;
    /**
     * 1 grid or history, 2 location, 3 suggestion.
     */
    private int fromPage;

    /**
     * Keyword and segmentation as received with the entry, separate from the local fields that
     * highlight reads.
     */
    public String keyWord;
    public List<String> wordSegmentationList;
    public JSONObject trackArgs;
    public boolean isHideRightIcon;
    /**
     * Position of the entry in its section before the section was split into lines.
     */
    public int realPosition;

    /**
     * Transient, so a deserialized entry starts without a keyword until one is set again.
     */
    private transient String localSearchKeyword;
    private transient List<String> localSearchKeywords;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * A second setter for the same code field as setCode; whichever runs last wins.
     */
    public void setCityCode(String cityCode) {
        this.code = cityCode;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getSearchPoiType() {
        return searchPoiType;
    }

    public void setSearchPoiType(String searchPoiType) {
        this.searchPoiType = searchPoiType;
    }

    public int getRegion() {
        return region;
    }

    public void setRegion(int region) {
        this.region = region;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public CityTipsData getBenefits() {
        return benefits;
    }

    public void setBenefits(CityTipsData benefits) {
        this.benefits = benefits;
    }

    public CityTipsData getPropertys() {
        return propertys;
    }

    public void setPropertys(CityTipsData propertys) {
        this.propertys = propertys;
    }

    public Map<String, Object> getTransData() {
        return transData;
    }

    public void setTransData(Map<String, Object> transData) {
        this.transData = transData;
    }

    public JSONObject getExtraData() {
        return extraData;
    }

    public void setExtraData(JSONObject extraData) {
        this.extraData = extraData;
    }

    public boolean isSearchNoResultTipItem() {
        return searchNoResultTipItem;
    }

    public void setSearchNoResultTipItem(boolean searchNoResultTipItem) {
        this.searchNoResultTipItem = searchNoResultTipItem;
    }

    public boolean isEnableClick() {
        return enableClick;
    }

    public void setEnableClick(boolean enableClick) {
        this.enableClick = enableClick;
    }

    public boolean isAddressLocation() {
        return addressLocation;
    }

    public void setAddressLocation(boolean addressLocation) {
        this.addressLocation = addressLocation;
    }

    public int getFromPage() {
        return fromPage;
    }

    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }

    public void setLocalSearchKeyword(String keyword) {
        localSearchKeyword = keyword;
        // Clearing the segments sends every later highlight call down the whole-keyword path.
        localSearchKeywords = null;
    }

    public void setLocalSearchKeywords(String keyword, List<String> segmentationList) {
        localSearchKeyword = keyword;
        // The list is stored as given, not copied, so later changes to it show up in highlighting.
        localSearchKeywords = segmentationList;
    }

    /**
     * Excluded from fastjson output, so a serialized entry keeps only the raw title.
     */
    @JSONField(serialize = false)
    public Spanned getTitleSpanned() {
        return highlight(title);
    }

    @JSONField(serialize = false)
    public Spanned getSubTitleSpanned() {
        return highlight(subTitle);
    }

    @JSONField(serialize = false)
    public Spanned getInfoSpanned() {
        return highlight(info);
    }

    /**
     * The whole keyword is highlighted when the text contains it; otherwise each segment the text
     * contains is.
     */
    private Spanned highlight(String text) {
        // Empty text, no segments, or text that contains the whole keyword all go to the
        // single-keyword conversion, so segments are used only when the full keyword is absent.
        if (TextUtils.isEmpty(text) || localSearchKeywords == null || localSearchKeywords.isEmpty()
                || (!TextUtils.isEmpty(localSearchKeyword) && text.contains(localSearchKeyword))) {
            return CSUtils.convertTextToSpanned(text, localSearchKeyword);
        }
        StringBuilder pattern = new StringBuilder();
        for (String segment : localSearchKeywords) {
            if (!TextUtils.isEmpty(segment) && text.contains(segment)) {
                // Pattern.quote makes each segment literal, so characters such as '.' or '(' in a
                // keyword cannot act as regex syntax; matches are joined with '|'. For keyword "ab
                // cd" with segments ab and cd and title "xab-cdx", the full keyword is absent and
                // both segments occur, so the pattern becomes the two quoted parts joined by '|'.
                pattern.append(pattern.length() > 0 ? "|" : "").append(Pattern.quote(segment));
            }
        }
        // When no segment occurs in the text, the pattern is null and that null is passed to
        // CSUtils.highlightHtml as is.
        return Html.fromHtml(CSUtils.highlightHtml(text, pattern.length() > 0 ? Pattern.compile(pattern.toString()) : null));
    }
}
