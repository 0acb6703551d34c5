/*
 * Supplies a fixed list of five task names through the getTaskNames override of PresetTaskGroup,
 * in array order.
 */
package mivevan.android.launchman.coretask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreRunTaskGroup extends PresetTaskGroup {
    private static final String[] taskNames = new String[]{
            "InitAliMaMaADTrackTask",
            "InitConfigCenterTask",
            "InitLocationTask",
            "InitTouchTask",
            "InitLoginTask"
    };

    @Override
    public List<String> getTaskNames() {
        // Each call copies the static array into a new list, so edits by callers never reach the
        // array.
        List<String> names = new ArrayList<>();
        Collections.addAll(names, taskNames);
        return names;
    }
}
