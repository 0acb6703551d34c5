/*
 * Picks which tracked activity wrapper the manager should finish under critical memory, based only
 * on its position in the list it is given. When the static $ipChange hook is set, the choice is
 * forwarded to the hook and the hook's result is returned.
 */
package com.ali.watchmem.core;

import com.ali.watchmem.core.lowmem.IWatchmemActivityWrapperFetcher;
import com.ali.watchmem.data.WatchmemActivityWrapper;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

/**
 * @title: DefaultWatchmemActivityWrapperFetcher
 * @description: Default Activity Fetcher
 */
public class DefaultWatchmemActivityWrapperFetcher implements IWatchmemActivityWrapperFetcher {
    /**
     * ipChange
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-375554396);
        ReportUtil.a(484836810);
    }

    @Override
    public WatchmemActivityWrapper fetchActivityWrapper(List<WatchmemActivityWrapper> activityWrappers) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (WatchmemActivityWrapper) change.ipc$dispatch("a.(Ljava/util/List;)Lcom/ali/watchmem/data/WatchmemActivityWrapper;",
                    new Object[]{this, activityWrappers});
        }
        // An empty or one-element list yields null, so a lone activity is never chosen. Exactly
        // two entries return the first, and three or more return the second: for [A,B,C] the
        // result is B. A null list throws NullPointerException at size().
        if(activityWrappers.size() < 2){
            return null;
        }else if(activityWrappers.size() == 2){
            return activityWrappers.get(0);
        }else{
            return activityWrappers.get(1);
        }
    }
}
