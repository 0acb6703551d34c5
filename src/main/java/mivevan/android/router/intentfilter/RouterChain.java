/*
 * Runs an ordered list of RouterIntentFilter objects, one per call to proceed. Each filter hands
 * control on by calling proceed again from inside its doFilter. filterIndex is a shared cursor
 * that only moves forward, so one instance serves one pass, and filters have to be added before
 * the first call. Debug logs, tagged with a per-instance chainId, give each filter's time up to
 * the moment it handed on.
 */
package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class RouterChain {
    private int filterIndex = 0;
    private List<RouterIntentFilter> filters = new ArrayList<RouterIntentFilter>();

    /**
     * Zero means no filter is being timed. It is reset after the last filter is logged so that
     * enclosing frames do not log that filter again.
     */
    private long filterStartTime = 0;
    private Logger logger;
    private int chainId;

    private static int instanceCount = 0;

    public RouterChain() {
        logger = GetIt.getService(Logger.class);
        chainId = instanceCount++;
    }

    private void logFilterTime(int index, long startTime) {
        if (logger != null) {
            logger.d("Nav.ZenvelixNavigator", String.format("doFilter[%d]: %s, realTime: %d",
                    chainId,
                    filters.get(index - 1).getClass().getSimpleName(),
                    System.currentTimeMillis() - startTime));
        }
    }

    public void addFilter(RouterIntentFilter filter) {
        this.filters.add(filter);
    }

    /**
     * Calls nest and unwind in reverse. With filters A, B and C, B's entry logs A's time and C's
     * entry logs B's. C's own call to proceed finds the end and returns true, then C's frame logs
     * C and zeroes the timer, so the frames of B and A log nothing more. An empty list simply
     * returns true.
     */
    public boolean proceed(Context context, Intent intent) {

        if (this.filterIndex < this.filters.size()) {

            int preFilterIndex = this.filterIndex;
            if (preFilterIndex > 0) {
                logFilterTime(preFilterIndex, filterStartTime);
            }
            //begin record filter time
            filterStartTime = System.currentTimeMillis();

            RouterIntentFilter filter = this.filters.get(this.filterIndex++);

            // A filter that returns without calling proceed ends the chain, and its result becomes
            // the result of every enclosing call.
            boolean isHandled = filter.doFilter(context, intent, this);

            if (filterStartTime > 0 && this.filterIndex == this.filters.size()) {
                logFilterTime(this.filterIndex, filterStartTime);
                filterStartTime = 0;
            }

            return isHandled;
        } else {
            return true;
        }
    }
}
