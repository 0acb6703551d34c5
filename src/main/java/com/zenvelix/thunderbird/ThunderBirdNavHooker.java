/*
 * As a navigation hooker, it passes each hooked intent through ThunderBird.prefetch and always
 * returns true.
 */
package com.zenvelix.thunderbird;

import android.content.Context;
import android.content.Intent;

import com.taobao.android.nav.Nav;

public class ThunderBirdNavHooker implements Nav.NavHooker {
    @Override
    public boolean hook(final Context context, final Intent intent) {
        ThunderBird.prefetch(context, intent);
        return true;
    }
}
