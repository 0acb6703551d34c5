/*
 * Handles the reply to the config detail request. It first releases the group names held in
 * ConfigStatusUtil's queue, then either reacts to a server error code or turns each returned
 * config file into a ValidConfig. Files with a refer are fetched from the CDN; the content is
 * parsed into key units, and ConfigReceiptRequest reports success or the kind of failure.
 * configsUpdate then has ConfigContainer compare the results with what it holds and store the
 * changed ones. It writes them to disk along with a refreshed lastUpdateTime for every requested
 * group the reply left unchanged.
 */
package com.taobao.wswitch.net.request;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.ConfigFile;
import com.taobao.wswitch.model.ConfigMtopResponse;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.model.ValidConfigUnit;
import com.taobao.wswitch.util.CdnResourceUtil;
import com.taobao.wswitch.util.ConfigStatusUtil;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.StringUtils;
import com.taobao.wswitch.util.UserTrackUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.DefaultMtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

class ConfigDetailRequestListener extends DefaultMtopCallback {

    /**
     * Names that the sender enqueued; used here to dequeue them, to retry after a token error, and
     * to refresh lastUpdateTime.
     */
    private String[] requestGroupNames;
    /**
     * Incremented on an unregistered-token error to limit how many times the token is
     * re-requested.
     */
    private int loopTime;
    private String appVersion = "";

    static {
        ReportUtil.a(-1404539801);
    }

    /**
     * With this constructor requestGroupNames stays null, so configsUpdate returns without saving
     * anything.
     */
    public ConfigDetailRequestListener() {
    }

    public ConfigDetailRequestListener(String[] requestGroupNames, int loopTime, String appVersion) {
        this.requestGroupNames = requestGroupNames;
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

        LogUtil.Logd("ConfigContainer", "init config action on data arrive");
        // Dequeued before the success check, so once a reply gets here the names can be sent again
        // by a later syncByDefault, whatever the outcome.
        ConfigStatusUtil.dequeue(null, requestGroupNames, null);

        if (response == null) {
            LogUtil.Loge("ConfigContainer", "init config request result is null!");
            return;
        }

        // Every failed API result is reported to UserTrackUtil with event 30001 and
        // "retCode::retMsg" before the code-specific handling.
        if (!response.isApiSuccess()) {
            String desc = response.getRetCode() + "::" + response.getRetMsg();
            UserTrackUtil.log("Page_ConfigCenter", 30001
                , "SyncConfigsFromApi", desc);
            String retCode = response.getRetCode();
            String errDesc;
            if ("MC_BIZ_UNREGISTER".equalsIgnoreCase(retCode)) {
                errDesc = "init config request fail,detail：" + "configToken is unregistered or has missed!";
                // Example: the first detail request has loopTime 0, so this becomes 1 and a new
                // token is requested with the same names. If that chain fails here again, loopTime
                // becomes 2 and the method returns without the error log below.
                loopTime++;
                if (loopTime < 2) {
                    LogUtil.Loge("ConfigContainer", "synConfigTokenRequest retry,loopTime:" + loopTime);
                    // The retry carries the names just dequeued, so syncByDefault can enqueue them
                    // again once the new token arrives.
                    ConfigTokenRequest.synConfigTokenRequest(requestGroupNames, loopTime, appVersion);
                } else {
                    return;
                }
            } else if ("MC_BIZ_NORESULTS".equalsIgnoreCase(retCode)) {
                errDesc = "init config request fail,detail：" + "there is no available result matched on server side!";
            } else if ("MC_BIZ_EXCEPTION".equalsIgnoreCase(retCode)) {
                errDesc = "init config request fail,detail：" + "there is something exception on server!";
            } else {
                errDesc = "init config request fail,detail：" + "unKnown error occured on server!";
            }
            LogUtil.Loge("ConfigContainer", errDesc + "; retError:" + desc);
            return;
        }
        try {
            BaseOutDo uclo =
                MtopConvert.mtopResponseToOutputDO(response, ConfigMtopResponse.class);
            String result = EntityHelper.getMtopResultDetail(uclo);
            Map<String, ValidConfig> configs = new HashMap<String, ValidConfig>();
            // An empty result still runs configsUpdate with an empty map, so the requested groups
            // get their lastUpdateTime refreshed.
            if (StringUtils.isEmpty(result)) {
                configsUpdate(configs);
                return;
            }
            LogUtil.Logd("ConfigContainer", "mtop result content:" + result);
            List<ConfigFile> cfgFiles = EntityHelper.result2CfgFileList(result);
            //无配置文件或者数据错误
            if (cfgFiles == null || cfgFiles.isEmpty()) {
                configsUpdate(configs);
                return;
            }
            //组装配置文件
            for (ConfigFile cfgFile : cfgFiles) {
                ValidConfig cfg = getConfigByConfigFile(cfgFile);
                if (cfg == null) {
                    // A file that failed CDN download, parsing or conversion is skipped; its
                    // receipt, if needed, was already sent.
                    continue;
                }
                // The same getConfigNameKey call is used in configsUpdate, so a returned config
                // and its requested name land on the same map key.
                String namekey = EntityHelper.getConfigNameKey(null, cfg.getConfigName());
                if (!StringUtils.isEmpty(namekey)) {
                    configs.put(namekey, cfg);
                    //记录配置文件成功日志
                    UserTrackUtil.log("Page_ConfigCenter", 29005, "SyncConfigsFromApi"
                        , null, null, "group=" + cfg.getConfigName() + ";version:"
                            + cfg.getVersion() + ";data=" + cfgFile.getData());
                }
            }
            configsUpdate(configs);
        } catch (Exception e) {
            // Parsing or conversion exceptions are logged by message only; configsUpdate is not
            // called on this path.
            LogUtil.Loge("ConfigContainer", e.getMessage());
        }

    }

    /**
     * 缓存配置文件到内存和本地磁盘。以及确保每个配置都有lastUpdateTime
     *
     * @param configs 配置信息
     */
    private void configsUpdate(Map<String, ValidConfig> configs) {
        //确保requestGroupNames都有缓存一项，缓存没有，更新lastUpdate
        if (requestGroupNames == null || requestGroupNames.length <= 0) {
            // Without requested names nothing is saved, even when configs holds entries.
            return;
        }
        //更新缓存（和已有配置比较）
        Map<String, ValidConfig> result = ConfigContainer.getInstance().getUpdatedConfigs(configs);
        // Only a non-empty result is pushed into memory; a null result is replaced by an empty map
        // so the loop below still runs.
        if (result == null) {
            result = new HashMap<String, ValidConfig>();
        } else if (!result.isEmpty()) {
            ConfigContainer.getInstance().setConfigs(result);
        }

        //确保每个配置都有lastUpdateTime
        Map<String, ValidConfig> saveConfigs = new HashMap<String, ValidConfig>();
        // saveConfigs starts with the changed configs and then gains timestamp-only entries.
        saveConfigs.putAll(result);
        long updateTime = System.currentTimeMillis();
        //lastUpdateTime
        for (String requestGroupName : requestGroupNames) {
            if (StringUtils.isBlank(requestGroupName)) {
                continue;
            }
            String nameKey = EntityHelper.getConfigNameKey(null, requestGroupName);
            if (StringUtils.isBlank(nameKey)) {
                continue;
            }
            // Example: groups "a" and "b" were requested and only "a" changed. Then "b" is read
            // from the container, given the current time as lastUpdateTime, and saved along with
            // "a". A group the container does not hold is left out.
            if (saveConfigs.get(nameKey) == null) {
                ValidConfig tmp = ConfigContainer.getInstance().getValidConfigByGroupName(requestGroupName);
                if (tmp != null) {
                    tmp.setLastUpdateTime(updateTime);
                    saveConfigs.put(nameKey, tmp);
                }
            }
        }
        //配置更新
        ConfigContainer.getInstance().saveConfigs2disk(saveConfigs);
    }

    /**
     * 通过xcmd详细数据组装配置文件
     */
    private ValidConfig getConfigByConfigFile(ConfigFile configFile) {
        if (configFile == null) {
            // The caller skips a null return.
            return null;
        }
        // The config value starts as null; the parsed key units are set further down.
        ValidConfig validConfig = new ValidConfig(configFile.getId(), configFile.getName(), null,
            configFile .getRefer(), configFile.getVersion(), configFile.getStatus());
        validConfig.setSyncPeriod(configFile.getSyncPeriod());
        Map<String, ValidConfigUnit> configKeyMap;
        String realValueL;
        try {
            String content;
            String filGid = configFile.getRefer();
            // With no refer the inline data is used; otherwise the content is downloaded from the
            // CDN in this callback thread.
            if (StringUtils.isEmpty(filGid)) {
                content = configFile.getData();
            } else {
                LogUtil.Logd("ConfigContainer", "get content from cdn:cfgName:" + configFile.getName() + ";refer:" + filGid);
                content = CdnResourceUtil.syncCdnResource(filGid, "SyncReferFromCdn");
                //cdn资源下载失败，回执处理
                if (null == content) {
                    ConfigReceiptRequest.doReceipt(configFile, "CDN_FILE_DOWNLOAD_FAILED");
                    // A failed download sends a failure receipt, when the status asks for one, and
                    // drops this file.
                    return null;
                }
            }
            // This branch only logs; the content is used unchanged either way.
            if (EntityHelper.isDefaultDecryptionNeeded(configFile.getStatus())) {
                LogUtil.Logd("ConfigContainer", "invoke security to decryption");
            }
            realValueL = content;
            configKeyMap = EntityHelper.getConfigKeyValueDetailByJson(realValueL);
            // Content that cannot be parsed into key units gets a parse-failure receipt and the
            // file is dropped.
            if (configKeyMap == null) {
                //内容解析异常，回执处理
                ConfigReceiptRequest.doReceipt(configFile, "CDN_FILE_PARSE_FAILED");
                return null;
            }
            //配置文件组装
            validConfig.setKcfgWithTimerMap(configKeyMap);
            //如果需要回执，成功的回执处理
            ConfigReceiptRequest.doReceipt(configFile, null);
            return validConfig;

        } catch (Exception ex) {
            // Unexpected exceptions drop the file without sending any receipt.
            LogUtil.Loge("ConfigContainer", "getConfigByConfigFile failed,cfgName:" + configFile.getName(), ex);
            return null;
        }

    }

}
