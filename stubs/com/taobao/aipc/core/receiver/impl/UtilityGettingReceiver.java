// Replacement for the cross-process call library's receiver that makes a utility class known: it only checks that
// the class exists (done when the receiver is made) and runs nothing.
package com.taobao.aipc.core.receiver.impl;

import com.taobao.aipc.core.wrapper.MethodWrapper;
import com.taobao.aipc.core.wrapper.ObjectWrapper;
import com.taobao.aipc.core.wrapper.ParameterWrapper;
import com.taobao.aipc.exception.IPCException;

public class UtilityGettingReceiver extends ReflectiveReceiver {

    public UtilityGettingReceiver(ObjectWrapper objectWrapper) throws IPCException {
        super(objectWrapper);
    }

    @Override
    public void setMethod(MethodWrapper methodWrapper, ParameterWrapper[] parameterWrappers) {
    }

    @Override
    public Object invokeMethod() {
        return null;
    }
}
