/*
 * Handles netbus response messages on whatever looper the handler is bound to. handleMessage sends
 * what codes 3 and 4 to checkResponse and passes true for code 4, which it logs as an offline
 * cached response. checkResponse takes the TMNetHandlerParam from msg.obj and picks the
 * original-mtop branch or the ordinary one from the flag stored in that param. Both branches check
 * API success, start login on an invalid session unless the request handles sessions itself, and
 * put a readable retMsg on the network error code.
 */
package com.tmall.wireless.netbus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.netbus.netListener.ITMMtopDefaultListener;
import com.tmall.wireless.netbus.netListener.TMMtopListener;
import com.tmall.wireless.netbus.netListener.TMOriginalMtopListener;
import com.tmall.wireless.netbus.netListener.login.NetLoginManager;
import com.tmall.wireless.netbus.util.TMNetConstant;
import com.tmall.wireless.netbus.util.TMNetUtil;

/**
 * 网络模块handler
 */
public class TMNetHandler extends Handler {

    static {
        ReportUtil.a(-1546704069);
    }

    public TMNetHandler(Looper looper) {
        super(looper);
    }

    /**
     * Handler's no-argument constructor binds to the calling thread's looper, so this must run on
     * a thread that has one.
     */
    public TMNetHandler() {
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any other what code matches no case and is ignored.
        switch (msg.what) {
            case 3:
                checkResponse(msg);
                break;
            case 4:
                TMNetUtil.logDebug("netbus mtop response cached offline");
                checkResponse(msg, true);
                break;
        }
    }

    /**
     * 结果处理
     */
    public static void checkResponse(Message msg, boolean... online) {
        // msg.obj must be a TMNetHandlerParam; any other object throws ClassCastException here,
        // before the try block.
        TMNetHandlerParam param = (TMNetHandlerParam) msg.obj;
        try {
            if (!param.isOriginalMtop()) {
                // The varargs array is passed on whole, so code 3 (no flag) and code 4 (true)
                // reach the branch unchanged.
                handleMtopResponse(param, online);
            } else {
                handleOriginalMtopResponse(param, online);
            }
        } catch (Exception e) {
            TMNetUtil.logError("checkNeedAutoReflectResponse" + e.getMessage());
            param.mtopResponse.getResponseCode();
        }
    }

    private static void handleOriginalMtopResponse(TMNetHandlerParam param, boolean... online) {
        TMOriginalMtopListener listener = (TMOriginalMtopListener) param.listener;
        boolean isSuccess = true;

        //离线消息不会校验api执行是否成功
        if (online == null || online.length <= 0 || online[0] == false) {
            if (!param.mtopResponse.isApiSuccess()) {
                isSuccess = false;
            }
        }

        if (!isSuccess) {
            // Failure causes are tested in order: invalid session, then system error codes, then
            // the network error code, then anything else.
            if (param.mtopResponse.isSessionInvalid()) {
                handleSessionInvalid(param, listener);
                param.mtopResponse.getResponseCode();
            } else if (TMNetUtil.isSystemErrorCode(param.mtopResponse.getRetCode())) {
                param.mtopResponse.getResponseCode();
            } else if (param.mtopResponse.getRetCode().equals(TMNetConstant.networkErrorCode)) {
                // Replaces the server message with a user-facing hint to check network settings,
                // so later reads of retMsg return it.
                param.mtopResponse.setRetMsg("亲，网络有问题哦，请检查网络设置");
                param.mtopResponse.getResponseCode();
                param.mtopResponse.getRetMsg();
            } else {
                param.mtopResponse.getResponseCode();
                param.mtopResponse.getRetMsg();
            }
        }
    }

    private static void handleSessionInvalid(TMNetHandlerParam param, ITMMtopDefaultListener listener) {
        // Login starts only when the request does not ask to handle an invalid session by itself.
        if (!param.mRequest.getIsNeedHandleSessionselfly()) {
            NetLoginManager.login(param.mContext);
        }
    }


    private static void handleMtopResponse(TMNetHandlerParam param, boolean... online) {
        TMMtopListener listener = (TMMtopListener) param.listener;

        //离线消息不会校验api执行是否成功
        if (online != null && online.length > 0 && online[0] == true) {
            param.mtopResponse.toString();
            return;
        } else if (param.mtopResponse.isApiSuccess()) {
            // When an output class is set, the parsed bean is already in mJsonReflectBean, built
            // when the param was constructed.
            if (param.mOutPutClassType != null) {
                //自动反射
            } else {
                param.mtopResponse.getDataJsonObject();
                return;
            }
        } else if (param.mtopResponse.isSessionInvalid()) {
            handleSessionInvalid(param, listener);
            param.mtopResponse.getResponseCode();
            return;
        } else if (TMNetUtil.isSystemErrorCode(param.mtopResponse.getRetCode())) {
            param.mtopResponse.getResponseCode();
            TMNetUtil.getErrorMessage(param.mtopResponse.getRetCode());
            return;
        } else if (param.mtopResponse.getRetCode().equals(TMNetConstant.networkErrorCode)) {
            param.mtopResponse.setRetMsg("亲，网络有问题哦，请检查网络设置");
            param.mtopResponse.getResponseCode();
            param.mtopResponse.getRetMsg();
            return;
        } else {
            param.mtopResponse.getResponseCode();
            param.mtopResponse.getRetMsg();
            return;
        }
    }
}
