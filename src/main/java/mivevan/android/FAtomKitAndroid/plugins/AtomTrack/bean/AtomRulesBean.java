/*
 * Rules response wrapper: TrackRuleManager keeps data only when success equals "OK".
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomTrack.bean;

import java.io.Serializable;
import java.util.List;

public class AtomRulesBean implements Serializable {
    public String success;
    public List<AtomRuleBean> data;
}
