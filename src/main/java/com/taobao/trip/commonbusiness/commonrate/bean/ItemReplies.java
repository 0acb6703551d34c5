package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;

/**
 * A follow-up on a rate. replyType 0 is the user's own follow-up review, 1 a store reply and 2 a
 * hotel reply; parentId 0 answers the rate itself, anything else answers the follow-up.
 */
public class ItemReplies implements Serializable {
    private static final long serialVersionUID = -2606218513850719542L;

    private long id;
    private long parentId;
    private int replyType;
    private String headNote;
    private String content;
    private String mediaInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public int getReplyType() {
        return replyType;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }

    public String getHeadNote() {
        return headNote;
    }

    public void setHeadNote(String headNote) {
        this.headNote = headNote;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(String mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
