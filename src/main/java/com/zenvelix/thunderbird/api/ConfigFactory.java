/*
 * Returns a configuration string for a Context and Intent; meant for main-thread calls.
 */
package com.zenvelix.thunderbird.api;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.MainThread;

public interface ConfigFactory {

    @MainThread
    public String provideConfig(Context context, Intent intent);
}
