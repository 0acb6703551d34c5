// Replacement for the ad SDK's API call record: the interface method called and its arguments.
package com.taobao.alimama.api;

import java.lang.reflect.Method;

public class Transaction {
    private Method method;
    private Object[] args;

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public Object[] getArgs() {
        return args;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }
}
