/*
 * Holds one hotel cross-sale search card as a plain serializable bean: eight private fields, each
 * read and written only through its own getter and setter, with no checks, defaults or derived
 * values, so whatever the deserializer or caller sets is exactly what the view reads back.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel.net;

import java.io.Serializable;

/**
 * The hotel mini search card: hidden, or its title, benefit tag, background and icon, and the city
 * and search page url it searches.
 */
public class HotelCrossResponseData implements Serializable {
    /**
     * Java's default of false applies when nothing sets it, so a card built without this field
     * counts as visible.
     */
    private boolean hidden;
    private String title;
    private String benefitContent;
    private String bgimage;
    private String icon;
    /**
     * The city is carried both as display name and as code; nothing here keeps the two in step.
     */
    private String cityName;
    private String cityCode;
    private String jumpUrl;

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBenefitContent() {
        return benefitContent;
    }

    public void setBenefitContent(String benefitContent) {
        this.benefitContent = benefitContent;
    }

    public String getBgimage() {
        return bgimage;
    }

    public void setBgimage(String bgimage) {
        this.bgimage = bgimage;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
