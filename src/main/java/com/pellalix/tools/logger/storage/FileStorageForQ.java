/*
 * On Android 10 and above, allows FileStorage's external-storage reads and writes only while the
 * app is still in legacy storage mode, which is read once by reflection in the constructor.
 */
package com.pellalix.tools.logger.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Android10 外部存储
 *
 */
@TargetApi(Build.VERSION_CODES.Q)
public class FileStorageForQ extends FileStorage {

    private boolean isLegacyStorage = false;

    public FileStorageForQ(Context context) {
        super(context);
        checkLegacyStorage();
    }

    /**
     * 通过反射读取是否仍使用旧版外部存储模式
     */
    private void checkLegacyStorage() {
        try {
            Method method = Environment.class.getDeclaredMethod("isExternalStorageLegacy");
            // The method is static, so the receiver passed to invoke is ignored; any of the caught
            // reflection failures leaves the flag false.
            isLegacyStorage = (Boolean) method.invoke(Environment.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getFirstChildName(String entry) {
        // Outside legacy mode, both operations behave as if storage were unavailable: no name is
        // read and nothing is created.
        if (!isLegacyStorage) {
            return null;
        }
        return super.getFirstChildName(entry);
    }

    @Override
    public boolean createEntry(String entry, String name, boolean isDiretor) {
        if (!isLegacyStorage) {
            return false;
        }
        return super.createEntry(entry, name, isDiretor);
    }
}
