/*
 * Holds one name string and moves it into and out of an Android Parcel as a single
 * writeString/readString pair, so subclasses that call these methods first place the name at the
 * front of their parcel data. Each method first checks the static $ipChange field; when it holds
 * an IpChange, the call and its arguments go to ipc$dispatch instead of the local body.
 */
package com.taobao.aranger.core.wrapper;

import android.os.Parcel;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class BaseWrapper {
    /**
     * Checked at the top of each method here. While it is null, or not an IpChange, the instanceof
     * test fails and the method runs its own body.
     */
    public static transient volatile IpChange $ipChange;
    private String mName;

    static {
        ReportUtil.a(-1866671582);
    }

    public void setName(String name) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setName.(Ljava/lang/String;)V", new Object[]{this, name});
            return;
        }
        mName = name;
    }

    public String getName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getName.()Ljava/lang/String;", new Object[]{this});
        }
        return mName;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("writeToParcel.(Landroid/os/Parcel;I)V", new Object[]{this, parcel, new Integer(flags)});
            return;
        }
        // This is the whole base layout: one string, which subclasses extend by writing their
        // fields after it.
        parcel.writeString(mName);
    }

    public void readFromParcel(Parcel parcel) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("readFromParcel.(Landroid/os/Parcel;)V", new Object[]{this, parcel});
        } else {
            // Must mirror writeToParcel exactly. It reads one string, which comes back null if a
            // null name was written.
            mName = parcel.readString();
        }
    }
}
