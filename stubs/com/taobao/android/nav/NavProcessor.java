// Replacement for the Nav router's processor: rewrites a navigation intent; false stops the navigation.
package com.taobao.android.nav;

import android.content.Intent;

public interface NavProcessor {

    boolean process(Intent intent, NavContext context);
}
