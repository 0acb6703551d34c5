// Replacement for the cross-process call library's receiver that calls a static method of a utility class.
package com.taobao.aipc.core.receiver.impl;

import com.taobao.aipc.core.wrapper.MethodWrapper;
import com.taobao.aipc.core.wrapper.ObjectWrapper;
import com.taobao.aipc.core.wrapper.ParameterWrapper;
import com.taobao.aipc.exception.IPCException;

import java.lang.reflect.Method;

public class UtilityReceiver extends ReflectiveReceiver {
    private Method method;

    public UtilityReceiver(ObjectWrapper objectWrapper) throws IPCException {
        super(objectWrapper);
    }

    @Override
    public void setMethod(MethodWrapper methodWrapper, ParameterWrapper[] parameterWrappers) throws IPCException {
        method = findMethod(methodWrapper, parameterWrappers);
    }

    @Override
    public Object invokeMethod() throws IPCException {
        return invoke(method, null);
    }
}
