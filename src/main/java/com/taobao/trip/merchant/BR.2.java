package com.taobao.trip.merchant;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * Declares no binding ids. Only the instant-reload hook field lives here.
 */
public class BR {

    public static transient volatile IpChange $ipChange;

    public BR() {
    }
}
