/*
 * Parameters for one Mtop call: the input data object, the class its response body is parsed into,
 * and optional entries that MtopRequest merges into the request's data parameters. Success means
 * the code "SUCCESS", and failure means one of two SDK network error codes.
 */
package com.taobao.alimama.net.core.task;

import com.taobao.alimama.net.core.state.NetRequestRetryPolicy;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 使用Mtop网络库的Task
 */
public class MtopRequestTask extends AbsNetRequestTask {

    // SDK定义的Mtop错误码（网络错误）
    private static final List NETWORK_ERRORS = Arrays.asList(new String[]{"ANDROID_SYS_NO_NETWORK", "ANDROID_SYS_NETWORK_ERROR"});

    private IMTOPDataObject dataObject;

    private Class<?> outputClass;

    private Map<String, String> headers;

    /**
     * Leaves headers null, so MtopRequest sends the data object without merging anything.
     */
    public MtopRequestTask(String tag, NetRequestRetryPolicy retryPolicy, IMTOPDataObject dataObject, Class<?> cls) {
        super(tag, retryPolicy);
        this.dataObject = dataObject;
        this.outputClass = cls;
        this.headers = null;
    }

    public MtopRequestTask(String tag, NetRequestRetryPolicy retryPolicy, IMTOPDataObject dataObject, Map<String, String> headers, Class<?> cls) {
        super(tag, retryPolicy);
        this.dataObject = dataObject;
        this.outputClass = cls;
        // The caller's map is kept as is, not copied, so later changes to it reach the request.
        this.headers = headers;
    }

    @Override
    public boolean isSuccessCode(String retCode) {
        return "SUCCESS".equals(retCode);
    }

    @Override
    public boolean isFailureCode(String retCode) {
        // Any code outside the two network errors, other than "SUCCESS", counts as neither success
        // nor failure.
        return NETWORK_ERRORS.contains(retCode);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public IMTOPDataObject getDataObject() {
        return dataObject;
    }

    public Class<?> getOutputClass() {
        return outputClass;
    }
}
