/*
 * Plain serializable holder for one badge node as a request result. BadgeUpdator copies each field
 * into a NodeItem and decides which copy to keep by comparing the version.
 */
package mivevan.android.badge.request;

import java.io.Serializable;

/**
 * One badge node as the badge APIs return it.
 */
public class BadgeDTO implements Serializable {

    private String nodeId;

    private int count;

    private int style;

    private String text;

    private String ext;

    private int elimination;

    /**
     * Compared against the cached item's version. An item whose version is lower than the cached
     * one is ignored, so equal or higher versions replace it.
     */
    private long version;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getElimination() {
        return elimination;
    }

    public void setElimination(int elimination) {
        this.elimination = elimination;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
