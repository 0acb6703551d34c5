/*
 * Contract for installing the WindowManager hook on a context.
 */
package com.tmall.wireless.windowhook.hook;

import android.content.Context;

public interface IWindowManagerHookHelper {
    /**
     * 对WindowManager进行hook
     * @param context 上下文
     */
    void install(Context context);
}
