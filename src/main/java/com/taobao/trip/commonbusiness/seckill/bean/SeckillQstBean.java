/*
 * Serializable holder for a seckill item's values: counts, a timestamp, a flag and several
 * strings, each with a getter and setter. Only getTip changes its field on the way out, turning
 * the stored string into a list of one-character strings; every other accessor stores or returns
 * its field as is.
 */
package com.taobao.trip.commonbusiness.seckill.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeckillQstBean implements Serializable {
    private int len;
    private boolean lgin;
    private long now;
    private String qst;
    private String sign;
    private int sku;
    private int stock;
    /**
     * Set as one string but read back only through getTip as a per-character list, so the setter
     * and getter types differ.
     */
    private String tip;
    private String timk;
    private String timkn;
    private static final long serialVersionUID = 2747742194380866080L;

    public int getLen() {
        return this.len;
    }

    public long getNow() {
        return this.now;
    }

    public String getQst() {
        return this.qst;
    }

    public String getSign() {
        return this.sign;
    }

    public int getSku() {
        return this.sku;
    }

    public int getStock() {
        return this.stock;
    }

    public String getTimk() {
        return this.timk;
    }

    public String getTimkn() {
        return this.timkn;
    }

    /**
     * Returns null when tip is null. Otherwise it trims tip and wraps each char in its own string,
     * so " 3秒 " gives ["3", "秒"] and an all-blank tip gives an empty list. The split is per UTF-16
     * char, so a character outside the Basic Multilingual Plane becomes two entries.
     */
    public List<String> getTip() {
        char[] charArray;
        if (this.tip == null || (charArray = this.tip.trim().toCharArray()) == null) {
            return null;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        for (char item : charArray) {
            arrayList.add(String.valueOf(item));
        }
        return arrayList;
    }

    public boolean isLgin() {
        return this.lgin;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setLgin(boolean lgin) {
        this.lgin = lgin;
    }

    public void setNow(long now) {
        this.now = now;
    }

    public void setQst(String qst) {
        this.qst = qst;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSku(int sku) {
        this.sku = sku;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setTimk(String timk) {
        this.timk = timk;
    }

    public void setTimkn(String timkn) {
        this.timkn = timkn;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
