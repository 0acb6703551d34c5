// Replacement for the cross-process call library's wrapper base: the name of the wrapped type or object, and whether
// it is a real class name (or a ClassName alias), written to and read from a Parcel.
package com.taobao.aipc.core.wrapper;

import android.os.Parcel;

public class BaseWrapper {
    private boolean isName;
    private String name;

    public void setNameInfo(boolean isName, String name) {
        this.isName = isName;
        this.name = name;
    }

    public boolean isName() {
        return isName;
    }

    public String getObjectName() {
        return name;
    }

    /**
     * A wrapper is kept for reuse only while it still names something.
     */
    public boolean isReusable() {
        return name != null;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isName ? 1 : 0);
        dest.writeString(name);
    }

    public void readFromParcel(Parcel reader) {
        isName = reader.readInt() == 1;
        name = reader.readString();
    }
}
