/*
 * Sends a MtopRequestTask through the Mtop SDK and reports the outcome to a NetResponseListener.
 * The task's data object is converted to an SDK request, and any task headers are merged into its
 * data parameters. The async call then finishes in CommonMtopListener, which maps the SDK response
 * into a NetResponse and parses the body into the task's output class.
 */
package com.taobao.alimama.net.core.request;

import com.taobao.alimama.net.core.response.NetResponse;
import com.taobao.alimama.net.core.response.NetResponseListener;
import com.taobao.alimama.net.core.task.AbsNetRequestTask;
import com.taobao.alimama.net.core.task.MtopRequestTask;
import com.taobao.utils.Global;

import java.util.HashMap;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * 使用Mtop发送请求
 */
public class MtopRequest extends AbsNetRequest {

    @Override
    public void send(AbsNetRequestTask task, NetResponseListener listener) {
        // Only MtopRequestTask is accepted; any other task type throws ClassCastException here.
        MtopRequestTask mtopTask = (MtopRequestTask) task;
        mtopsdk.mtop.domain.MtopRequest request = MtopConvert.inputDoToMtopRequest(mtopTask.getDataObject());
        if (mtopTask.getHeaders() != null && !mtopTask.getHeaders().isEmpty()) {
            if (request.dataParams == null) {
                request.dataParams = new HashMap<>();
            }
            // Header entries go into the data parameters, not HTTP headers, and overwrite
            // parameters with the same key. The data string is then rebuilt from the merged map so
            // that the added entries are included.
            request.dataParams.putAll(mtopTask.getHeaders());
            request.setData(ReflectUtil.convertMapToDataStr(request.dataParams));
        }
        Mtop.instance(Global.getApplication()).build(request, null).addListener(new CommonMtopListener(mtopTask, listener)).asyncRequest();
    }

    /**
     * 一般的Mtop结果回调监听
     */
    private class CommonMtopListener implements MtopCallback.MtopFinishListener {

        private final MtopRequestTask task;
        private final NetResponseListener listener;

        CommonMtopListener(MtopRequestTask task, NetResponseListener listener) {
            this.task = task;
            this.listener = listener;
        }

        @Override
        public void onFinished(MtopFinishEvent event, Object o) {
            MtopResponse response = event.getMtopResponse();
            NetResponse result = new NetResponse();
            result.retCode = response.getRetCode();
            result.retMsg = response.getRetMsg();
            // The body is parsed only on API success; otherwise data stays null while the code and
            // message are still copied.
            if (response.isApiSuccess()) {
                // 接口成功回调，对返回结果进行转换
                result.data = MtopConvert.jsonToOutputDO(response.getBytedata(), task.getOutputClass());
            }
            if (listener != null) {
                listener.onResponse(result);
            }
        }
    }
}
