/*
 * Keeps a string flag under the key "fuse_flag" in the default FSharedPreferences store. getFlag
 * reads it, giving "0" when the key is absent, and reset writes "0" back, so a never-set flag and
 * a reset one read the same. Writes go through saveValue, which skips an empty key or value and
 * stores with commit.
 */
package com.taobao.trip.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.FSharedPreferences;

public class Fuse {
    public static transient volatile IpChange $ipChange;
    private static final String TAG = Fuse.class.getSimpleName();
    private Context context;
    /**
     * Fetched once in the constructor; every read and write in this class uses this same store.
     */
    private SharedPreferences preferences;

    static {
        ReportUtil.a(763575193);
    }

    public Fuse(Context context) {
        this.context = context;
        this.preferences = FSharedPreferences.getDefaultSharedPreferences();
    }

    public String getFlag() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.preferences.getString("fuse_flag", "0") : (String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this});
    }

    public void reset() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            saveValue("fuse_flag", "0");
        } else {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
        }
    }

    private void saveValue(String key, String value) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (!(TextUtils.isEmpty(value) || TextUtils.isEmpty(key))) {
                // commit writes to storage before returning, unlike apply, so the value is
                // persisted by the time reset returns.
                this.preferences.edit().putString(key, value).commit();
            }
        } else {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, key, value});
        }
    }
}
