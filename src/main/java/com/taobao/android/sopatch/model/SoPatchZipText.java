/*
 * Describes one downloadable patch zip. Its URL, version, MD5 and size are fixed at construction,
 * and the list of library entries it contains is set later. getSoText scans that list in order for
 * an exact name match.
 */
package com.taobao.android.sopatch.model;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class SoPatchZipText {
    private final String patchUrl;
    private final int patchVersion;
    private final String md5;
    private final long size;
    /**
     * This stays null until setSoTexts is called, and both accessors pass the same list object
     * through.
     */
    private List<SoPatchSoText> soTexts;

    static {
        ReportUtil.a(-255114786);
    }

    public SoPatchZipText(String patchUrl, int patchVersion, String md5, long size) {
        this.patchUrl = patchUrl;
        this.patchVersion = patchVersion;
        this.md5 = md5;
        this.size = size;
    }

    public String md5() {
        return md5;
    }

    public long size() {
        return size;
    }

    public int patchVersion() { return patchVersion; }

    public String url() {
        return patchUrl;
    }

    public List<SoPatchSoText> getSoTexts() {
        return soTexts;
    }

    public void setSoTexts(List<SoPatchSoText> soTexts) {
        this.soTexts = soTexts;
    }

    /**
     * Returns the first entry whose name equals the argument, or null when the list is unset or
     * nothing matches. A null argument matches nothing, while an entry with a null name throws
     * NullPointerException.
     */
    public SoPatchSoText getSoText(String name) {
        if(soTexts != null) {
            for (SoPatchSoText soText : soTexts) {
                if (soText.name().equals(name)) return soText;
            }
        }
        return null;
    }
}
