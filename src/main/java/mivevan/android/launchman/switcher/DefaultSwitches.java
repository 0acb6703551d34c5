/*
 * Static table of default switch values, seeded with one entry: ut set to true.
 */
package mivevan.android.launchman.switcher;

import java.util.HashMap;
import java.util.Map;

public class DefaultSwitches {
    private static final Map<String, Boolean> defaults = new HashMap<>();

    static {
        defaults.put("ut", true);

    }


}
