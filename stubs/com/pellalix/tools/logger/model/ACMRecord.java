// Replacement for the pellalix logger's cached record: an id, the time it was made and its content.
package com.pellalix.tools.logger.model;

public class ACMRecord {
    private long id;
    private long timestamp;
    private String content;

    public ACMRecord() {
        this.timestamp = System.currentTimeMillis();
    }

    public ACMRecord(String content) {
        this();
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
