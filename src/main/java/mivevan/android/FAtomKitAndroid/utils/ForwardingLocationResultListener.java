/*
 * Passes each onResult and onError call on to the public delegate listener. While delegate is
 * null, both calls are dropped.
 */
package mivevan.android.FAtomKitAndroid.utils;

import com.android.alibaba.ip.runtime.IpChange;

final public class ForwardingLocationResultListener implements LocationUtils.LocationResultListener {
    public static transient volatile IpChange $ipChange;
    /**
     * Read on every call, so a listener assigned later receives only the events that arrive after
     * that.
     */
    public LocationUtils.LocationResultListener delegate;

    @Override
    public void onResult(LocationUtils.LocationVO info) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lfliggyx/android/FAtomKitAndroid/utils/LocationUtils$LocationVO;)V", new Object[]{this, info});
            return;
        }
        if (this.delegate != null) {
            this.delegate.onResult(info);
        }
    }

    @Override
    public void onError(String message) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, message});
            return;
        }
        if (this.delegate != null) {
            this.delegate.onError(message);
        }
    }
}
