/*
 * Filter contract: each filter here edits the intent, then returns the result of chain.proceed.
 */
package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;

public interface RouterIntentFilter {

    boolean doFilter(Context context, Intent intent, RouterChain chain);
}
