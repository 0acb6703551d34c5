/*
 * Answers client_info by filling a ClientInfo bean from the environment, version, build,
 * device-score, region and battery helpers. It then serializes the bean to JSON and hands the
 * string to the callback, all in one synchronous call. The environment enum is mapped to fixed
 * integers, and any type without its own case falls to 2.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.ClientInfoUtils;
import mivevan.android.appcompat.utils.DeviceScoreUtils;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.location.countrydetector.CountryDetector;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "client_info", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class GetClientInfo extends JsApiPlugin {
    /**
     * 获取客户端信息
     */
    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        ClientInfo clientInfo = new ClientInfo();
        // 将当前环境映射为整数
        int env;
        // Each listed type has a fixed code. Any type not listed here, including one added to the
        // enum later, takes the default 2, which no named case uses.
        switch (UniApi.getEnv().getEnvironmentType()) {
            case DAILY:
                env = 0;
                break;
            case PRECAST:
                env = 1;
                break;
            case RELEASE:
                env = 3;
                break;
            case DAILY2:
                env = 4;
                break;
            case SPEC:
                env = 5;
                break;
            default:
                env = 2;
                break;
        }
        clientInfo.setEnv(env);
        //获取app渠道
        clientInfo.setTtid(UniApi.getEnv().getTtid());
        //获取版本号
        String versionName = VersionUtils.getVersionName(mContext);
        if (versionName.split("\\.").length > 3) {
            versionName = versionName.substring(0, versionName.lastIndexOf('.'));
        }

        clientInfo.setClient_version(versionName);
        clientInfo.setAll_client_version(VersionUtils.getVersionName(mContext));
        //客户端类型
        clientInfo.setClient_type("android");
        clientInfo.setDevice_id(UniApi.getEnv().getDeviceId());
        clientInfo.setPush_token("##假push_tocken");
        clientInfo.setUtdid(UniApi.getEnv().getUtdid());
        clientInfo.setUmidtoken(UniApi.getEnv().getUmidToken());
        clientInfo.setApdidtoken(UniApi.getEnv().getApdid());
        clientInfo.setDevice_model(Build.MODEL);
        clientInfo.setDevice_brand(Build.BRAND);
        int deviceScore = DeviceScoreUtils.getDeviceScore();
        clientInfo.setDevice_score(deviceScore);
        if (EnvironUtils.isDebuggable()) {
            clientInfo.setDebuggable(true);
        } else {
            clientInfo.setDebuggable(false);
        }
        clientInfo.setRegionStatus(CountryDetector.getInstance().getRegionStatus());
        clientInfo.setBattery(ClientInfoUtils.getBatteryLevel());
        clientInfo.setCharging(ClientInfoUtils.isCharging());
        // The SIM count is set to -1 here and is not read from the device.
        clientInfo.setSimCardCount(-1);
        // JSON.toJSON builds the object from the bean's getters, so the key names the page
        // receives follow ClientInfo's property names.
        callBackContext.success(JSON.toJSON(clientInfo).toString());
        return true;

    }
}
