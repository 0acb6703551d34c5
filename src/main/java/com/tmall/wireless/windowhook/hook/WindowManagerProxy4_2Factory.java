/*
 * Wraps WindowManager instances in WindowManagerImplProxy4_2 through a constructor that install
 * looks up by class name. Loading the class first runs a static step that obtains the
 * sun.misc.Unsafe instance by reflection and rewrites one int in the WindowManagerImpl class
 * object. createProxy needs install to have run; it returns null for null, and returns the given
 * manager unchanged if it is already wrapped or cannot be wrapped.
 */
package com.tmall.wireless.windowhook.hook;

import android.os.Build;
import android.view.WindowManager;
import android.view.WindowManagerImpl;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.windowhook.WindowHookDebug;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WindowManagerProxy4_2Factory implements IWindowManagerProxyFactory {
    private static Constructor proxyConstructor;
    
    static {
        ReportUtil.a(-313990592);
        ReportUtil.a(-998972388);
        try {
            Field theUnsafeField;
            Method getIntVolatileMethod;
            Method putIntVolatileMethod;

            // Unsafe is not part of the public SDK, so its instance and methods are all reached by
            // reflection.
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            // From KitKat on, the instance is read from Unsafe's private static theUnsafe field;
            // earlier levels read AbstractQueuedSynchronizer's static unsafe field instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                theUnsafeField = unsafeClass.getDeclaredField("theUnsafe");
                theUnsafeField.setAccessible(true);
            } else {
                Class<?> aqs = Class.forName("java.util.concurrent.locks.AbstractQueuedSynchronizer");
                theUnsafeField = aqs.getDeclaredField("unsafe");
                theUnsafeField.setAccessible(true);
            }

            // Both fields are static, so get is called with a null target.
            Object theUnsafe = theUnsafeField.get(null);
            getIntVolatileMethod = unsafeClass.getDeclaredMethod("getIntVolatile", Object.class, long.class);
            putIntVolatileMethod = unsafeClass.getDeclaredMethod("putIntVolatile", Object.class, long.class, int.class);

            getIntVolatileMethod.setAccessible(true);
            putIntVolatileMethod.setAccessible(true);

            // clears bit 0x10 of the int at offset 0x20 in the WindowManagerImpl class object
            long offset = 0x20L;
            // A read-modify-write that keeps every other bit: a stored 0x31 becomes 0x21, and 0x21
            // stays 0x21. The get and put are separate calls, not one atomic update.
            int val = (Integer) getIntVolatileMethod.invoke(theUnsafe, WindowManagerImpl.class, offset);
            val &= ~0x0010;
            putIntVolatileMethod.invoke(theUnsafe, WindowManagerImpl.class, offset, val);
        } catch (Exception e) {
            // Any failure goes to WindowHookDebug.throwIfDebug; if that returns, class loading
            // completes with the int unchanged.
            e.printStackTrace();
            WindowHookDebug.throwIfDebug(e);
        }
    }
    
    @Override
    public void install() {
        try {
            Class<?> targetClass = Class.forName("com.tmall.wireless.windowhook.hook.WindowManagerImplProxy4_2");
            // getConstructor finds only public constructors, and WindowManagerImplProxy4_2's
            // single-WindowManager constructor is public.
            proxyConstructor = targetClass.getConstructor(WindowManager.class);
            proxyConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
            WindowHookDebug.throwIfDebug(e);
        }
    }

    @Override
    public WindowManager createProxy(WindowManager windowManager) {
        if (windowManager == null) {
            return null;
        }

        String windowManagerProxyClassName = windowManager.getClass().getSimpleName();
        // Matching the simple class name returns an existing proxy as is instead of nesting a
        // second one.
        if (windowManagerProxyClassName.equals("WindowManagerImplProxy4_2")) {
            return windowManager;
        }

        // If install never ran or failed, proxyConstructor is null, the call throws inside this
        // try, and the original manager is returned.
        try {
            return (WindowManager) proxyConstructor.newInstance(windowManager);
        } catch (Exception e) {
            e.printStackTrace();
            WindowHookDebug.throwIfDebug(e);
        }

        return windowManager;
    }
}
