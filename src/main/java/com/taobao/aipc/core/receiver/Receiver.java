/*
 * Base for receivers that run an incoming call in this process. invoke first passes the method and
 * raw parameters to setMethod, then turns each ParameterWrapper into a live argument. It then runs
 * invokeMethod and packs the result and any out-flagged arguments into a Reply. Interface
 * parameters become dynamic proxies that route calls through IPCCallbackInvocationHandler and are
 * registered with IPCCallbackRecycle under the callback name and index. Context parameters become
 * AIPC's context, and the rest are deserialized.
 */
package com.taobao.aipc.core.receiver;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.aipc.AIPC;
import com.taobao.aipc.core.channel.IPCCallbackInvocationHandler;
import com.taobao.aipc.core.entity.Reply;
import com.taobao.aipc.core.wrapper.MethodWrapper;
import com.taobao.aipc.core.wrapper.ObjectWrapper;
import com.taobao.aipc.core.wrapper.ParameterWrapper;
import com.taobao.aipc.exception.IPCException;
import com.taobao.aipc.utils.IPCCallbackRecycle;
import com.taobao.aipc.utils.ObjectCenter;
import com.taobao.aipc.utils.SerializeUtils;
import com.taobao.aipc.utils.TypeCenter;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

public abstract class Receiver implements IReceiver {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.reportClassLoad(1395234336);
        ReportUtil.reportClassLoad(-1945129113);
    }

    /**
     * Process-wide singletons shared by every receiver.
     */
    public static final ObjectCenter objectCenter = ObjectCenter.getInstance();
    public static final TypeCenter typeCenter = TypeCenter.getInstance();
    public static final IPCCallbackRecycle callbackRecycle = IPCCallbackRecycle.getInstance();

    private String name;
    /**
     * Arguments built by the latest resolveArguments; null when params was null.
     */
    private Object[] args;

    public Receiver(ObjectWrapper object) {
        name = object.getObjectName();
    }

    public String getName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (java.lang.String)ipChange.ipc$dispatch("b.()Ljava/lang/String;", new Object[]{this});
        }
        return name;
    }

    public Object[] getArgs() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Object[])ipChange.ipc$dispatch("c.()[Ljava/lang/Object;", new Object[]{this});
        }
        return args;
    }

    /**
     * The proxy implements only the given interface and carries the callback name and argument
     * index, so each call on it can be matched to the caller's original callback argument.
     */
    private Object createCallbackProxy(Class<?> type, int index, String callbackName) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ipChange.ipc$dispatch("a.(Ljava/lang/Class;ILjava/lang/String;)Ljava/lang/Object;", new Object[]{this, type, new Integer(index), callbackName});
        }
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type},
                new IPCCallbackInvocationHandler(callbackName, index));
    }

    /**
     * Registers the return type of every public method, including inherited ones, with TypeCenter
     * before a proxy for the interface is created.
     */
    private static void registerReturnTypes(Class<?> caller) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/Class;)V", new Object[]{caller});
            return;
        }
        Method[] mts = caller.getMethods();
        for (Method mt : mts) {
            typeCenter.register(mt.getReturnType());
        }
    }

    /**
     * Replaces args with one entry per wrapper. For example, take params [null, interface wrapper,
     * value wrapper with outFlag 1]. The result is args[0] null, args[1] a registered proxy and
     * args[2] the decoded value, with 2 added to outputIndexes.
     */
    private void resolveArguments(String callbackName, ParameterWrapper[] params, ArrayList<Integer> outputIndexes)
            throws IPCException {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;[Lcom/taobao/aipc/core/wrapper/ParameterWrapper;Ljava/util/ArrayList;)V", new Object[]{this, callbackName, params, outputIndexes});
            return;
        }
        if (params == null) {
            args = null;
            return;
        }
        args = new Object[params.length];
        for (int i = 0; i < args.length; i++) {
            ParameterWrapper parameter = params[i];
            if (parameter == null) {
                args[i] = null;
            } else {
                Class<?> type = typeCenter.getClassType(parameter);
                // Checked before the Context and decode cases, so an interface parameter is never
                // deserialized.
                if (type != null && type.isInterface()) {
                    registerReturnTypes(type);
                    args[i] = createCallbackProxy(type, i, callbackName);
                    callbackRecycle.register(args[i], callbackName, i);
                } else if (type != null && Context.class.isAssignableFrom(type)) {
                    args[i] = AIPC.getContext();
                } else {
                    byte[] data = parameter.getData();
                    if (data == null) {
                        args[i] = null;
                    } else {
                        // Only non-null, deserialized values can become outputs; proxies, Context
                        // and null data are never echoed back.
                        if (parameter.getOutFlag() != 0) {
                            outputIndexes.add(i);
                        }
                        args[i] = SerializeUtils.decode(data, type);
                    }
                }
            }
        }
    }

    /**
     * Resolves the arguments, invokes the target method and wraps the result in a reply.
     */
    public final Reply invoke(String callbackName, MethodWrapper method, ParameterWrapper[] params)
            throws IPCException {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (com.taobao.aipc.core.entity.Reply)ipChange.ipc$dispatch("a.(Ljava/lang/String;Lcom/taobao/aipc/core/wrapper/MethodWrapper;[Lcom/taobao/aipc/core/wrapper/ParameterWrapper;)Lcom/taobao/aipc/core/entity/Reply;", new Object[]{this, callbackName, method, params});
        }
        ArrayList<Integer> outputIndexes = new ArrayList<Integer>();
        // setMethod receives the raw wrappers before args exists. invokeMethod runs only after
        // resolveArguments has filled args.
        setMethod(method, params);
        resolveArguments(callbackName, params, outputIndexes);
        Object returnObject = invokeMethod();
        Reply reply;
        // A null return, including void methods, becomes code -1 with message "void", which
        // Reply.isSuccess treats as success.
        if (returnObject == null) {
            reply = Reply.obtainError(-1, "void");
        } else {
            reply = Reply.obtain(new ParameterWrapper(returnObject));
        }

        // make out results.
        if (!outputIndexes.isEmpty()) {
            ParameterWrapper[] outputs = new ParameterWrapper[outputIndexes.size()];
            for (int index = 0; index < outputs.length; index++) {
                outputs[index] = new ParameterWrapper(args[outputIndexes.get(index)]);
            }
            reply.setParameterWrappers(outputs);
        }

        return reply;
    }
}
