/*
 * Base request carrying two prism fields, a free-form lk object and an int ext flag, each with a
 * plain getter and setter.
 */
package com.taobao.trip.common.network;

public class TripBaseRequest {
    public Object _prism_lk;
    public int _prism_ext;

    public void setPrismLk(Object lk) {
        _prism_lk = lk;
    }
    public Object getPrismLk() {
        return _prism_lk;
    }
    public void setPrismExt(int ext) {
        _prism_ext = ext;
    }
    public int getPrismExt() {
        return _prism_ext;
    }

    /**
     * Allowed ext values run from 0 to 4 and are all distinct; def matches the default value of
     * the int field.
     */
    public interface ext {
        // 默认值
        int def = 0;
        // 无安全相关
        int disableLK = 1;
        // 屏蔽 qid
        int muteQid = def + 2;
        // 屏蔽 skey
        int muteSkey = def + 3;
        // 屏蔽 qid 和 skey
        int muteQidAndSkey = def + 4;
    }
}
