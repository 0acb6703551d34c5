/*
 * Replaces the search task configuration with the string the page sends. The configuration is
 * merged with the latest stored data and then saved. Any exception from reading, merging or
 * storing is reported to the page as "Invalid config.".
 */
package mivevan.android.jsbridge.ext.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.common.app.realtimedata.RealTimeDataUtils;
import com.taobao.trip.common.app.realtimedata.searchtask.SearchTaskConfigUtils;
import com.taobao.trip.common.util.TLog;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * 触发搜索任务配置表更新
 */
@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "update_search_task_config", securityLevel = 0)
public class UpdateSearchTaskConfig extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject jsonObject, JsCallBackContext callBackContext) {
        if (jsonObject != null) {
            // A missing "config" key yields null, which is passed on unchanged to the merge.
            String config = jsonObject.getString("config");
            // The config is stored only after the merge succeeds.
            try {
                // The latest behaviour data is read fresh on each call and used as the merge
                // input.
                String lastBizData = RealTimeDataUtils.getBehaviRData();
                SearchTaskConfigUtils.mergeAndUpdateConfig(config, lastBizData);
                SearchTaskConfigUtils.storeConfig(config);
                callBackContext.success();
            } catch (Exception e) {
                callBackContext.error("Invalid config.");
                TLog.e("UpdateSearchTaskConfig", e.toString());
            }
        } else {
            // Only a null parameter object reaches this branch. An empty config string goes
            // through the merge instead.
            callBackContext.error("Config is empty.");
        }
        return true;
    }
}
