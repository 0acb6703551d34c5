// Replacement for the pellalix logger's monitor record: a priority (1 = send once) and how often its upload was retried.
package com.pellalix.tools.logger.model;

public class ACMMonitorRecord extends ACMRecord {
    private int priority;
    private int retryCount;

    public ACMMonitorRecord() {
    }

    public ACMMonitorRecord(String content, int priority) {
        super(content);
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
