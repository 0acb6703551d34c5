/*
 * Forwards a JS function call to a native object by reflection. The JS arguments are converted to
 * native values, a public method is matched by name and argument count, it is invoked, and its
 * result is converted back to a JS value. The whole call runs under the host's thread check.
 * Failures are caught, wrapped in a JSException handed to the context, and the call returns
 * JSVoid.
 */
package com.zenvelix.android.jscontext

import com.alibaba.jsi.standard.js.Arguments
import com.alibaba.jsi.standard.js.JSCallback
import com.alibaba.jsi.standard.js.JSException
import com.alibaba.jsi.standard.js.JSValue
import com.alibaba.jsi.standard.js.JSVoid

import java.lang.reflect.Method

internal class JSExportImpl<T : Any>(
    private val host: TripJSIContext2,
    private val impl: T,
) : JSCallback() {

    /**
     * Takes the first public method, inherited ones included, with the same name and parameter
     * count; parameter types are not compared, so same-arity overloads resolve by getMethods
     * order.
     */
    @Throws(NoSuchMethodException::class)
    private fun findTargetMethod(name: String, args: List<Any?>): Method =
        impl.javaClass.methods.firstOrNull {
            it.name == name && it.parameterTypes.size == args.size
        } ?: throw NoSuchMethodException(
            "无法将JS方法调用转发到原生方法：无法为当前JS方法调用`$name(${
                args.map { it?.javaClass ?: "AnyClass" }.joinToString(separator = ", ")
            })`找到兼容的原生方法"
        )

    override fun onCallFunction(args: Arguments): JSValue =
        host.runSafely { jsContext ->
            val jsParams = args.b() ?: error("无法将JS方法调用转发到原生方法：无法获取有效的JS方法入参")
            try {
                val methodName = args.f()
                val nativeParams = jsParams.map { it.toValue(host) }.toTypedArray()
                val method = findTargetMethod(methodName, nativeParams.toList())
                method(impl, *nativeParams).toJSValue(host)
            } catch (t: Throwable) {
                // Crash拦截，直接返回undefined
                val e = JSException(jsContext, t.localizedMessage)
                jsContext.s(e)
                e.delete()
                JSVoid.j()
            } finally {
                // The JS parameter handles are deleted whether or not the call succeeded.
                jsParams.forEach { it.delete() }
            }
        }

}
