/*
 * Holds rules parsed from JSON and their registered callbacks, and fires a callback when a
 * reported action matches a rule. addSqlRuleConfig parses a JSON array of RealTimeRuleData, files
 * the callback under a time-based key and stamps that key on each rule. lastActionForResult finds
 * the first rule whose lastActionType and lastActionSPM equal the given spmAB and spmC and passes
 * it to executeSql. A config switch, read once when the singleton is built, turns adding, clearing
 * and executing rules into no-ops.
 */
package com.taobao.trip.common.app.realtimedata.supportsql;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.app.realtimedata.IRealTimeDataCallBack;
import com.taobao.trip.common.app.realtimedata.RealTimeDataBean;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealTimeRuleManager {
    public static final String PAGE_ENTER = "enter";
    public static final String PAGE_LEAVE = "leave";
    public static final String RESULT_TYPE_LAST_ACTION = "lastAction";

    private List<RealTimeRuleData> rules = new ArrayList<>();
    private Map<Long,IRealTimeDataCallBack> callbacks = new HashMap<>();
    /**
     * Set once in the constructor; only the exact string "false" disables rules, so a missing or
     * any other value leaves them enabled.
     */
    private boolean enabled  = false;

    private RealTimeRuleManager() {
        String switchOpen = UniApi.getConfigService().getString("behavix","enable_rule","true");
        //规则配置开启标志位  --默认开启
        if (!TextUtils.isEmpty(switchOpen) && "false".equals(switchOpen)) {
            enabled = false;
        } else {
            enabled = true;
        }
    }

    /**
     * Holder idiom: the instance, and so the config read, is built on the first getInstance call,
     * and class initialization makes it happen only once.
     */
    private static class Holder {
        static RealTimeRuleManager instance = new RealTimeRuleManager();
    }

    public static RealTimeRuleManager getInstance() {
        return RealTimeRuleManager.Holder.instance;
    }

    public void addSqlRuleConfig(String sqlStr, IRealTimeDataCallBack callBack) {
        if (!enabled) {
            return;
        }
        List<RealTimeRuleData> nowRules = JSON.parseArray(sqlStr,RealTimeRuleData.class);
        if (nowRules != null) {
            // The key is the current time in milliseconds, so two registrations in the same
            // millisecond share a key and the later callback serves both rule sets. A null parse
            // result registers nothing.
            Long order = System.currentTimeMillis();
            callbacks.put(order,callBack);
            for (RealTimeRuleData ruleData:nowRules) {
                ruleData.callbackKey = order;
                rules.add(ruleData);
            }
        }
    }

    public void clean() {
        if (!enabled) {
            return;
        }
        // Only rules are removed; registered callbacks stay in the map.
        rules.clear();
    }

    public void executeSql(RealTimeRuleData ruleData, Map argsObj) {
        if (!enabled) {
            return;
        }
        IRealTimeDataCallBack realTimeDataCallBack = callbacks.get(ruleData.callbackKey);
        String argsStr = (argsObj == null) ? "" : JSON.toJSONString(argsObj);

        // A rule whose key has no callback produces no result.
        if (realTimeDataCallBack == null) {
            return;
        }
        // An empty matchSQL delivers a lastAction result at once, carrying the rule and the
        // arguments as JSON, or an empty string when the arguments are null.
        if (TextUtils.isEmpty(ruleData.matchSQL)) {
            // 直接返回
            RealTimeDataBean realTimeDataBean = new RealTimeDataBean();
            realTimeDataBean.setType(RESULT_TYPE_LAST_ACTION);
            realTimeDataBean.setRuleData(ruleData);
            realTimeDataBean.setArgsJsonStr(argsStr);

            try {
                realTimeDataCallBack.onFinish(ruleData.ruleId, realTimeDataBean);
            } catch (Exception e) {
                UniApi.getLogger().e("RealTimeRuleManager", e.getMessage());
            }
            return;
        }
        //TODO  sql匹配查询部分未完成
    }

    @Deprecated
    public List<RealTimeRuleData> getRuleList() {
        // Returns the live list rather than a copy, so changes made by callers affect matching.
        return rules;
    }

    public void lastActionForResult(String spmAB, String spmC, Map argsObj) {
        try{
            if (!enabled) {
                return;
            }
            RealTimeRuleData executeRuleData = null;
            // Scans in insertion order and stops at the first match, so an earlier rule wins over
            // later ones with the same action type and SPM.
            for (RealTimeRuleData ruleData : rules) {
                if (TextUtils.equals(spmAB, ruleData.lastActionType) && TextUtils.equals(spmC, ruleData.lastActionSPM)) {
                    executeRuleData = ruleData;
                    break;
                }
            }

            if (executeRuleData == null) {
                return;
            }
            executeSql(executeRuleData, argsObj);
        }catch (Exception e){
            // Exceptions from the scan or from executeSql are logged, not rethrown.
            UniApi.getLogger().e("RealTimeRuleManager",e.getMessage());
        }
    }
}
