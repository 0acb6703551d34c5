// Replacement for the cross-process call library's receiver that gets an object for another process from a static
// getter and keeps it under the object's id.
package com.taobao.aipc.core.receiver.impl;

import com.taobao.aipc.core.wrapper.MethodWrapper;
import com.taobao.aipc.core.wrapper.ObjectWrapper;
import com.taobao.aipc.core.wrapper.ParameterWrapper;
import com.taobao.aipc.exception.IPCException;

import java.lang.reflect.Method;

public class InstanceGettingReceiver extends ReflectiveReceiver {
    private Method method;

    public InstanceGettingReceiver(ObjectWrapper objectWrapper) throws IPCException {
        super(objectWrapper);
    }

    @Override
    public void setMethod(MethodWrapper methodWrapper, ParameterWrapper[] parameterWrappers) throws IPCException {
        method = findMethod(methodWrapper, parameterWrappers);
    }

    @Override
    public Object invokeMethod() throws IPCException {
        objectCenter.putObject(objectWrapper.getTimeStamp(), invoke(method, null));
        return null;
    }
}
