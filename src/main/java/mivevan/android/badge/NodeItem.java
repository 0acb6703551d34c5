/*
 * Holds the state of one badge node: count, style, text, ext, elimination, active counts and
 * version. It is a serializable, cloneable bean with plain getters and setters, and the count
 * setter is the only one that validates its input.
 */
package mivevan.android.badge;

import java.io.Serializable;

/**
 * Node item, include badge count/style/text/ext/elimination/active counts/version
 */
public class NodeItem implements Serializable,Cloneable {
    private int count;
    private int style;
    private String text;
    private String ext;
    private String nodeId;
    private int elimination;
    private int mActiveCount;
    private int mActiveUnDisturbCount;
    private long version;

    @Override
    public Object clone() {
        NodeItem item = null;
        try {
            item = (NodeItem) super.clone();
        } catch (Throwable e) {

        }
        return item;
    }
    public NodeItem() {
    }

    public int getCount() {
        return count;
    }

    public int getElimination() {
        return elimination;
    }

    public int getStyle() {
        return style;
    }

    public String getText() {
        return text;
    }

    public String getExt() {
        return ext;
    }

    public String getNodeId() {
        return nodeId;
    }

    public int getActiveCount() {
        return mActiveCount;
    }

    /**
     * Returns the value stored by setUnDisturbActiveCount.
     */
    public int getActiveUnDisturbCont() {
        return mActiveUnDisturbCount;
    }

    /**
     * Negative counts are clamped, so setCount(-3) stores 0 while setCount(5) stores 5.
     */
    public void setCount(int count) {
        if (count < 0) {
            count = 0;
        }
        this.count = count;
    }

    public void setElimination(int elimination) {
        this.elimination = elimination;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setActiveCount(int activeCount) {
        this.mActiveCount = activeCount;
    }

    public void setUnDisturbActiveCount(int unDisturbActiveCount) {
        this.mActiveUnDisturbCount = unDisturbActiveCount;
    }

    /**
     * Stores the version as given, with no check against the previous value.
     */
    public void setVersion(long version){
        this.version = version;
    }

    public long getVersion(){
        return version;
    }

    @Override
    public String toString() {
        return "NodeItem{" +
                "nodeId='" + nodeId + '\'' +
                ", version=" + version +
                ", count=" + count +
                ", elimination=" + elimination +
                ", style=" + style +
                ", ext='" + ext + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
