/*
 * Loads tracking rules over HTTP from a host chosen by the app environment and keeps them in one
 * shared instance reached through getInstance. init picks the host and requests rules, and the
 * response callback replaces the cached list on an "OK" reply and clears it on failure. getRules
 * requests again when the list is empty, and updateRule appends a URL to a rule's exclude field
 * and sends the whole rule back as a query string.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomTrack.manage;

import com.alibaba.fastjson.JSON;

import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.bean.AtomRuleBean;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.bean.AtomRulesBean;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 规则管理类
 */

public class TrackRuleManager {
    /**
     * Staging host until init or fetchRules picks one; updateRule uses whatever the last pick was.
     */
    private String baseUrl = "https://staging.tracking.example";
    /**
     * Replaced as a whole by a successful reply, so callers may still hold an older list.
     */
    private List<AtomRuleBean> rules = new ArrayList<>();

    public TrackRuleManager() {
    }

    public static TrackRuleManager getInstance() {
        return Holder.getInstance();
    }

    public void init() {
        updateBaseUrl();
        requestRules();
    }

    private void updateBaseUrl() {
        // Only PRECAST selects staging here; every other environment gets production.
        if (UniApi.getEnv().getEnvironment() == EnvConstant.PRECAST) {
            baseUrl = "https://staging.tracking.example";
        } else {
            baseUrl = "https://tracking.example";
        }
    }

    public List<AtomRuleBean> getRules() {
        try {
            // An empty list triggers a new request before the current list is returned.
            if (rules.isEmpty()) {
                requestRules();
            }

            return rules;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void fetchRules(AtomUtil.NetCallback callback) {
        // Unlike updateBaseUrl, only RELEASE selects production here, and this overwrites baseUrl
        // on every fetch.
        if (UniApi.getEnv().getEnvironment() == EnvConstant.RELEASE) {
            baseUrl = "https://tracking.example";
        } else {
            baseUrl = "https://staging.tracking.example";
        }
        String path = "/api/track/getTrackRules";
        String url = baseUrl + path;
        AtomUtil.getText2(url, callback);
    }

    private void requestRules() {
        AtomUtil.NetCallback callback = new AtomUtil.NetCallback() {
            @Override
            public void onSuccess(String responseData) {
                try {
                    AtomRulesBean ruleBeans = JSON.parseObject(responseData, AtomRulesBean.class);
                    if (ruleBeans == null) {
                        return;
                    }
                    // Only "OK" replaces the rules, with a missing data array becoming an empty
                    // list; other replies keep the previous rules.
                    if (ruleBeans.success.equals("OK")) {
                        rules = ruleBeans.data != null ? ruleBeans.data : new ArrayList<AtomRuleBean>();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String errorMessage) {
                // Failure leaves an empty list, so the next getRules call requests again.
                rules.clear();
            }

        };

        fetchRules(callback);
    }

    public void updateRule(AtomRuleBean rule, String url, AtomUtil.NetCallback callback) {
        String path = "/api/track/updateTrackRule?";

        // Mutates the caller's rule before sending: exclude "a" with url "b" becomes "a,b", and a
        // null exclude becomes "null,b".
        rule.exclude = rule.exclude + "," + url;

        int id = rule.id;
        String userId = rule.userId;
        String nickName = rule.nickName;
        String pageName = rule.pageName;
        String spmB = rule.spmB;
        String eventId = rule.eventId;
        String bizType = rule.bizType;
        String trackArgs = rule.trackArgs;
        String trackParams = rule.trackParams;
        String exclude = rule.exclude;

        // Values are URL-encoded into the query, against the host chosen by the last init
        // or fetch.
        String actionUrl = baseUrl + path + "id=" + id
                + "&userId=" + AtomUtil.urlEncode(userId)
                + "&nickName=" + AtomUtil.urlEncode(nickName)
                + "&pageName=" + AtomUtil.urlEncode(pageName)
                + "&spmB=" + AtomUtil.urlEncode(spmB)
                + "&eventId=" + AtomUtil.urlEncode(eventId)
                + "&bizType=" + AtomUtil.urlEncode(bizType)
                + "&trackArgs=" + AtomUtil.urlEncode(trackArgs)
                + "&trackParams=" + AtomUtil.urlEncode(trackParams)
                + "&exclude=" + AtomUtil.urlEncode(exclude);


        AtomUtil.getText2(actionUrl, callback);
    }


    public static final class Holder {
        /**
         * Created on first Holder access, which the JVM's class initialization makes happen once.
         */
        private static final TrackRuleManager INSTANCE = new TrackRuleManager();

        private Holder() {}

        public static TrackRuleManager getInstance() {
            return Holder.INSTANCE;
        }

    }
}
