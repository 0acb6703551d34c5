/*
 * Router filter with no logic of its own; it forwards every intent to the chain and returns that
 * result as is.
 */
package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;

public class ExecuteTripRouterProcessor implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        return chain.proceed(context, intent);
    }
}
