/*
 * Process-wide singleton that turns a RealTimeMessageModel into on-screen output and limits how
 * often a rule may fire. execute picks a strategy by the model's type from three entries
 * (innerPush, toast, poplayer) registered in the constructor, and tracks unknown types as 1005.
 * isOverShowCount keeps a per-rule-id counter in a static map shared by every caller.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.realtimemessage.strategy.PopLayerMessageStrategy;
import com.taobao.trip.commonbusiness.realtimemessage.strategy.PushMessageStrategy;
import com.taobao.trip.commonbusiness.realtimemessage.strategy.RealtimeMessageStrategy;
import com.taobao.trip.commonbusiness.realtimemessage.strategy.ToastMessageStrategy;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class ZenvelixRealTimeMessageManager {

    private static final String TAG = "ZenvelixRealTimeMessageManager";

    private static final String TYPE_MESSAGE_INNER_PUSH = "innerPush";
    private static final String TYPE_MESSAGE_TOAST = "toast";
    private static final String TYPE_MESSAGE_POPLAYER = "poplayer";


    /**
     * Filled once in the constructor; its keys are the type strings above.
     */
    private Map<String, RealtimeMessageStrategy> mMessageStrategyMap = new HashMap<>();

    /**
     * 存储key : ruleId
     * 存储value : 次数
     */
    private static Map<String, Integer> showCountMap = new HashMap<>();


    /**
     * The instance is created when Holder is first loaded, which happens on the first call here.
     */
    public static ZenvelixRealTimeMessageManager getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        static ZenvelixRealTimeMessageManager instance = new ZenvelixRealTimeMessageManager();
    }

    /**
     * 执行对应的消息策略
     */
    public void execute(RealTimeMessageModel realTimeBean) {
        if (realTimeBean != null) {
            try {
                // A null type, or a type with no registered strategy, is tracked as 1005 with that
                // type. A strategy's exceptions are logged, not rethrown.
                RealtimeMessageStrategy realtimeMessageStrategy = mMessageStrategyMap.get(realTimeBean.type);
                if (realtimeMessageStrategy != null) {
                    realtimeMessageStrategy.execute(realTimeBean);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", realTimeBean.type);
                    RealTimeTrackUtils.errorTrack("1005", jsonObject);
                }
            }catch (Throwable throwable){
                UniApi.getLogger().e(TAG, throwable);
            }
        }
    }


    /**
     * 判断是否超过次数限量，没有超过限量的次数，累加返回false，超过了返回true
     */
    public boolean isOverShowCount(String ruleId, int limit){
        // Counts live only in memory for the process lifetime and are not reset here. An allowed
        // attempt is counted before false is returned, so a limit of 0 or less blocks every hit
        // and a limit of 3 lets exactly three through.
        boolean result = false;
        int count = 0;
        if (showCountMap.containsKey(ruleId)) {//取出当前的次数
            count = showCountMap.get(ruleId);
        }
        if (count >= limit) {//之前的次数大于等于返回
            result = true;
        } else {
            showCountMap.put(ruleId, count + 1);
        }
        return result;
    }

    private ZenvelixRealTimeMessageManager() {
        mMessageStrategyMap.put(TYPE_MESSAGE_INNER_PUSH, new PushMessageStrategy());
        mMessageStrategyMap.put(TYPE_MESSAGE_TOAST, new ToastMessageStrategy());
        mMessageStrategyMap.put(TYPE_MESSAGE_POPLAYER, new PopLayerMessageStrategy());
    }

}
