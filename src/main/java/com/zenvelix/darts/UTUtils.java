/*
 * Declares only string constants and no logic: key markers ending in "=", flag markers that
 * include their value such as "_ish5=1", and URL_SYMBOL, which begins with a comma and a space.
 */
package com.zenvelix.darts;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Title：UT行为日志校验工具类<br>
 */
public class UTUtils {
    public static transient volatile IpChange $ipChange;

    static { ReportUtil.a(-232226580); }

    public static final String EVENT_ID_SYMBOL = "EVENTID=";
    public static final String LKA_SYMBOL = "_lka=";
    public static final String LKA_GOKEY_SPM_SYMBOL = "spm=";
    public static final String GOKEY_SYMBOL = "gokey=";
    public static final String PRE_SYMBOL = "_pre=";
    public static final String SPM_PRE_SYMBOL = "spm-pre=";
    /**
     * Same text as LKA_GOKEY_SPM_SYMBOL, so a search for either one finds the same positions.
     */
    public static final String SPM_SYMBOL = "spm=";
    public static final String SPM_CNT_SYMBOL = "spm-cnt=";
    public static final String SPM_URL_SYMBOL = "spm-url=";
    public static final String PAGE_SYMBOL = "PAGE=";
    public static final String EXPDATA_SYMBOL = "expdata=";
    /**
     * These flag markers match only when the flag is written with the value 1.
     */
    public static final String IS_H5_SYMBOL = "_ish5=1";
    public static final String IS_WEEX_SYMBOL = "weex=1";
    public static final String IS_FM_SYMBOL = "isfm=1";
    public static final String IS_BK_SYMBOL = "isbk=1";
    public static final String IS_BF_SYMBOL = "isbf=1";
    public static final String IS_FT_SYMBOL = "isft=1";
    public static final String URL_SYMBOL = ", url=";
    public static final String ARG1_SYMBOL = "ARG1=";
}
