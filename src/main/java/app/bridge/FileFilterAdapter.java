/*
 * FileFilter whose stored target is either another FileFilter or a String. The constructor that is
 * used fixes which static method receives the target together with each tested file.
 */
package app.bridge;

import com.alipay.birdnest.platform.ConnectionUtils;
import com.braletro.support.basics.FileStorage;
import com.taobao.android.tcrash.launch.UcFilesFilter;

import java.io.File;
import java.io.FileFilter;

// 按 kind 分派到 FileStorage、UcFilesFilter 或 ConnectionUtils 的文件过滤方法
public final class FileFilterAdapter implements FileFilter {

    public final int kind;
    public final Object target;

    /**
     * Only kinds 0 and 1 fit a FileFilter target; any other value reaches the String cast and
     * throws ClassCastException.
     */
    public FileFilterAdapter(FileFilter target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * A String target is always paired with kind 2.
     */
    public FileFilterAdapter(String target) {
        this.kind = 2;
        this.target = target;
    }

    @Override
    public final boolean accept(File file) {
        switch (kind) {
            case 0:
                return FileStorage.a((FileFilter) target, file);
            case 1:
                return UcFilesFilter.b((FileFilter) target, file);
            default:
                return ConnectionUtils.a((String) target, file);
        }
    }
}
