/*
 * Abstract base for startup tracking that only same-package subclasses can construct. Its static
 * initializer sets DEFAULT_VALUE to 0 and makes the MessageQueue.mMessages and Message.next fields
 * reflectively accessible, ignoring any failure.
 */
package mivevan.android.safemode.startup;

import android.os.Build;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;

abstract public class StartupManager {

    public static final int DEFAULT_VALUE;

    private static class Lazy {
        static {
            int value = StartupManager.DEFAULT_VALUE;
            // Below API 28 (Android 9) this builds the Under9 subclass, otherwise the 9-or-above
            // one. It runs once, when Lazy is first initialized.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                new StartupManagerUnder9();
            } else {
                new StartupManager9OrAbove();
            }
        }
    }


    static {
        DEFAULT_VALUE = 0;
        try {
            Class<MessageQueue> messageQueueClz = MessageQueue.class;
            Field field = messageQueueClz.getDeclaredField("mMessages");
            field.setAccessible(true);
        } catch (Exception e) {

        }
        try {
            Class<Message> messageClz = Message.class;
            Field field = messageClz.getDeclaredField("next");
            field.setAccessible(true);
        } catch (Exception e) {

        }
    }

    StartupManager() {
    }
}
