/*
 * Supplies a fixed list of seven task names through the getTaskNames override of PresetTaskGroup,
 * in array order.
 */
package mivevan.android.launchman.coretask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoreTaskGroup extends PresetTaskGroup {
    private static final String[] taskNames = new String[]{
            "InitPreSPTask",
            "InitPreEnvTask",
            "InitPreUTTask",
            "InitUserTrackerTask",
            "InitApmTask",
            "InitSecurityTask",
            "InitCrashTask"
    };

    @Override
    public List<String> getTaskNames() {
        // A new list is built per call, so callers may change it without altering the shared
        // static array.
        List<String> names = new ArrayList<>();
        Collections.addAll(names, taskNames);
        return names;
    }
}
