/*
 * Wraps one call to BadgeMtopRequestHelper.doMark as a Runnable, passing the helper, query and
 * callback fields, which must be set before run.
 */
package mivevan.android.badge.request;

import com.android.alibaba.ip.runtime.IpChange;

import mivevan.android.uniapi.UniApi;

public class BadgeMarkRunnable implements Runnable {
    public static transient volatile IpChange $ipChange;

    public String query;

    public MtopCallback callback;

    public BadgeMtopRequestHelper helper;


    @Override
    public void run() {
        IpChange ipChange = $ipChange;
        // When a dispatcher is installed, it handles run on its own and the default body is
        // skipped.
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("run.()V", new Object[]{this});
            return;
        }
        // A Throwable from doMark is logged, not rethrown, and the callback is not told of it
        // here.
        try {
            BadgeMtopRequestHelper.doMark(this.helper, this.query, this.callback);
        } catch (Throwable e) {
            UniApi.getLogger().error("BadgeMtopRequestHelper", e);
        }
    }
}
