/*
 * Bridges Java values and a TripJSIContext2 JS engine in both directions: it runs scripts, exposes
 * JS globals to Java through interface proxies, publishes Java interface implementations as JS
 * globals, and converts values recursively. toJSValue and toValue are the core converters.
 * evaluate, get and set build on them, and the CompletableFuture and JSPromise overloads carry
 * asynchronous results across through a helper script and JS callbacks. Most bodies run inside
 * runSafely, which supplies the jsContext they use. Engine handles used along the way are deleted
 * in finally blocks, while a handle a function returns is left for its caller to delete.
 */
package com.zenvelix.android.jscontext

import com.alibaba.jsi.standard.js.Arguments
import com.alibaba.jsi.standard.js.JSArray
import com.alibaba.jsi.standard.js.JSBoolean
import com.alibaba.jsi.standard.js.JSCallback
import com.alibaba.jsi.standard.js.JSException
import com.alibaba.jsi.standard.js.JSFunction
import com.alibaba.jsi.standard.js.JSMap
import com.alibaba.jsi.standard.js.JSNumber
import com.alibaba.jsi.standard.js.JSObject
import com.alibaba.jsi.standard.js.JSPromise
import com.alibaba.jsi.standard.js.JSSet
import com.alibaba.jsi.standard.js.JSString
import com.alibaba.jsi.standard.js.JSValue
import com.alibaba.jsi.standard.js.JSVoid
import com.alibaba.jsi.standard.js.Template
import com.taobao.trip.common.util.Utils
import mivevan.android.context.StaticContext
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java9.util.concurrent.CompletableFuture

/**
 * Resolved once when the file loads, from java.lang.Object, so these lookups never fail at run
 * time.
 */
@JvmField
internal val objectHashCodeMethod: Method = Any::class.java.getDeclaredMethod("hashCode")
@JvmField
internal val objectEqualsMethod: Method = Any::class.java.getDeclaredMethod("equals", Any::class.java)
@JvmField
internal val objectToStringMethod: Method = Any::class.java.getDeclaredMethod("toString")

// Only enforced on debuggable builds
internal fun debugCheck(value: Boolean, lazyMessage: () -> Any) {
    // lazyMessage runs only when the check fails on a build where Utils.isDebugable is true;
    // elsewhere a false value is ignored and the caller carries on.
    if (Utils.isDebugable(StaticContext.getContext()) && !value) {
        throw IllegalStateException(lazyMessage().toString())
    }
}

/**
 * Returns the raw JSValue without deleting it, so the caller owns it; CompletableFuture.toJSValue,
 * for example, deletes its result array in its own finally.
 */
@JvmOverloads
fun TripJSIContext2.evaluate(script: String, file: String? = null): JSValue = this.runSafely { jsContext ->
    debugCheck(script.isNotBlank()) { "执行JS代码失败：使用`evaluate`方法执行无效的js代码" }
    val result: JSValue? = jsContext.c(script, file)
    val exception: JSException? = jsContext.f()
    // A pending exception only aborts the call when e(jsContext) yields a non-null message; that
    // message becomes the RuntimeException text.
    exception?.e(jsContext)?.also { errorMessage ->
        throw RuntimeException(errorMessage)
    }
    // A null result with no reported exception is still treated as a failure.
    result ?: throw IllegalStateException("执行JS代码失败：请检查当前引擎状态")
}

/**
 * JS > Java
 */
@Suppress("UNCHECKED_CAST")
fun <T> TripJSIContext2.get(name: String, clazz: Class<T>): T {
    // These checks run when get is called, before any proxy exists, so a bad interface fails at
    // once rather than on its first method call.
    check(clazz.isInterface) { "无法获取JS对象的原生映射：仅允许向`TripJSIContext2`对象中注入接口" }
    check(clazz.interfaces.isEmpty()) { "无法获取JS对象的原生映射：向`TripJSIContext2`对象中注入的接口不可继承自其他接口" }
    // Calls other than Object's own methods are forwarded to the same-named method of the global JS object `name`
    return Proxy.newProxyInstance(clazz.classLoader, arrayOf<Class<*>>(clazz), object : ObjectInvocationHandler() {
        // A non-null value from the base handler is returned as is; only a null result falls
        // through to the JS lookup below.
        override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? = super.invoke(proxy, method, args) ?: this@get.runSafely { jsContext ->
            val globalObject: JSObject = jsContext.m() ?: throw UnsupportedOperationException("无法将原生方法的调用转发到JS方法：`TripJSIContext2`已经销毁")
            var obj: JSObject? = null
            var m: JSFunction? = null
            var argArray: Array<JSValue>? = null
            try {
                obj = globalObject.l(jsContext, name) as? JSObject ?: throw UnsupportedOperationException("无法将原生方法的调用转发到JS方法：无法从`globalObject`中获取对象: $name")
                // The JS function is matched by Java method name alone, so overloads of one name
                // all reach the same JS function.
                m = obj.l(jsContext, method.name) as? JSFunction ?: throw UnsupportedOperationException("无法将原生方法的调用转发到JS方法：无法从js对象`$name`中获取方法: ${method.name}")
                // A call with no arguments gives args == null, so argArray stays null.
                argArray = args?.map { it.toJSValue(this@get) }?.toTypedArray()
                // The result passes through toValue, so JS numbers come back as the types h() or
                // j() return and arrays as Array; if that type doesn't fit the interface's return
                // type, the proxy throws ClassCastException.
                val result: JSValue = m.u(jsContext, obj, argArray) ?: throw UnsupportedOperationException("无法将原生方法的调用转发到JS方法：执行JS方法后无法获取有效的`JSValue`对象")
                try {
                    result.toValue(this@get)
                } finally {
                    result.delete()
                }
            } finally {
                // Deletes every handle obtained in the try, on success and on failure alike.
                globalObject.delete()
                obj?.delete()
                m?.delete()
                argArray?.forEach { it.delete() }
            }
        }
    }) as T
}

/**
 * Java > JS
 */
fun <T> TripJSIContext2.set(name: String, clazz: Class<T>, value: T?): Unit = this.runSafely { jsContext ->
    check(clazz.isInterface) { "注册or移除原生对象失败：仅允许向`TripJSIContext2`对象中注入接口" }
    // Unlike get, these checks run inside runSafely.
    check(clazz.interfaces.isEmpty()) { "注册or移除原生对象失败：向`TripJSIContext2`对象中注入的接口不可继承自其他接口" }

    val globalObject: JSObject = jsContext.m() ?: throw UnsupportedOperationException("注册or移除原生对象失败：`TripJSIContext2`已经销毁")
    var template: Template? = null
    var obj: JSValue? = null
    try {
        // A null value deletes the binding instead of installing one.
        if (value == null) {
            // Remove the object from the global scope
            if (globalObject.q(jsContext, name)) return@runSafely
            throw UnsupportedOperationException("注册or移除原生对象失败：无法移除`$name`对象")
        }

        // The returning paths inside this try still pass through the finally below, so the global
        // object, template and created object are released on every path.
        template = Template.d()
        // Add the methods of the interface to the template
        for (method in clazz.methods) {
            // clazz.methods covers only this interface's public methods here, since
            // super-interfaces are rejected above; overloaded methods pass the same name to c more
            // than once.
            if (!template.c(method.name, 0)) throw UnsupportedOperationException("注册or移除原生对象失败：无法添加`${method.name}`方法")
        }

        // Embedding interface methods into JS
        obj = template.g(jsContext, JSExportImpl(this@set, value))
        // Add the object to the global scope
        if (globalObject.s(jsContext, name, obj)) return@runSafely
        throw UnsupportedOperationException("注册or移除原生对象失败：无法移除`$name`对象")
    } finally {
        globalObject.delete()
        obj?.delete()
        template?.delete()
    }
}

/**
 * Map native data types in Java to JavaScript data types
 */
@Throws(UnsupportedOperationException::class)
fun <T> T?.toJSValue(host: TripJSIContext2): JSValue = host.runSafely { jsContext ->
    when (val value = this@toJSValue) {
        // Only Int and Double count as numbers; Long, Float, Short and similar values reach the
        // else branch and throw.
        null -> JSVoid()
        is Int -> JSNumber(value)
        is Double -> JSNumber(value)
        is Boolean -> JSBoolean(value)
        is String -> JSString(value)
        is Array<*> -> {
            // Elements are converted first, recursively, e.g. arrayOf(1, "a") gives a JSNumber and
            // a JSString that are then passed together to a single push call.
            val jsList: List<JSValue> = value.map { it.toJSValue(host) }
            try {
                val array = JSArray(jsContext)
                val method: JSFunction = array.l(jsContext, "push") as? JSFunction ?: throw UnsupportedOperationException("无法将`Array`实例转换为`JSArray`实例：获取`push`方法失败")
                try {
                    // The push call is made with the array itself where get passes its target
                    // object, and only a null return is treated as failure.
                    if (method.u(jsContext, array, jsList.toTypedArray()) == null) throw UnsupportedOperationException("无法将`Array`实例转换为`JSArray`实例：调用`push`方法失败")
                } finally {
                    method.delete()
                }
                // The array handle itself is returned undeleted for the caller to own.
                array
            } finally {
                // The element handles are deleted whether push succeeded or threw.
                jsList.forEach { item -> item.delete() }
            }
        }

        is List<*> -> value.toTypedArray().toJSValue(host)
        is Map<*, *> -> JSMap(jsContext).also { map ->
            value.forEach { (k, v) ->
                var kJSValue: JSValue? = null
                // Each key and value is converted and released within its own entry, so at most
                // two element handles are alive at a time.
                var vJSValue: JSValue? = null
                try {
                    kJSValue = k.toJSValue(host)
                    vJSValue = v.toJSValue(host)
                    if (!map.v(jsContext, kJSValue, vJSValue)) throw UnsupportedOperationException("无法将`Map`实例转换为`JSMap`实例：添加元素失败")
                } finally {
                    kJSValue?.delete()
                    vJSValue?.delete()
                }
            }
        }

        is Set<*> -> JSSet(jsContext).also { set ->
            value.forEach {
                // Same per-element pattern as the Map branch, with only a value per entry.
                var vJSValue: JSValue? = null
                try {
                    vJSValue = it.toJSValue(host)
                    if (!set.u(jsContext, vJSValue)) throw UnsupportedOperationException("无法将`Set`实例转换为`JSSet`实例：添加元素失败")
                } finally {
                    vJSValue?.delete()
                }
            }
        }

        is CompletableFuture<*> -> value.toJSValue(host)
        else -> throw UnsupportedOperationException("无法将原生变量映射为`JSValue`实例：不支持的类型$value")
    }
}

/**
 * Map JavaScript data types in JavaScript to native data types in Java
 */
@Throws(UnsupportedOperationException::class)
fun JSValue.toValue(host: TripJSIContext2): Any? = host.runSafely { jsContext ->
    when (val value = this@toValue) {
        is JSVoid -> null
        is JSNumber -> if (value.i()) value.h() else value.j()
        is JSBoolean -> value.i()
        is JSString -> value.h()
        is JSArray -> mutableListOf<Any?>().also { list ->
            val length: Int = value.u(jsContext)
            // Each element is fetched by index, converted recursively and deleted before the next,
            // so nested JS arrays become nested Arrays.
            repeat(length) {
                val item: JSValue = value.k(jsContext, it) ?: throw UnsupportedOperationException("无法将`JSArray`实例转换为`Array`实例：获取第`$it`个元素失败")
                try {
                    list.add(item.toValue(host))
                } finally {
                    item.delete()
                }
            }
        }.toTypedArray()

        is JSMap -> {
            // u(jsContext) gives a flat value that the JSArray branch turns into an Array.
            val entryArray: JSValue = value.u(jsContext) ?: throw UnsupportedOperationException("无法将`JSMap`实例转换为`Map`实例：获取`entryArray`失败")
            val entries: Array<*> = try {
                entryArray.toValue(host) as Array<*>
            } finally {
                entryArray.delete()
            }
            // Example: entries [k1, v1, k2, v2] has size 4, passes this check, and the grouping
            // below yields {k1=v1, k2=v2}.
            check(entries.size % 2 == 0) { "无法将`JSMap`实例转换为`Map`实例：获取到的`entryArray`长度不为偶数" }
            // Even positions hold the keys, odd positions the values
            entries.mapIndexed { index, item -> index to item }
                .groupBy { it.first % 2 }
                .let { grouped ->
                    val keys = grouped[0].orEmpty().map { it.second }
                    // orEmpty covers an empty JS map, whose entry array has no elements and so
                    // forms no groups, giving an empty Map.
                    val values = grouped[1].orEmpty().map { it.second }
                    check(keys.size == values.size) { "无法将`JSMap`实例转换为`Map`实例：从`entryArray`中解析出的键值数量不等" }
                    // If two keys are equal after conversion, toMap keeps the later value.
                    keys.zip(values).toMap()
                }
        }

        is JSSet -> {
            // The set is turned into an array value first, so its elements go through the JSArray
            // branch before toSet.
            val array: JSValue = value.v(jsContext) ?: throw UnsupportedOperationException("无法将`JSSet`实例转换为`Set`实例：转换为`JSArray`失败")
            try {
                (array.toValue(host) as Array<*>).toSet()
            } finally {
                array.delete()
            }
        }

        is JSPromise -> value.toValue(host)
        else -> throw UnsupportedOperationException("无法将`JSValue`实例映射为原生变量：不支持的类型${value.javaClass}")
    }
}

/**
 * Unlike evaluate, this deletes the raw result in finally, even when an exception is thrown, and
 * hands back only the converted value.
 */
@Suppress("UNCHECKED_CAST")
@JvmName("evaluate")
@JvmOverloads
fun <T> TripJSIContext2.evaluateAs(script: String, file: String? = null): T = this.runSafely { jsContext ->
    debugCheck(script.isNotBlank()) { "执行JS代码失败：使用`evaluate`方法执行无效的js代码" }
    val result: JSValue? = jsContext.c(script, file)
    try {
        val exception: JSException? = jsContext.f()
        exception?.e(jsContext)?.also { errorMessage ->
            throw RuntimeException(errorMessage)
        }

        (result ?: throw IllegalStateException("执行JS代码失败：请检查当前引擎状态")).toValue(this@evaluateAs) as T
    } finally {
        result?.delete()
    }
}

/**
 * The script returns the promise at index 0 and its resolve and reject functions at indices 1 and
 * 2; the two function handles outlive this call and are kept until the future completes.
 */
fun CompletableFuture<*>.toJSValue(host: TripJSIContext2): JSValue = host.runSafely { jsContext ->
    val resultArray: JSValue = host.evaluate(
        """
(() => {
    let resolver
    let rejecter
    const promise = new Promise((resolve, reject) => {
        resolver = resolve
        rejecter = reject
    })
    return [promise, resolver, rejecter]
})()
"""
    )

    var resolve: JSFunction? = null
    var reject: JSFunction? = null
    try {
        // A non-array result fails here and is still released by the finally below.
        if (resultArray !is JSArray) throw UnsupportedOperationException("无法创建`Promise`实例，返回类型错误：不为`Array`")
        resolve = resultArray.k(jsContext, 1) as? JSFunction ?: throw UnsupportedOperationException("无法创建`Promise`实例，返回类型错误：不含`resolve`")
        reject = resultArray.k(jsContext, 2) as? JSFunction ?: throw UnsupportedOperationException("无法创建`Promise`实例，返回类型错误：不含`reject`")

        // Only one of the two callbacks runs for a given outcome, which is why each deletes both
        // function handles.
        this.thenAccept { rst: Any? ->
            host.runSafelyOnJSThread { jsContext ->
                var resolvedValue: JSValue? = null
                try {
                    resolvedValue = rst.toJSValue(host)
                    resolve!!.u(jsContext, resolve, arrayOf(resolvedValue))
                } finally {
                    resolvedValue?.delete()
                    // Whichever completion callback runs deletes both handles, the one it called
                    // and the one left unused. On the normal path this function never deletes them.
                    resolve!!.delete()
                    reject!!.delete()
                }
            }
        }.exceptionally { ex: Throwable ->
            host.runSafelyOnJSThread { jsContext ->
                var exceptionValue: JSValue? = null
                try {
                    // A null localized message converts to JSVoid, so the promise is rejected with
                    // that value.
                    exceptionValue = ex.localizedMessage.toJSValue(host)
                    reject!!.u(jsContext, reject, arrayOf(exceptionValue))
                } finally {
                    exceptionValue?.delete()
                    reject!!.delete()
                    resolve!!.delete()
                }
            }
            // Returning null completes the stage made by exceptionally normally, with a null
            // value.
            null
        }

        // The promise handle is returned to the caller, while the array holding it is deleted in
        // the finally.
        resultArray.k(jsContext, 0) ?: throw UnsupportedOperationException("无法创建`Promise`实例，返回类型错误：不含`Promise`")
    } catch (e: Throwable) {
        // Releases both function handles if setup fails, then rethrows the original error.
        resolve?.delete()
        reject?.delete()
        throw e
    } finally {
        // Runs on every path; the elements taken out with k were obtained separately and keep
        // their own handles.
        resultArray.delete()
    }
}

/**
 * The state read from x(jsContext) selects the branch: 2 gives an already completed future, 3 an
 * already failed one, and 1 attaches callbacks that settle the future later; any other state
 * throws.
 */
fun JSPromise.toValue(host: TripJSIContext2): CompletableFuture<*> = host.runSafely { jsContext ->
    when (this@toValue.x(jsContext)) {
        2 -> this@toValue.w(jsContext)?.let {
            try {
                CompletableFuture.completedFuture(it.toValue(host))
            } finally {
                it.delete()
            }
        } ?: throw UnsupportedOperationException("无法将`JSPromise`实例转换为`CompletableFuture`实例：无法从已成功的`Promise`实例中获取结果")

        3 -> this@toValue.w(jsContext)?.let {
            val errorMessage = try {
                // The message from g is used as the RuntimeException text of the failed future.
                it.g(jsContext)
            } finally {
                it.delete()
            }
            CompletableFuture.failedFuture<Any?>(RuntimeException(errorMessage))
        } ?: throw UnsupportedOperationException("无法将`JSPromise`实例转换为`CompletableFuture`实例：无法从已失败的`Promise`实例中获取原因")

        1 -> {
            val future: CompletableFuture<Any?> = CompletableFuture<Any?>()
            // The callback name is unique per future and moment, in the form "__<identity
            // hash>__<millis>__then__".
            val thenCallback = JSFunction(jsContext, object : JSCallback() {
                override fun onCallFunction(args: Arguments?): JSValue {
                    val givenValue = args?.d(0)
                    // If conversion fails, the future is not completed here; instead a JSException
                    // built from the error message is passed to s.
                    runCatching {
                        val result = givenValue?.toValue(host)
                        future.complete(result)
                    }.getOrElse { e ->
                        runCatching {
                            val exception = JSException(jsContext, e.localizedMessage)
                            jsContext.s(exception)
                            exception.delete()
                        }.onFailure {
                            // givenValue is released before rethrowing, so it is not leaked when
                            // reporting the error also fails.
                            givenValue?.delete()
                            throw it
                        }
                    }
                    givenValue?.delete()
                    return JSVoid()
                }
            }, "__${System.identityHashCode(future)}__${System.currentTimeMillis()}__then__")
            var thenPromise: JSPromise? = null
            var catchedPromise: JSValue? = null
            var catchCallback: JSFunction? = null
            try {
                // The catch callback is attached to the promise returned here, not to the original
                // one.
                thenPromise = this@toValue.v(jsContext, thenCallback) ?: throw UnsupportedOperationException("无法将`JSPromise`实例转换为`CompletableFuture`实例：`then`方法调用失败")
                catchCallback = JSFunction(jsContext, object : JSCallback() {
                    override fun onCallFunction(args: Arguments?): JSValue {
                        val givenValue: JSValue? = args?.d(0)
                        runCatching {
                            // A missing first argument, or a null result from g, falls back to a
                            // fixed message so the future always fails with some text.
                            val errorMessage: String = givenValue?.g(jsContext) ?: "无法从`JSPromise`中获取到有效的异常信息"
                            future.completeExceptionally(RuntimeException(errorMessage))
                        }.getOrElse { e ->
                            runCatching {
                                val exception: JSException = JSException(jsContext, e.localizedMessage).also {
                                    jsContext.s(it)
                                }
                                exception.delete()
                            }.onFailure {
                                givenValue?.delete()
                                throw it
                            }
                        }
                        givenValue?.delete()
                        return JSVoid()
                    }
                }, "__${System.identityHashCode(future)}__${System.currentTimeMillis()}__catch__")
                catchedPromise = thenPromise.u(jsContext, catchCallback) ?: throw UnsupportedOperationException("无法将`JSPromise`实例转换为`CompletableFuture`实例：`catch`方法调用失败")
            } finally {
                // Deletes the callback and promise handles as soon as they are wired up, on
                // success and on failure.
                thenCallback.delete()
                thenPromise?.delete()
                catchCallback?.delete()
                catchedPromise?.delete()
            }
            // Held in `ongoingFutureSet` until the future completes
            host.ongoingFutureSet[future] = Unit
            // The entry is removed on either outcome, success or failure, so the set only holds
            // futures that are still pending.
            future.whenComplete { _, _ ->
                host.ongoingFutureSet.remove(future)
            }
        }

        else -> throw IllegalStateException("无法将`JSPromise`实例转换为`CompletableFuture`实例：Promise状态异常")
    }
}
