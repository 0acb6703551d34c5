/*
 * Base class for the version-specific WindowManager proxy factories. When the class first loads,
 * it reflectively clears the FINAL bit (0x10) from the runtime access flags on WindowManagerImpl's
 * Class object, so that class no longer counts as final at runtime. A failure is printed and
 * rethrown only in debug mode.
 */
package com.tmall.wireless.windowhook.hook;

import android.view.WindowManagerImpl;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.windowhook.WindowHookDebug;

import java.lang.reflect.Field;

public abstract class AbsWindowManagerProxyFactory implements IWindowManagerProxyFactory {
    static {
        ReportUtil.a(1237755187);
        ReportUtil.a(-998972388);
        try {
            //set accessFlags = accessFlags &~Modifier.FINAL
            Field accessFlagsField = Class.class.getDeclaredField("accessFlags");
            accessFlagsField.setAccessible(true);
            accessFlagsField.set(WindowManagerImpl.class, accessFlagsField.getInt(WindowManagerImpl.class) & ~0x10);
        } catch (Exception e) {
            e.printStackTrace();
            //在debug模式下直接抛出
            WindowHookDebug.throwIfDebug(e);
        }
    }
}
