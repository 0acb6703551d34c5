/*
 * Holds the patches of one version, keyed by library name, together with that version and a mode
 * string. Adding a patch whose name is already present replaces the earlier one, and null patches
 * are ignored.
 */
package com.taobao.android.sopatch.model;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class SoPatchGroup {
    /**
     * The map is keyed by libName, and as a HashMap its iteration order, and so the toString
     * order, is unspecified.
     */
    private final Map<String, SoPatch> map = new HashMap<String, SoPatch>();
    private final int patchVersion;
    private final String mode;

    static {
        ReportUtil.a(223796335);
    }

    public SoPatchGroup(int patchVersion, String mode) {
        this.patchVersion = patchVersion;
        this.mode = mode;
    }

    public int patchVersion() {
        return patchVersion;
    }

    public void addPatch(SoPatch patch) {
        if (patch != null) {
            map.put(patch.libName(), patch);
        }
    }

    /**
     * A null or empty name returns null without a lookup, and a name that is not present also
     * returns null.
     */
    public SoPatch getPatch(String name) {
        if (!TextUtils.isEmpty(name)) {
            return map.get(name);
        } else {
            return null;
        }
    }

    /**
     * Returns the live map, so edits made by callers change this group.
     */
    public Map<String, SoPatch> getSoPatches() { return map; }

    public void clearAllPatch() {
        map.clear();
    }

    public String mode() {
        return mode;
    }

    public int size() {
        return map.size();
    }

    @Override
    public String toString() {
        return map.keySet().toString();
    }
}
