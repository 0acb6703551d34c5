/*
 * FileFilter that accepts only names made of a fixed prefix followed by Character.isDigit
 * characters, with two shared instances. policyFilter (kind 0) uses the prefix policy, and
 * stateFilter (any other kind) uses state. For example, policy0 and policy12 pass, while policyA
 * and cpu0 fail. Only the name is checked, not whether the entry is a file or a directory.
 */
package app.bridge;

import com.taobao.monitor.performance.cpu.CpuUsageTracker;

import java.io.File;
import java.io.FileFilter;

public final class NumberedFileFilter implements FileFilter {
    public static final NumberedFileFilter policyFilter = new NumberedFileFilter(0);
    public static final NumberedFileFilter stateFilter = new NumberedFileFilter(1);

    public final int kind;

    public NumberedFileFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(File file) {
        switch (kind) {
            case 0:
                int policyTrackerFlag = CpuUsageTracker.c;
                String name = file.getName();
                if (name.startsWith("policy")) {
                    int i;
                    // Checking starts at index 6, the length of policy, so the bare name policy,
                    // with no digits, also passes.
                    for (i = 6; i < name.length(); ++i) {
                        if (!Character.isDigit(name.charAt(i))) {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            default:
                int stateTrackerFlag = CpuUsageTracker.c;
                String name1 = file.getName();
                if (name1.startsWith("state")) {
                    int i;
                    // Checking starts at index 5, the length of state, so state alone is accepted
                    // too.
                    for (i = 5; i < name1.length(); ++i) {
                        if (!Character.isDigit(name1.charAt(i))) {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
        }
    }
}
