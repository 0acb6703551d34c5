package mivevan.android.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request to a FusionService actor: service and actor names, params, and once handled either the
 * response data or an error. The callback hears each state change on the main thread.
 */
public class FusionMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final int STATE_ORIGIN = 0;
    private static final int STATE_START = 1;
    private static final int STATE_FINISH = 2;
    private static final int STATE_FAILED = 3;
    private static final int STATE_CANCEL = 4;

    /**
     * The error code a message carries until an actor gives it a response or an error.
     */
    private static final int ERROR_NO_RESPONSE = 10;

    /**
     * A message still waiting for a thread after this long fails with code 7.
     */
    private static final long WAITING_TIMEOUT = 60 * 1000;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * How a message reached the bus: from a page url, a native call or a bridge call.
     */
    public enum SCHEME {
        Page,
        Native,
        Bridge,
        Unknow
    }

    private String service;
    private String actor;
    protected Map<String, Object> mParams = new HashMap<String, Object>();
    private Object responseData;
    private int errorCode = ERROR_NO_RESPONSE;
    private String errorMsg;
    private String errorDesp;
    private String errorDesc1;
    private String errorDesc2;
    private SCHEME scheme = SCHEME.Unknow;
    private String callback;
    private boolean supportJson = true;
    private long timeouts;
    private int[] animations;
    private String pageName;
    private Map<String, List<String>> responseHeaders;
    private transient Context context;
    private volatile int state = STATE_ORIGIN;
    private List<FusionMessage> subMessages;
    private transient FusionCallBack fusionCallBack;

    public FusionMessage() {
    }

    public FusionMessage(String service, String actor) {
        this.service = service;
        this.actor = actor;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setServiceAndActor(String service, String actor) {
        this.service = service;
        this.actor = actor;
    }

    public Object getParam(String key) {
        return mParams.get(key);
    }

    public void setParam(String key, Object value) {
        mParams.put(key, value);
    }

    public boolean containParam(String key) {
        return mParams.containsKey(key);
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    public void setParams(JSONObject params) {
        if (params != null) {
            mParams.putAll(params);
        }
    }

    /**
     * The string is a JSON object whose entries become params.
     */
    public void setParams(String json) {
        if (!TextUtils.isEmpty(json)) {
            setParams(JSON.parseObject(json));
        }
    }

    public String getParamsForJsonString() {
        return JSON.toJSONString(mParams);
    }

    public SCHEME getScheme() {
        return scheme;
    }

    public void setScheme(SCHEME scheme) {
        this.scheme = scheme;
    }

    /**
     * Name of the page callback that receives the result of a page-scheme message.
     */
    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setSupportJson(boolean supportJson) {
        this.supportJson = supportJson;
    }

    /**
     * Request timeout in milliseconds; 0 keeps the network layer's default.
     */
    public void setTimeouts(long timeouts) {
        this.timeouts = timeouts;
    }

    public int[] getAnimations() {
        return animations;
    }

    /**
     * Enter, exit, pop-enter and pop-exit animations of the page a page-scheme message opens.
     */
    public void setAnimations(int enter, int exit, int popEnter, int popExit) {
        this.animations = new int[]{enter, exit, popEnter, popExit};
    }

    public String getPageName() {
        return pageName;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Map<String, List<String>> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    /**
     * Sub-messages run after this one succeeds, in the order they were added.
     */
    public void addSubMessage(FusionMessage message) {
        if (subMessages == null) {
            subMessages = new ArrayList<FusionMessage>();
        }
        subMessages.add(message);
    }

    @SuppressWarnings("unchecked")
    public <T extends FusionMessage> List<T> getSubMessage() {
        return (List<T>) subMessages;
    }

    public FusionCallBack getFusionCallBack() {
        return fusionCallBack;
    }

    public void setFusionCallBack(FusionCallBack fusionCallBack) {
        this.fusionCallBack = fusionCallBack;
    }

    public Object getResponseData() {
        return responseData;
    }

    /**
     * Finishes the message and tells the callback's onFinish, unless it was cancelled.
     */
    public void setResponseData(Object responseData) {
        this.responseData = responseData;
        if (state == STATE_CANCEL) {
            return;
        }
        state = STATE_FINISH;
        errorCode = 0;
        final FusionCallBack callBack = fusionCallBack;
        if (callBack != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFinish(FusionMessage.this);
                }
            });
        }
    }

    /**
     * Fails the message and tells the callback's onFailed, unless it was cancelled.
     */
    public void setError(int errorCode, String errorMsg, String errorDesp) {
        setErrorWithoutNotify(errorCode, errorMsg, errorDesp);
        if (state == STATE_CANCEL) {
            return;
        }
        final FusionCallBack callBack = fusionCallBack;
        if (callBack != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailed(FusionMessage.this);
                }
            });
        }
    }

    /**
     * Fails the message without telling the callback.
     */
    public void setErrorWithoutNotify(int errorCode, String errorMsg, String errorDesp) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.errorDesp = errorDesp;
        if (state != STATE_CANCEL) {
            state = STATE_FAILED;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorDesp() {
        return errorDesp;
    }

    public String getErrorDesc1() {
        return errorDesc1;
    }

    public void setErrorDesc1(String errorDesc1) {
        this.errorDesc1 = errorDesc1;
    }

    public String getErrorDesc2() {
        return errorDesc2;
    }

    public void setErrorDesc2(String errorDesc2) {
        this.errorDesc2 = errorDesc2;
    }

    /**
     * Puts a message about to be sent back to its first state, so it can be sent again.
     */
    public void setOriginState() {
        state = STATE_ORIGIN;
        errorCode = ERROR_NO_RESPONSE;
        errorMsg = null;
        errorDesp = null;
        responseData = null;
    }

    /**
     * Marks the message as being handled and tells the callback's onStart.
     */
    public void start() {
        if (state != STATE_ORIGIN) {
            return;
        }
        state = STATE_START;
        final FusionCallBack callBack = fusionCallBack;
        if (callBack != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
        }
    }

    /**
     * A cancelled message is not handled any more; its callback hears only onCancel.
     */
    public void cancel() {
        if (state == STATE_CANCEL) {
            return;
        }
        state = STATE_CANCEL;
        final FusionCallBack callBack = fusionCallBack;
        if (callBack != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onCancel();
                }
            });
        }
    }

    public boolean isCancel() {
        return state == STATE_CANCEL;
    }

    public boolean isFailed() {
        return state == STATE_FAILED;
    }

    /**
     * Fails the message with code 7 if no thread has started it WAITING_TIMEOUT after dispatch.
     */
    public static void waitingMessageTimeouts(final FusionMessage message) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (message.state == STATE_ORIGIN) {
                    message.setError(7, "system error", "waiting timeout");
                }
            }
        }, WAITING_TIMEOUT);
    }
}
