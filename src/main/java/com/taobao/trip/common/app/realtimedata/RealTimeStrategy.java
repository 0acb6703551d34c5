/*
 * Process-wide registry of real-time strategies, keyed by scene and compressKey joined with "_",
 * together with collect strategies keyed by scene alone. Callers register a RealTimeStrategyBean,
 * may gate each run with isExecuteEnable, which also counts the run against the bean's
 * maxExecuteTimes, and then call realTimeAction. realTimeAction looks up the bean and its callback
 * and hands them to RealTimeRequestChannel.requestAction. Execution counts live in a static map
 * that registerStrategy and reSetExecuteTimes set to 0 and unRegisterStrategy removes. The
 * real-time enable flag is refreshed from the config center only when checkIsEnableRealTime runs.
 */
package com.taobao.trip.common.app.realtimedata;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

import app.bridge.JoinUtils;

/**
 * 实时数据的策略收集
 *
 */

public class RealTimeStrategy{
    /**
     * Static and keyed by built key, so counts are shared by every instance of this class.
     */
    private static Map<String, Integer> executeCounts = new HashMap();
    private String curPageScene;
    private Map<String, RealTimeStrategyBean> strategies = new HashMap<>();
    private Map<String, RealTimeCollectStrategy> collectStrategies = new HashMap<>();
    /**
     * Starts true; only checkIsEnableRealTime changes it, and isEnableRealTImeAction just reads
     * the last value.
     */
    private  boolean enableRealTime = true;

    /**
     * Returns null when either part is empty, and every caller treats a null key as an invalid
     * pair and stops.
     */
    private String buildKey(final String scent, final String compressKey){
        if (TextUtils.isEmpty(scent) || TextUtils.isEmpty(compressKey)){
            return null;
        }
        return JoinUtils.join(scent, "_", compressKey);
    }
    /**
     * The nested holder class creates the singleton on the first getInstance call, and the JVM's
     * class initialization ensures this happens once.
     */
    private static class Holder{
        static RealTimeStrategy instance = new RealTimeStrategy(StaticContext.getContext());
    }

    public static RealTimeStrategy getInstance(){
        return RealTimeStrategy.Holder.instance;
    }

    /**
     * Failures in init are caught so that creating the singleton still succeeds.
     */
    RealTimeStrategy(Context cxt){
        try {
            init(cxt);
        }catch (Throwable e){
            UniApi.c().e("RealTimeStrategy",e);
        }
    }

    public void init(Context cxt){}

    public boolean checkIsEnableRealTime(){
        // The default "true" applies when the config key is absent.
        String value = UniApi.getConfigCenter().getString("behavix","enable_zenvelix_behavix_real_time","true");
        // Only the exact string "false" disables real-time; any other value, including "FALSE",
        // enables it.
        if (!TextUtils.isEmpty(value) && "false".equals(value)){
            enableRealTime = false;
        }else{
            enableRealTime = true;
        }
        return enableRealTime;
    }
    // 返回每个场景的策略规则
    public RealTimeCollectStrategy getCollectStrategy(final String scene){
        // Returns null both for an unregistered scene and for a scene registered with a null
        // strategy.
        return (RealTimeCollectStrategy)collectStrategies.get(scene);
    }

    public String getCurPageScene(){
        return curPageScene;
    }

    /**
     * Takes an already-built key, not a scene and compressKey pair.
     */
    public IMTOPDataObject getMtopRequest(final String key){
        RealTimeStrategyBean bean = getRealTimeStrategy(key);
        if (bean == null) return null;
        return (IMTOPDataObject)bean.getMtopRequest();
    }

    public RealTimeStrategyBean getRealTimeStrategy(final String scene, final String compressKey){
        String key = buildKey(scene, compressKey);
        if (TextUtils.isEmpty(key) || strategies.size() == 0){
            return null;
        }
        return (RealTimeStrategyBean)strategies.get(key);
    }

    public RealTimeStrategyBean getRealTimeStrategy(final String key){
        if (TextUtils.isEmpty(key) || strategies.size() == 0){
            return null;
        }
        return (RealTimeStrategyBean)strategies.get(key);
    }

    public boolean isEnableRealTImeAction(){
        return enableRealTime;
    }

    // 可否再次执行
    public boolean isExecuteEnable(final RealTimeStrategyBean realTimeStrategyBean, final String scence, final String compressKey){
        // A null or disabled bean never runs, and its attempts are not counted.
        if (realTimeStrategyBean==null || !realTimeStrategyBean.isEnable()){
            return false;
        }
        String key = buildKey(scence, compressKey);
        // With no maximum, or with an invalid key, every call returns true and nothing is counted.
        if (realTimeStrategyBean.getMaxExecuteTimes() != null &&!TextUtils.isEmpty(key)){
            Integer executeTimes = executeCounts.get(key);
            if (executeTimes == null) {
                executeTimes = 0;
            }
            // The attempt is counted before the comparison, so each call both checks and uses up
            // one run. With max 2, the first two calls return true; the third stores 3 and returns
            // false, and later calls keep incrementing.
            executeCounts.put(key, ++executeTimes);
            return executeCounts.get(key) <= realTimeStrategyBean.getMaxExecuteTimes();
        }
        return true;
    }

    /**
     * Only keys that already have a count are reset; no entry is created for a key that has never
     * been counted.
     */
    public void reSetExecuteTimes(final String scene, final String compressKey){
        String key = buildKey(scene, compressKey);
        if (!TextUtils.isEmpty(key) && executeCounts.containsKey(key)){
            executeCounts.put(key, 0);
        }
    }

    /**
     * An invalid scene or compressKey returns null before any lookup.
     */
    public String realTimeAction(Context context, final String scence, final String compressKey, final JSONArray localAction, final String requestKey){
        String key = buildKey(scence, compressKey);
        if (TextUtils.isEmpty(key)){
            return null;
        }
        return realTimeAction(context, key, localAction, requestKey);
    }

    /**
     * A null collectStrategy is stored as is, and a later lookup then returns null.
     */
    public boolean registerCollectStrategy(final String scene, final RealTimeCollectStrategy collectStrategy){
        if (TextUtils.isEmpty(scene)){
            return false;
        }
        collectStrategies.put(scene, collectStrategy);
        return true;
    }

    /**
     * A second registration under the same key replaces the earlier bean.
     */
    public boolean registerStrategy(final String scene, final String compressKey, final RealTimeStrategyBean realTimeBean){
        String key = buildKey(scene, compressKey);
        if (realTimeBean == null ||TextUtils.isEmpty(key)){
            return false;
        }
        strategies.put(key, realTimeBean);
        // Registering with a limit sets the counter back to 0, so registering again restores the
        // full allowance. A limit set after registration starts counting at the first check.
        if (realTimeBean.getMaxExecuteTimes() != null) {
            executeCounts.put(key, 0);
        }
        return true;
    }

    public void setCurPageScene(String scene){
        curPageScene = scene;
    }

    public void unRegisterCollectStrategy(final String scene){
        if (TextUtils.isEmpty(scene) || collectStrategies.size() <= 0){
            return;
        }
        // No collect strategy is removed when the scene is empty or the map is already empty.
        collectStrategies.remove(scene);
    }

    public void unRegisterStrategy(final String scene, final String compressKey){
        String key = buildKey(scene, compressKey);
        if (TextUtils.isEmpty(key) || strategies.size() <= 0){
            return;
        }
        strategies.remove(key);
        // The count is removed together with the bean, so a re-registration without a maximum
        // starts with no limit.
        executeCounts.remove(key);
    }

    /**
     * Neither the enable flag nor the execution count is consulted here; both are separate calls.
     * A missing bean or a missing callback returns null without any request; otherwise the result
     * is what requestAction returns.
     */
    public String realTimeAction(Context context, final String key, final JSONArray localAction, final String requestKey){
        RealTimeStrategyBean realTimeStrategyBean = getRealTimeStrategy(key);
        if (realTimeStrategyBean == null){
            return null;
        }
        IRealTimeDataCallBack realTimeDataCallBack = realTimeStrategyBean.getRealTimeCallback();
        if (realTimeDataCallBack == null){
            return null;
        }
        return RealTimeRequestChannel.requestAction(context, realTimeStrategyBean, localAction, realTimeDataCallBack, requestKey);
    }
}
