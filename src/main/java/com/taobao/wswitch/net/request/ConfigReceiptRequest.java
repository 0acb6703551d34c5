/*
 * Sends delivery receipts for config groups to the server as async POST calls. Both doReceipt
 * overloads check the entity's status with EntityHelper.isReceiptedNeeded and return early when no
 * receipt is needed. Otherwise they build a ReceiptInfo stamped with the current time and pass it
 * to configReceiptRequest. That method adds the current token from ConfigContainer and sets
 * ReceiptRequestListener to handle the reply.
 */
package com.taobao.wswitch.net.request;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.ConfigFile;
import com.taobao.wswitch.model.ConfigReceiptInputDO;
import com.taobao.wswitch.model.ReceiptInfo;
import com.taobao.wswitch.model.XcmdGroupEntity;
import com.taobao.wswitch.util.EntityHelper;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.DefaultMtopCallback;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.MtopConvert;

/**
 * 配置结果回执请求类
 */
public class ConfigReceiptRequest {

    static {
        ReportUtil.a(-1580926398);
    }

    /**
     * 回执处理
     *
     * @param cfgFile 回执信息
     */
    public static synchronized void configReceiptRequest(ReceiptInfo cfgFile) {
        // Mtop接口请求
        ConfigReceiptInputDO cfgReceiptInputDO =
            new ConfigReceiptInputDO(cfgFile.getG(), cfgFile.getV() != null ? String.valueOf(cfgFile.getV()) : null,
                ConfigContainer.getInstance().getTokenValue(), cfgFile.getI() != null ? String.valueOf(cfgFile.getI())
                    : null, cfgFile.getE());

        // The input above sends version and id as strings, or null when unset, along with the
        // group name and the return code.
        MtopRequest request = MtopConvert.inputDoToMtopRequest(cfgReceiptInputDO);
        MtopNetworkProp prop = new MtopNetworkProp();
        prop.setMethod(MethodEnum.POST);
        MtopProxy mtopProxy = new MtopProxy(request, prop, null, null);
        mtopProxy.setContext(new Object());
        // 设置请求的回调
        DefaultMtopCallback ctrl = new ReceiptRequestListener(cfgFile);
        mtopProxy.setCallback(ctrl);
        // The synchronized lock only covers building and queuing the call. The reply arrives later
        // in ReceiptRequestListener, which hands failed receipts back to ReceiptUtil for the next
        // detail request.
        mtopProxy.asyncApiCall();
    }

    /**
     * Overload for XcmdGroupEntity; the version is converted with EntityHelper.toLong using null
     * as the fallback.
     */
    public static void doReceipt(XcmdGroupEntity groupEntity, String retCode) {
        if (!EntityHelper.isReceiptedNeeded(groupEntity.getS())) {
            return;
        }
        ReceiptInfo info = new ReceiptInfo(groupEntity.getG(), EntityHelper.toLong(groupEntity.getV(), null),
            Long.valueOf(System.currentTimeMillis()), Long.valueOf(groupEntity.getI()), retCode);
        ConfigReceiptRequest.configReceiptRequest(info);

    }

    /**
     * Overload for downloaded config files. retCode null reports success; otherwise it carries a
     * failure code such as the CDN download or parse codes used by ConfigDetailRequestListener.
     */
    public static void doReceipt(ConfigFile cfgFile, String retCode) {
        if (!EntityHelper.isReceiptedNeeded(cfgFile.getStatus())) {
            return;
        }
        ReceiptInfo info = new ReceiptInfo(cfgFile.getName(), Long.valueOf(cfgFile.getVersion()),
            Long.valueOf(System.currentTimeMillis()), cfgFile.getId(), retCode);
        ConfigReceiptRequest.configReceiptRequest(info);
    }
}
