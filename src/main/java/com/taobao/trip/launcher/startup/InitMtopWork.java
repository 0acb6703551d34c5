/*
 * Configures the MTOP SDK instance named INNER from the current environment. For DAILY only, it
 * first registers the three domains. It then sets the app key index and app version, creates the
 * instance with the application context and TTID, and registers the TTID again. Log output depends
 * on whether the app is debuggable. Finally the instance is switched to the env mode that matches
 * the environment name. In DAILY, PRECAST and DAILY2, a non-empty global project ID is also
 * registered as an SDK property.
 */
package com.taobao.trip.launcher.startup;

import android.content.Context;
import android.text.TextUtils;

import anet.channel.util.HttpSslUtil;

import anetwork.channel.config.NetworkConfigCenter;

import com.taobao.trip.common.api.EnvironmentManager;
import com.taobao.trip.common.api.IEnvironment;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

import mtopsdk.common.util.RemoteConfig;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

public class InitMtopWork extends AppLaunchedCallback{

    /**
     * Every MtopSetting and Mtop.instance call here uses this ID, so all the settings apply to one
     * instance.
     */
    public static final String MTOP_INSTANCE_ID = "INNER";

    @Override
    public void execute(Context context){
        initMtopSdk(context);
    }

    private void initMtopSdk(Context context){
        TLog.d("InitApp", "start initMtopSDK");
        IEnvironment environment = EnvironmentManager.getInstance().getEnvironment();
        String ttid = environment.getTTID();
        EnvironmentManager.EnvConstant type = environment.getEnvironmentName();
        if (type == EnvironmentManager.EnvConstant.DAILY) {
            MtopSetting.setMtopDomain(MTOP_INSTANCE_ID, "acs.m.taobao.com", "acs.wapa.taobao.com", "acs.waptest.taobao.com");
            //日常环境关闭https证书检查
            NetworkConfigCenter.setHttpsValidationEnabled(false);
        }
        if (type != EnvironmentManager.EnvConstant.RELEASE)
            NetworkConfigCenter.setHttpsValidationEnabled(false);

        // These MtopSetting calls are made before Mtop.instance is first called in this method.
        MtopSetting.setAppKeyIndex(MTOP_INSTANCE_ID, 0, 2);
        MtopSetting.setAppVersion(MTOP_INSTANCE_ID, Utils.GetAppVersion(context));
        Mtop mtopInstance = Mtop.instance(MTOP_INSTANCE_ID, context.getApplicationContext(), environment.getTTID());
        // This looks up the same INNER instance and registers the TTID read earlier, which is the
        // value passed when the instance was created.
        Mtop.instance(MTOP_INSTANCE_ID, context).registerTtid(ttid);

        // TLog starts enabled. Debuggable builds turn it off and print logs at debug level
        // instead. Other builds keep TLog on and set the SDK log level to NoneEnable.
        TBSdkLog.setTLogEnabled(true);
        if (Utils.isDebugable(context)) {
            TBSdkLog.setTLogEnabled(false);
            TBSdkLog.setPrintLog(true);
            TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable);
        } else {
            TBSdkLog.setLogEnable(TBSdkLog.LogEnable.NoneEnable);
        }
        // The project ID is read once. It is used only in DAILY, PRECAST and DAILY2, and only when
        // it is non-empty. In that case RemoteConfig's enableProperty is set and
        // mtopsdk.tb_eagleeyex_scm_project is registered.
        String globalProjectId = EnvironmentManager.getInstance().getGlobalProjectId();

        //adapter evn config
        switch (type) {
            // DAILY maps to the TEST env mode. Any environment name without a case here leaves the
            // env mode unswitched.
            case DAILY:
                mtopInstance.switchEnvMode(EnvModeEnum.TEST);
                if (!TextUtils.isEmpty(globalProjectId)) {
                    RemoteConfig.getInstance().enableProperty = true;
                    Mtop.instance(MTOP_INSTANCE_ID, context).getMtopConfig().registerMtopSdkProperty("mtopsdk.tb_eagleeyex_scm_project", globalProjectId);
                }
                //daily环境信任所有主机名和证书
                HttpSslUtil.setHostnameVerifier(HttpSslUtil.ALLOW_ALL_HOSTNAME_VERIFIER);
                HttpSslUtil.setSslSocketFactory(HttpSslUtil.TRUST_ALL_SSL_SOCKET_FACTORY);
                break;
            // PRECAST maps to the PREPARE env mode.
            case PRECAST:
                mtopInstance.switchEnvMode(EnvModeEnum.PREPARE);
                //预发环境信任所有主机名和证书
                HttpSslUtil.setHostnameVerifier(HttpSslUtil.ALLOW_ALL_HOSTNAME_VERIFIER);
                HttpSslUtil.setSslSocketFactory(HttpSslUtil.TRUST_ALL_SSL_SOCKET_FACTORY);
                if (!TextUtils.isEmpty(globalProjectId)) {
                    RemoteConfig.getInstance().enableProperty = true;
                    Mtop.instance(MTOP_INSTANCE_ID, context).getMtopConfig().registerMtopSdkProperty("mtopsdk.tb_eagleeyex_scm_project", globalProjectId);
                }
                break;
            // DAILY2 maps to TEST_SANDBOX and handles the project ID the same way as DAILY.
            case DAILY2:
                mtopInstance.switchEnvMode(EnvModeEnum.TEST_SANDBOX);
                if (!TextUtils.isEmpty(globalProjectId)) {
                    RemoteConfig.getInstance().enableProperty = true;
                    Mtop.instance(MTOP_INSTANCE_ID, context).getMtopConfig().registerMtopSdkProperty("mtopsdk.tb_eagleeyex_scm_project", globalProjectId);
                }
                break;
            // RELEASE only switches to ONLINE and never registers the project ID property.
            case RELEASE:
                mtopInstance.switchEnvMode(EnvModeEnum.ONLINE);
                break;
        }
        TLog.d("InitApp", "end initMtopSDK");
    }


}
