package com.taobao.trip.merchant;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * This module declares no bindable property ids of its own. Only the instant-reload hook field
 * lives here.
 */
public class BR {

    public static transient volatile IpChange $ipChange;

    public BR() {
    }
}
