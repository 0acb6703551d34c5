// Stand-in for the Taobao remote service locator: the services it binds to live in other Taobao processes or apps,
// which are not here, so no service is found (null).
package com.taobao.android.service;

import android.content.Context;

public class Services {

    public static <T> T get(Context context, Class<T> serviceClass) {
        return null;
    }
}
