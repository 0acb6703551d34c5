package com.zenvelix.anroid.teleport;

import java.io.Serializable;

/**
 * The card the teleport request returns: the texts TeleportActivity shows and the url it opens.
 */
public class TeleportData implements Serializable {
    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
