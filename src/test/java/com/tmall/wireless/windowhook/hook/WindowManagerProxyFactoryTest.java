/*
 * Installs two window-manager proxy factories in turn and has each wrap the application's window
 * manager. The factory for 5 must return a WindowManagerImplProxy4_2 and the factory for 7 a
 * WindowManagerImplProxy7_0. Debug output is switched off in the global config before either
 * factory is used.
 */
package com.tmall.wireless.windowhook.hook;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.WindowManager;

import com.tmall.wireless.windowhook.WindowHookGlobalObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The window hook's factories wrap each window manager handed out in their proxy class. */
@RunWith(RobolectricTestRunner.class)
public class WindowManagerProxyFactoryTest {

    @Test
    public void installedFactoriesWrapTheWindowManager() {
        WindowHookGlobalObject.applyConfig(new WindowHookGlobalObject.WindowHookGlobalObjectConfig().setDebugEnabled(false));
        WindowManager base = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);

        IWindowManagerProxyFactory factory = new WindowManagerProxy5Factory();
        // install() runs before createProxy for each factory, and the second factory is installed
        // after the first in the same run.
        factory.install();
        assertTrue(factory.createProxy(base) instanceof WindowManagerImplProxy4_2);

        factory = new WindowManagerProxy7Factory();
        factory.install();
        assertTrue(factory.createProxy(base) instanceof WindowManagerImplProxy7_0);
    }
}
