/*
 * An immutable record of one library entry inside a patch zip: its name, MD5, expected size and
 * patch version. The constructor is package-private, and SoPatchFactory.createSoPatchSoText
 * creates these records.
 */
package com.taobao.android.sopatch.model;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class SoPatchSoText {
    private final String name;
    private final String md5;
    private final long size;
    private final int patchVersion;

    static {
        ReportUtil.a(-1312288327);
    }

    /**
     * The parameters come in the order name, version, md5, size, which differs from the field
     * order.
     */
    SoPatchSoText(String name, int patchVersion, String md5, long size) {
        this.name = name;
        this.md5 = md5;
        this.size = size;
        this.patchVersion = patchVersion;
    }

    public String name() {
        return name;
    }

    public String md5() {
        return md5;
    }

    public long size() {
        return size;
    }

    public int patchVersion() { return patchVersion; }
}
