/*
 * Contract for vendor push channels: PushInitTask calls register on an implementation only after
 * its isSupported returns true.
 */
package mivevan.android.push;

import android.content.Context;
import android.content.Intent;

public interface PushChannel {

    boolean isSupported();

    void register() ;

    void handleIntent(Context context, Intent intent) ;
}
