package com.taobao.trip.scancode.ui.bean;

/**
 * Title of one scan mode, read from the "qrTip" or "arTip" part of the title config: a picture
 * (picUrl, with its width and height in dp) or a text, and the url a click opens.
 */
public class TitleConfigBean {
    private String url;
    private String picUrl;
    private String text;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
