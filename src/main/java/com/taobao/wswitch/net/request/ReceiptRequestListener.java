/*
 * Handles the reply to one receipt call. A successful reply is only logged. A failed API result
 * gives the ReceiptInfo back to ReceiptUtil, and ConfigDetaiInitRequest attaches the pending
 * receipts to its next detail request.
 */
package com.taobao.wswitch.net.request;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wswitch.model.ReceiptInfo;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.ReceiptUtil;

import mtopsdk.mtop.common.DefaultMtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 配置手里回执请求回调类
 */
class ReceiptRequestListener extends DefaultMtopCallback {

    /**
     * The receipt that was sent, kept so it can be re-queued on failure.
     */
    private ReceiptInfo receiptInfo;

    static {
        ReportUtil.a(-585244172);
    }

    public ReceiptRequestListener(ReceiptInfo cfgFile) {
        this.receiptInfo = cfgFile;
    }

    @Override
    public void onFinished(MtopFinishEvent finishEvent, Object object) {
        super.onFinished(finishEvent, object);
        MtopResponse response = null;
        if (finishEvent == null || finishEvent.getMtopResponse() == null) {
            LogUtil.Loge("ConfigContainer", "invalid MtopFinishEvent or MtopResponse ");
            // A missing event or response is only logged; the receipt is not re-queued.
            return;
        }
        response = finishEvent.getMtopResponse();

        LogUtil.Logd("ConfigContainer", "XcmdReceiptRequest onFinished");
        if (response.isApiSuccess()) {
            LogUtil.Logd("ConfigContainer", "xcmd detail receipt success!");
            return;
        } else {
            LogUtil.Logd("ConfigContainer", "xcmd result receipt fail,detail:"
                    + response.getRetCode()
                    + ","
                    + response.getRetMsg());
            // Only a reply the server marked as failed puts the receipt back in ReceiptUtil.
            ReceiptUtil.addReceipt(receiptInfo);
        }
    }
}
