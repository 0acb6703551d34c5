// Replacement for the cross-process call library's receiver that creates an object for another process with a
// constructor and keeps it under the object's id.
package com.taobao.aipc.core.receiver.impl;

import com.taobao.aipc.core.wrapper.MethodWrapper;
import com.taobao.aipc.core.wrapper.ObjectWrapper;
import com.taobao.aipc.core.wrapper.ParameterWrapper;
import com.taobao.aipc.exception.IPCException;

import java.lang.reflect.Constructor;

public class InstanceCreatingReceiver extends ReflectiveReceiver {
    private Constructor<?> constructor;

    public InstanceCreatingReceiver(ObjectWrapper objectWrapper) throws IPCException {
        super(objectWrapper);
    }

    @Override
    public void setMethod(MethodWrapper methodWrapper, ParameterWrapper[] parameterWrappers) throws IPCException {
        constructor = findConstructor(parameterWrappers);
    }

    @Override
    public Object invokeMethod() throws IPCException {
        try {
            objectCenter.putObject(objectWrapper.getTimeStamp(), constructor.newInstance(getArgs()));
        } catch (Exception e) {
            throw new IPCException(21, e);
        }
        return null;
    }
}
