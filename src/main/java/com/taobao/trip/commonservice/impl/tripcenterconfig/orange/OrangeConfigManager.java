/*
 * Sets up and drives the Orange configuration client for the app. A lazily created singleton
 * builds an OConfig from the current environment and hands it to OrangeConfig in init. It
 * registers namespace listeners whose updates are serialised to JSON and passed to
 * TripCenterCofigBusiness.saveConfig. getConfigs, enterForeground and enterBackground delegate
 * straight to OrangeConfig. The shared static environment is assigned in the same step that
 * creates the instance, so buildConfig sees it on every call made through an instance.
 */
package com.taobao.trip.commonservice.impl.tripcenterconfig.orange;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.orange.util.OLog;
import com.taobao.trip.common.api.EnvironmentManager;
import com.taobao.trip.common.api.IEnvironment;
import com.taobao.trip.common.api.configcenter.TripConfigCenter;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonservice.impl.tripcenterconfig.TripCenterCofigBusiness;

import java.util.Map;

public class OrangeConfigManager {

    private static OrangeConfigManager instance;
    private OrangeConfigManager(){}
    private static IEnvironment environment;
    /**
     * Synchronized so two threads cannot both see null and create two instances; the environment
     * is read only on first creation and is never refreshed afterwards.
     */
    public static synchronized  OrangeConfigManager getInstance() {
        if(instance == null) {
            instance = new OrangeConfigManager();
            environment = EnvironmentManager.getInstance().getEnvironment();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // The config is rebuilt on each call, but always from the environment captured when the
        // singleton was created.
        OConfig config = buildConfig(context);
        OrangeConfig.a().a(context, config);
    }

    private OConfig buildConfig(Context context) {
        OConfig.Builder builder = new OConfig.Builder();
        builder.a(environment.getAppKey())
                .b(Utils.GetAppVersion(context))
                .c(OConstant.UPDMODE.O_ALL.ordinal());
        // ONLINE is the default, so an environment name not matched by any case below still builds
        // an online config.
        int envMode = OConstant.ENV.ONLINE.getEnvMode();
        switch (environment.getEnvironmentName()) {
            case DAILY:
            case DAILY2:
                OLog.a(false);
                envMode = OConstant.ENV.TEST.getEnvMode();
                break;
            case PRECAST:
                OLog.a(false);
                envMode = OConstant.ENV.PREPARE.getEnvMode();
                break;
            // Here the value given to OLog.a is the negation of the debuggable flag: a debuggable
            // build passes false and any other build passes true. The DAILY, DAILY2 and PRECAST
            // cases always pass false.
            case RELEASE:
                if(Utils.isDebugable(context)) {
                    OLog.a(false);
                }else {
                    OLog.a(true);
                }
                envMode = OConstant.ENV.ONLINE.getEnvMode();
                break;
        }
        builder.a(envMode);
        return builder.a();
    }

    /**
     * 注册nameSpace监听
     */
    public void registerNameSpace(String[] nameSpaces) {
        // One listener instance serves every namespace in the array and is told which namespace
        // changed.
        OrangeConfig.a().a(nameSpaces, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String nameSpace, boolean isFromCache) {
                Log.i("TripCenterCofigBusiness","OrangeConfigListenerV1==="+nameSpace);
                    //获取配置
                    final Map<String,String> configMap = TripConfigCenter.getInstance().getConfigs(nameSpace);
                    Log.i("TripCenterCofigBusiness","configMap===="+String.valueOf(configMap));
                    // A null or empty map is skipped and nothing is saved for that update.
                    // Otherwise the whole map is saved as one JSON object string, e.g. a map of a
                    // to 1 becomes {"a":"1"}.
                    if(configMap != null && configMap.size() > 0) {
                        Log.i("TripCenterCofigBusiness","configs====="+JSON.toJSONString(configMap));
                        TripCenterCofigBusiness.getInstance().saveConfig(JSON.toJSONString(configMap));
                    }
            }
        });
    }

    /**
     * Returns false for every key and namespace; neither argument is read.
     */
    public boolean findKeyIsUpdateWithNameSpace(String key,String nameSpace) {
        return false;
    }
    /**
     * 获取配置
     */
    public Map<String, String> getConfigs(String nameSpace) {
        return OrangeConfig.a().a(nameSpace);
    }

    /**
     * 进入前台
     */
    public void enterForeground() {
        OrangeConfig.a().b();
    }

    /**
     * 进入后台
     */
    public void enterBackground() {
        OrangeConfig.a().c();
    }
}
