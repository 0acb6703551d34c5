/*
 * Wraps a JS engine and context and binds them to the thread whose Looper exists at construction.
 * runSafely requires that thread for all work, and runSafelyOnJSThread posts work to it. close
 * fails pending futures before releasing the scope, context and engine.
 */
package com.zenvelix.android.jscontext

import android.os.Handler
import android.os.Looper

import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.JSEngine
import com.alibaba.jsi.standard.js.EngineScope

import java.util.concurrent.ConcurrentHashMap

import java9.util.concurrent.CompletableFuture

class TripJSIContext2 internal constructor(
    private val jsEngine: JSEngine,
    internal val jsContext: JSContext,
) {

    private val engineScope = EngineScope(jsEngine)
    /**
     * Throws NullPointerException on a thread without a Looper; the factory checks for one first.
     */
    private val handler: Handler = Handler(Looper.myLooper()!!)
    internal val ongoingFutureSet: ConcurrentHashMap<CompletableFuture<*>, Unit> =
        ConcurrentHashMap()

    /**
     * 销毁引擎
     */
    fun close() {
        runSafely { jsContext ->
            debugCheck(!jsContext.o()) { "引擎销毁失败：不要在`TripJSIContext2`对象销毁后继续进行操作" }
            // The keys are copied and the set cleared before completing, so callbacks that change
            // the set do not affect this loop.
            ongoingFutureSet.keys.toTypedArray().let {
                ongoingFutureSet.clear()
                it
            }.forEach {
                it.completeExceptionally(JSEngineDestroyInterruptionException("引擎销毁导致`JSPromise`中断"))
            }
            engineScope.b()
            jsContext.b()
            jsEngine.dispose()
        }
    }

    /**
     * @throws IllegalStateException 若在非`handler`所在的线程调用本方法
     */
    internal fun <T> runSafely(block: (jsContext: JSContext) -> T): T {
        if (handler.looper != Looper.myLooper()) {
            throw IllegalStateException("请在单一线程上使用`TripJSIContext2`")
        }
        debugCheck(!jsContext.o()) { "不要在`TripJSIContext2`对象销毁后继续进行操作" }
        return block(jsContext)
    }

    /**
     * 将需在JS线程执行的任务调度到JS线程上执行
     */
    internal fun runSafelyOnJSThread(block: (jsContext: JSContext) -> Unit) {
        // Callable from any thread; the block runs later on the handler's thread, and its result
        // is discarded.
        handler.post {
            if (!jsContext.o()) {
                runSafely { block(it) }
            }
        }
    }

}
