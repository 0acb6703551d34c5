/*
 * Serializable record of one tracking rule, filled by parsing the rules response.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomTrack.bean;

import java.io.Serializable;

public class AtomRuleBean implements Serializable {

    public int id;
    public String userId;
    public String nickName;
    public String pageName;
    public String spmB;
    public String eventId;
    public String bizType;
    public String trackArgs;
    public String trackParams;
    /**
     * Comma-joined text that updateRule extends by appending a URL after a comma.
     */
    public String exclude;
}
