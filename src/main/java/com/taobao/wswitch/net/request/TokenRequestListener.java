/*
 * Handles the config token reply and continues the download chain. On success it parses the data
 * string into a ConfigToken and stores it in ConfigContainer with the group names. It then starts
 * a ConfigDetaiInitRequest for those names, passing the new token and the same retry count. On an
 * API failure it stores a null token for the names. parseConfigToken reads the token from key "t"
 * and a cache time from key "l".
 */
package com.taobao.wswitch.net.request;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.constant.ConfigConstant;
import com.taobao.wswitch.model.ConfigMtopResponse;
import com.taobao.wswitch.model.ConfigToken;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.StringUtils;

import java.util.Map;

import mtopsdk.mtop.common.DefaultMtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

class TokenRequestListener extends DefaultMtopCallback {
    private final String[] gNames;
    /**
     * Copied unchanged into the detail request, so ConfigDetailRequestListener can stop retrying
     * once it reaches 2.
     */
    private final int loopTime;
    private String appVersion = "";

    static {
        ReportUtil.a(1670227539);
    }

    public TokenRequestListener(String[] gNames, int loopTime, String appVersion) {
        this.gNames = gNames;
        this.loopTime = loopTime;
        this.appVersion = appVersion;
    }

    @Override
    public void onFinished(MtopFinishEvent finishEvent, Object object) {
        super.onFinished(finishEvent, object);
        MtopResponse response = null;
        if (finishEvent == null || finishEvent.getMtopResponse() == null) {
            LogUtil.Loge("ConfigContainer", "invalid MtopFinishEvent or MtopResponse ");
            return;
        }
        response = finishEvent.getMtopResponse();

        LogUtil.Logd("ConfigContainer", "ConfigTokenRequest onDataArrive");
        if (response.isApiSuccess()) {
            try {
                BaseOutDo uclo = MtopConvert.mtopResponseToOutputDO(response, ConfigMtopResponse.class);
                String result;
                if (uclo != null) {
                    // The data is cast to String; any other type throws ClassCastException, which
                    // the catch below logs.
                    result = (String) uclo.getData();
                    ConfigToken configToken = parseConfigToken(result);
                    if (configToken == null) {
                        // No usable token: nothing is stored and no detail request is sent.
                        return;
                    }
                    ConfigContainer.getInstance().setmCfgToken(configToken, gNames);
                    // With null or empty names the token is stored but no download starts.
                    if (gNames != null && gNames.length > 0) {
                        ConfigDetaiInitRequest configDetailRequest = new ConfigDetaiInitRequest(gNames, configToken.getToken(),
                                loopTime, appVersion);
                        //请求真正的配置数据
                        configDetailRequest.syncByDefault();
                    }
                }
            } catch (Exception e) {
                LogUtil.Loge("ConfigContainer", e.getMessage());
            }
        } else {
            LogUtil.Logd("ConfigContainer", "config token register fail!");
            // An API failure records a null token for the requested names.
            ConfigContainer.getInstance().setmCfgToken(null, gNames);
        }

    }

    /**
     * 解析配置token
     *
     * @param result 后台接口数据详情
     * @return 配置数据
     */
    private ConfigToken parseConfigToken(String result) {
        if (StringUtils.isEmpty(result)) {
            // Any missing piece (empty data, empty map or empty "t") makes the parse return null.
            return null;
        }
        Map<String, String> resultDetailMap = EntityHelper.string2Map(result);
        if (resultDetailMap == null || resultDetailMap.isEmpty()) {
            return null;
        }
        String token = resultDetailMap.get("t");
        if (StringUtils.isEmpty(token)) {
            return null;
        }

        // Falls back to LOCAL_TOKEN_CACHE_TIME when "l" is absent or not a valid long; e.g. "l" =
        // "abc" throws NumberFormatException, which is logged, and the default is kept.
        long cacheTimeValue = ConfigConstant.LOCAL_TOKEN_CACHE_TIME;
        String cacheTimeStr = resultDetailMap.get("l");
        if (!StringUtils.isEmpty(cacheTimeStr)) {
            try {
                cacheTimeValue = Long.valueOf(cacheTimeStr);
            } catch (Exception e) {
                LogUtil.Loge("ConfigContainer","cacheTimeValue to long error,detail:"+cacheTimeStr,e);
            }

        }

        return new ConfigToken(token, cacheTimeValue);
    }
}
