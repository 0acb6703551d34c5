// Replacement for the cross-process call library's receiver that calls a method of an object kept for another
// process.
package com.taobao.aipc.core.receiver.impl;

import com.taobao.aipc.core.wrapper.MethodWrapper;
import com.taobao.aipc.core.wrapper.ObjectWrapper;
import com.taobao.aipc.core.wrapper.ParameterWrapper;
import com.taobao.aipc.exception.IPCException;

import java.lang.reflect.Method;

public class ObjectReceiver extends ReflectiveReceiver {
    private Method method;

    public ObjectReceiver(ObjectWrapper objectWrapper) throws IPCException {
        super(objectWrapper);
    }

    @Override
    public void setMethod(MethodWrapper methodWrapper, ParameterWrapper[] parameterWrappers) throws IPCException {
        method = findMethod(methodWrapper, parameterWrappers);
    }

    @Override
    public Object invokeMethod() throws IPCException {
        Object target = objectCenter.getObject(objectWrapper.getTimeStamp());
        if (target == null) {
            throw new IPCException(22, "Object " + objectWrapper.getTimeStamp() + " is gone");
        }
        return invoke(method, target);
    }
}
