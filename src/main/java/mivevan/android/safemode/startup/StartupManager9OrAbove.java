package mivevan.android.safemode.startup;

import java.lang.reflect.Field;

/**
 * From Android 9 an activity launch travels as a LaunchActivityItem inside a ClientTransaction.
 * Opens its hidden intent and activity info fields by reflection when the class loads.
 */
class StartupManager9OrAbove extends StartupManager {
    static {
        try {
            Class clz = Class.forName("android.app.servertransaction.LaunchActivityItem");
            try {
                Field intent = clz.getDeclaredField("mIntent");
                intent.setAccessible(true);
            } catch (NoSuchFieldException e) {
            }
            try {
                Field info = clz.getDeclaredField("mInfo");
                info.setAccessible(true);
            } catch (NoSuchFieldException e) {
            }
        } catch (ClassNotFoundException e) {
        }
    }
}
