/*
 * ORMLite entity for the trip_message table, used by TripMessageManager, which creates rows,
 * deletes them by id, marks them read and lists unread ones by type using these columns.
 */
package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A message kept on the device: its type, text, when it came and whether it was read.
 */
@DatabaseTable(tableName = "trip_message")
public class TripMessage implements Serializable {
    /**
     * Generated by the database when messageDao.create runs, and ORMLite writes it back into the
     * object; delMessage and readMessage take this value.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @DatabaseField(columnName = "type")
    private String type;

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = "content")
    private String content;

    @DatabaseField(columnName = "url")
    private String url;

    /**
     * Milliseconds since the epoch when stamped by TripMessageManager.addMessage, which fills it
     * only while it is still 0; unread lists sort newest first on it.
     */
    @DatabaseField(columnName = "create_time")
    private long createTime;

    /**
     * Stored in column is_read; queries must name the column, not the field, as readMessage and
     * getNoReadMessageByType do.
     */
    @DatabaseField(columnName = "is_read")
    private boolean read;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
