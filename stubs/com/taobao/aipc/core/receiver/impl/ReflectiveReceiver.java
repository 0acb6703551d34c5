// Replacement for the shared part of the cross-process call library's receivers: finds the target class and the
// method or constructor a call names by name and parameter count, and invokes it with the resolved arguments.
package com.taobao.aipc.core.receiver.impl;

import com.taobao.aipc.core.receiver.Receiver;
import com.taobao.aipc.core.wrapper.MethodWrapper;
import com.taobao.aipc.core.wrapper.ObjectWrapper;
import com.taobao.aipc.core.wrapper.ParameterWrapper;
import com.taobao.aipc.exception.IPCException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

abstract class ReflectiveReceiver extends Receiver {
    protected final ObjectWrapper objectWrapper;
    protected final Class<?> targetClass;

    ReflectiveReceiver(ObjectWrapper objectWrapper) throws IPCException {
        super(objectWrapper);
        this.objectWrapper = objectWrapper;
        this.targetClass = typeCenter.getClassType(objectWrapper);
        if (targetClass == null) {
            throw new IPCException(16, "No class for " + objectWrapper.getObjectName());
        }
    }

    protected Method findMethod(MethodWrapper methodWrapper, ParameterWrapper[] parameters) throws IPCException {
        int count = parameters == null ? 0 : parameters.length;
        for (Method method : targetClass.getMethods()) {
            if (method.getName().equals(methodWrapper.getObjectName()) && method.getParameterTypes().length == count) {
                return method;
            }
        }
        throw new IPCException(17, "No method " + methodWrapper.getObjectName() + " in " + targetClass.getName());
    }

    protected Constructor<?> findConstructor(ParameterWrapper[] parameters) throws IPCException {
        int count = parameters == null ? 0 : parameters.length;
        for (Constructor<?> constructor : targetClass.getConstructors()) {
            if (constructor.getParameterTypes().length == count) {
                return constructor;
            }
        }
        throw new IPCException(18, "No constructor with " + count + " parameters in " + targetClass.getName());
    }

    protected Object invoke(Method method, Object target) throws IPCException {
        try {
            return method.invoke(target, getArgs());
        } catch (IllegalAccessException e) {
            throw new IPCException(19, e);
        } catch (InvocationTargetException e) {
            throw new IPCException(20, e.getCause() != null ? e.getCause() : e);
        }
    }
}
