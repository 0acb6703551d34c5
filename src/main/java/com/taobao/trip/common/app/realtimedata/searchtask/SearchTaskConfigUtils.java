/*
 * Keeps a search-task configuration in the "search_task" preferences, decides when it should be
 * fetched again, and folds it into the BehaviR configuration. requestConfig dispatches an MTop
 * request. Its callback stores the returned result data with storeConfig, then passes it with the
 * current BehaviR data from RealTimeDataUtils to mergeAndUpdateConfig. isNeeded2UpdateConfig reads
 * that stored string and a last-update timestamp from the same preference file, and says no while
 * nothing is stored or the stored config has no tasks. insertSearchConfigToBhrConfigArray reads
 * the copy held by RealTimeDataUtils and appends its taskBaseConfig to a caller's array, while
 * batchFinish separately reports finished play ids.
 */
package com.taobao.trip.common.app.realtimedata.searchtask;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.realtimedata.RealTimeDataUtils;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

public class SearchTaskConfigUtils {

    /**
     * Preference key for the raw search-task JSON string; getLocalTaskConfig, storeConfig and
     * isNeeded2UpdateConfig all read or write under it.
     */
    public static final String CONFIG_KEY = "search_task_config";
    public static final String SP_KEY = "search_task";
    /**
     * Preference key for the epoch-millisecond time at which isNeeded2UpdateConfig last returned
     * true; when it is absent the value is read as 0.
     */
    public static final String LAST_UPDATE_TIME_KEY = "last_update_time";

    /**
     * 判断动态配置是否包含搜任务actionNameIn
     */
    public static boolean hasTask(JSONObject config){
        if(config == null){
            return false;
        }
        if(!config.containsKey("taskBaseConfig")){
            return false;
        }
        JSONObject taskBaseConfig = config.getJSONObject("taskBaseConfig");
        if(taskBaseConfig == null ){
            return false;
        }
        if(!taskBaseConfig.containsKey("actionNameIn")){
            return false;
        }
        JSONArray array = taskBaseConfig.getJSONArray("actionNameIn");

        // True only when config.taskBaseConfig.actionNameIn is a non-empty array; a missing key, a
        // null value or an empty array each gives false, so {"taskBaseConfig":{"actionNameIn":[]}}
        // gives false.
        return array != null && !array.isEmpty();
    }

    /**
     * Returns the stored JSON string, or an empty string when nothing has been stored yet.
     */
    public static String getLocalTaskConfig(){
        SharedPreferences sp = FSharedPreferences.getPreferences(SP_KEY);
        return sp.getString(CONFIG_KEY,"");
    }

    /**
     * Empty or null input is ignored and the previous config stays in place; commit writes
     * synchronously, so the value is saved before this returns.
     */
    public static void storeConfig(String config){
        if (TextUtils.isEmpty(config)){
            return;
        }
        SharedPreferences sp = FSharedPreferences.getPreferences(SP_KEY);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CONFIG_KEY,config);
        editor.commit();
    }

    /**
     * 三天检测一次
     */
    public static boolean isNeeded2UpdateConfig(){
        SharedPreferences sp = FSharedPreferences.getPreferences(SP_KEY);
        String localConfig = sp.getString(CONFIG_KEY,"");
        // With no stored config, no refresh is requested.
        if(TextUtils.isEmpty(localConfig)){
            return false;
        }else{
            try{
                if(!hasTask(JSON.parseObject(localConfig))){
                    return false;
                }
            }catch(Exception e){
                // A parse failure is only logged, so a non-empty but unreadable stored string
                // still goes on to the time check below.
                UniApi.getLogger().e("SearchTaskConfigUtils",e.toString());
            }
        }

        long lastUpdateTime = sp.getLong(LAST_UPDATE_TIME_KEY,0);
        // The interval is 3 days = 259,200,000 ms, which fits in an int. With no stored timestamp
        // lastUpdateTime is 0, so the first check after a config with tasks is stored returns
        // true.
        if(System.currentTimeMillis() - lastUpdateTime >= 3 * 24 * 60 * 60 * 1000){
            SharedPreferences.Editor editor = sp.edit();
            // The timestamp is saved before returning true, so the next true comes at least three
            // days later whether or not the caller's refresh then succeeds.
            editor.putLong(LAST_UPDATE_TIME_KEY,System.currentTimeMillis());
            editor.commit();
            return true;
        }
        return false;
    }

    /**
     * 更新动态配置
     * @param searchTaskConfig  搜任务配置
     * @param behavRConfig       BehaviR 配置
     */
    public static void mergeAndUpdateConfig(String searchTaskConfig,String behavRConfig){
        // Both strings are required; if either is empty, nothing is saved or merged.
        if(TextUtils.isEmpty(searchTaskConfig) || TextUtils.isEmpty(behavRConfig)){
            return;
        }
        // The search-task JSON is handed to RealTimeDataUtils before the merge;
        // insertSearchConfigToBhrConfigArray reads it back from there.
        RealTimeDataUtils.setSearchTaskData(searchTaskConfig);
        RealTimeDataUtils.mergeAndUpdateConfig("SearchTaskConfigUtils",behavRConfig);
    }

    /**
     * Sends the user's finished play ids with no callback attached, so the response is not read
     * here. A null context or an empty userId or playIds sends nothing; the context is only
     * checked, not used.
     */
    public static void batchFinish(Context context, String userId,String playIds){
        if(context == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(playIds)){
            return;
        }
        SearchTaskBatchFinishRequest.Request requestData = new SearchTaskBatchFinishRequest.Request();
        requestData.userId = userId;
        requestData.playIds = playIds;
        MTopNetTaskMessage taskMessage = new MTopNetTaskMessage<>(requestData,SearchTaskBatchFinishRequest.Response.class);
        FusionBus.getInstance().dispatch(taskMessage);
    }

    public static void requestConfig(Context context, String userId){
        if(context == null || TextUtils.isEmpty(userId)){
            return;
        }
        SearchTaskConfigRequest.Request requestData = new SearchTaskConfigRequest.Request();
        requestData.userId = userId;
        // Unwraps a SearchTaskConfigRequest.Response into its getData() payload; any other object
        // becomes null.
        FusionMessage taskMessage = new MTopNetTaskMessage<SearchTaskConfigRequest.Request>(requestData,SearchTaskConfigRequest.Response.class){

            private static final long serialVersionUID = 7283584464839602165L;

            @Override
            public Object convertToNeedObject(Object originObj){
                if(originObj instanceof SearchTaskConfigRequest.Response){
                    SearchTaskConfigRequest.Response response = (SearchTaskConfigRequest.Response)originObj;
                    return response.getData();
                }
                return null;
            }
        };
        taskMessage.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                if(fusionMessage != null){
                    UniApi.getLogger().e("SearchTaskConfigUtils",fusionMessage.toString());
                }
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                try{
                    // Only a SearchTaskConfigData response is acted on. Its result data is stored
                    // first and then merged, so an empty BehaviR config leaves the stored copy
                    // updated but nothing merged.
                    Object responseObj = fusionMessage.getResponseData();
                    if(responseObj instanceof SearchTaskConfigData){
                        SearchTaskConfigData data = (SearchTaskConfigData)responseObj;
                        String searchTaskData = data.getResultData().toJSONString();
                        storeConfig(searchTaskData);
                        mergeAndUpdateConfig(searchTaskData,RealTimeDataUtils.getBehaviRData());
                    }
                }catch(Exception e){
                    // Any exception, for example from null result data, is only logged at debug
                    // level.
                    UniApi.getLogger().d("SearchTaskConfigUtils",e.toString());
                }
            }
        });

        FusionBus.getInstance().dispatch(taskMessage);
    }

    /**
     * 将本地搜任务配置中的taskBaseConfig加入BehaviR配置数组
     */
    public static void insertSearchConfigToBhrConfigArray(JSONArray array){
        if(array == null){
            return;
        }
        // Nothing is added when the stored data is empty or has no taskBaseConfig object. The
        // whole taskBaseConfig object goes in as one element, so calling twice appends it twice.
        String localSearchTaskData = RealTimeDataUtils.getSearchTaskData();
        if(!TextUtils.isEmpty(localSearchTaskData)){
            try{
                JSONObject jsonObject = JSON.parseObject(localSearchTaskData);
                if(!jsonObject.containsKey("taskBaseConfig")){
                    return;
                }
                JSONObject taskBaseConfig = jsonObject.getJSONObject("taskBaseConfig");
                if(taskBaseConfig == null){
                    return;
                }

                array.add(taskBaseConfig);
                UniApi.getLogger().d("SearchTaskConfigUtils","insertSearchConfig: " + localSearchTaskData);
            }catch(Exception e){
                UniApi.getLogger().e("SearchTaskConfigUtils",e.toString());
            }
        }
    }
}
