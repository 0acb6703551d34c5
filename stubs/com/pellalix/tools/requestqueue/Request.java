// Replacement for the pellalix request queue's request: an id, its action and callback, a timeout in milliseconds and the strategies.
package com.pellalix.tools.requestqueue;

import com.pellalix.tools.requestqueue.strategy.CallbackStrategy;
import com.pellalix.tools.requestqueue.strategy.ExecuteStrategy;
import com.pellalix.tools.requestqueue.strategy.ThreadStrategy;

public class Request<T extends Response> {
    private final String id;
    private final RequestAction<T> action;
    private final Callback<T> callback;
    private long timeout;
    private ThreadStrategy threadStrategy = ThreadStrategy.THREAD;
    private CallbackStrategy callbackStrategy = CallbackStrategy.LIST;
    private ExecuteStrategy executeStrategy = ExecuteStrategy.USE_OLD;

    public Request(String id, long timeout, RequestAction<T> action, Callback<T> callback) {
        this.id = id;
        this.timeout = timeout;
        this.action = action;
        this.callback = callback;
    }

    public String getID() {
        return id;
    }

    public RequestAction<T> getAction() {
        return action;
    }

    public Callback<T> getCallback() {
        return callback;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public ThreadStrategy getThreadStrategy() {
        return threadStrategy;
    }

    public void setThreadStrategy(ThreadStrategy threadStrategy) {
        this.threadStrategy = threadStrategy;
    }

    public CallbackStrategy getCallbackStrategy() {
        return callbackStrategy;
    }

    public void setCallbackStrategy(CallbackStrategy callbackStrategy) {
        this.callbackStrategy = callbackStrategy;
    }

    public ExecuteStrategy getExecuteStrategy() {
        return executeStrategy;
    }

    public void setExecuteStrategy(ExecuteStrategy executeStrategy) {
        this.executeStrategy = executeStrategy;
    }
}
