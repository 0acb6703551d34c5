/*
 * An immutable record of one patched native library: its name, the absolute path of the patch
 * file, its MD5 and its patch version. The constructor is package-private, and SoPatchFactory
 * builds these records from SoPatchSoText entries.
 */
package com.taobao.android.sopatch.model;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class SoPatch {
    private final String libName;
    private final String patchFilePath;
    private final String md5;
    /**
     * Because this field is transient, Java serialization leaves the version out.
     */
    private final transient int patchVersion;

    static {
        ReportUtil.a(-117596176);
    }

    SoPatch(String libName, String patchFilePath, String md5, int patchVersion) {
        this.libName = libName;
        this.patchFilePath = patchFilePath;
        this.md5 = md5;
        this.patchVersion = patchVersion;
    }

    public String libName() {
        return libName;
    }

    public String patchFilePath() {
        return patchFilePath;
    }

    public String md5() {
        return md5;
    }

    public int patchVersion() {
        return patchVersion;
    }

    @Override
    public String toString() {
        // A patch file lib.so with version 3 prints as "lib.so(3)".
        return patchFilePath + "(" + patchVersion + ")";
    }
}
