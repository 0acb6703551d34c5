/*
 * When the class is first initialized, makes the intent, referrer and activityInfo fields of
 * ActivityThread$ActivityClientRecord reflectively accessible. Only the class lookup gates the
 * other two fields: a missing intent field still lets referrer and activityInfo be tried, and each
 * missing field is skipped on its own.
 */
package mivevan.android.safemode.startup;

import java.lang.reflect.Field;

class StartupManagerUnder9 extends StartupManager {
    static {
        Class clz = null;
        try {
            clz = Class.forName("android.app.ActivityThread$ActivityClientRecord");
            Field intent = clz.getDeclaredField("intent");
            intent.setAccessible(true);
        } catch (ClassNotFoundException | NoSuchFieldException e) {
        }
        if (clz != null) {
            try {
                Field referrer = clz.getDeclaredField("referrer");
                referrer.setAccessible(true);
            } catch (NoSuchFieldException e) {
            }
            try {
                Field activityInfo = clz.getDeclaredField("activityInfo");
                activityInfo.setAccessible(true);
            } catch (NoSuchFieldException e) {
            }
        }
    }


}
