/*
 * Answers hashCode, equals and toString for dynamic proxies by identity; every other method
 * returns null unless a subclass overrides invoke.
 */
package com.zenvelix.android.jscontext

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * 领域对象动态代理默认方法处理器
 */
internal open class ObjectInvocationHandler : InvocationHandler {

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        if (method == objectHashCodeMethod) {
            return System.identityHashCode(proxy)
        } else if (method == objectEqualsMethod) {
            // single() throws unless exactly one argument is passed; otherwise equals is true only
            // for the same proxy instance.
            return proxy === args?.single()
        } else if (method == objectToStringMethod) {
            return "${proxy.javaClass.name}@${Integer.toHexString(System.identityHashCode(proxy))}"
        }
        return null
    }

}
