package com.zenvelix.thunderbird.api;

import android.content.Context;
import android.content.Intent;

/**
 * ITBInterceptor
 */
public interface ITBInterceptor {

    /**
     * 拦截
     *
     * @param context 当前context
     * @param intent  待处理的intent
     */
    void intercept(Context context, Intent intent);
}
