/*
 * Accepts only readable files whose names end in "jni.log"; it rejects all other entries.
 */
package mivevan.android.safemode;

import java.io.File;
import java.io.FileFilter;

final class JniLogFileFilter implements FileFilter {
    @Override
    public boolean accept(File dir) {
        return dir.getName().endsWith("jni.log") && dir.canRead();
    }
}
