/*
 * Serializable holder for one captured tracking event: page and spm identifiers, raw track JSON,
 * errors, capture time, and rule existence and pass flags.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomTrack.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class AtomTrackBean implements Serializable {

    /**
     * Identifier strings start empty rather than null, while track, errors and ruleBean start
     * null.
     */
    public String eventId = "";
    public String spm = "";
    public String spmCnt = "";
    public String spmUrl = "";
    public String spmPre = "";
    public String pageName = "";
    public String trackPage = "";
    public String trackTitle = "";
    public JSONObject track;
    public List<String> errors;
    public long trackTime;
    public boolean hasRule = false;
    public boolean isRulePass = false;

    public String os = "Android";
    public String bizType = "";
    public String version = "";

    public AtomRuleBean ruleBean = null;
}
