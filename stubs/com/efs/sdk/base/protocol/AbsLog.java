// Replacement for the EFS SDK log base: a typed log record that serializes itself for upload.
package com.efs.sdk.base.protocol;

public abstract class AbsLog {

    protected String logType;

    public AbsLog(String logType) {
        this.logType = logType;
    }

    public String getLogType() {
        return logType;
    }

    public abstract byte getBodyType();

    public abstract String getLinkKey();

    public abstract int getLinkId();

    public abstract String toJson();

    public abstract byte[] toBytes();

    public abstract String getExtraKey();

    public abstract String getExtraId();

    public abstract void putField(String key, String subKey, Object value);
}
