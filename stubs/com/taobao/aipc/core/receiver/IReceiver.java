// Replacement for the cross-process call library's receiver interface: picks the method a call names and runs it.
package com.taobao.aipc.core.receiver;

import com.taobao.aipc.core.wrapper.MethodWrapper;
import com.taobao.aipc.core.wrapper.ParameterWrapper;
import com.taobao.aipc.exception.IPCException;

public interface IReceiver {

    void setMethod(MethodWrapper methodWrapper, ParameterWrapper[] parameterWrappers) throws IPCException;

    Object invokeMethod() throws IPCException;
}
