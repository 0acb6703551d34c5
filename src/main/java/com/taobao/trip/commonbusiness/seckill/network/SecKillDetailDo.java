/*
 * Serializable holder for one seckill item's detail, with plain getters and setters and no checks
 * or conversion. Every value except the picture list is kept as text, so whoever reads prices,
 * stock and times must parse them. Any field stays null until its setter is called with a value.
 */
package com.taobao.trip.commonbusiness.seckill.network;

import java.io.Serializable;
import java.util.List;

/**
 * A seckill item: title, pictures, prices, stock (quantity), mileage discount, seller, the
 * description page url, and the start time and server time ("yyyy-MM-dd HH:mm:ss").
 */
public class SecKillDetailDo implements Serializable {
    private String title;
    /**
     * Kept as given, not copied, and the getter hands back the same list, so changes made to it by
     * any holder show up here.
     */
    private List<String> picUrls;
    private String secKillPrice;
    private String originalPrice;
    /**
     * Stock left, as text; nothing here parses it, so a non-numeric value reaches the reader
     * unchanged.
     */
    private String quantity;
    private String mileage;
    private String sellerNick;
    private String skuID;
    private String description;
    /**
     * Start time as text; nothing here checks it against the format or compares it with
     * serverTime.
     */
    private String startsTime;
    private String serverTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public String getSecKillPrice() {
        return secKillPrice;
    }

    public void setSecKillPrice(String secKillPrice) {
        this.secKillPrice = secKillPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getSellerNick() {
        return sellerNick;
    }

    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }

    public String getSkuID() {
        return skuID;
    }

    public void setSkuID(String skuID) {
        this.skuID = skuID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartsTime() {
        return startsTime;
    }

    public void setStartsTime(String startsTime) {
        this.startsTime = startsTime;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
}
