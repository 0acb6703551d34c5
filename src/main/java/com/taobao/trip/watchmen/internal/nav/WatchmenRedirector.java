/*
 * Declares a single callback that receives an Android Intent to handle.
 */
package com.taobao.trip.watchmen.internal.nav;

import android.content.Intent;

public interface WatchmenRedirector {

    void redirect(Intent intent);
}
