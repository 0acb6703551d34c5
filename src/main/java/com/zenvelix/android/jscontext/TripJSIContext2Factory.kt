/*
 * Builds a TripJSIContext2 on a thread that has a Looper. It first runs an initializer class by
 * reflection, then creates an engine with a random name and a context named from the prefix. If
 * context creation fails, the engine is disposed before throwing.
 */
package com.zenvelix.android.jscontext

import android.content.Context
import android.os.Bundle
import android.os.Looper

import androidx.annotation.WorkerThread

import com.alibaba.jsi.standard.JSEngine

import java.util.UUID

class TripJSIContext2Factory {

    @WorkerThread
    @JvmOverloads
    @Throws(Throwable::class)
    fun createTripJSIContext2(
        context: Context, contextNamePrefix: String? = null
    ): TripJSIContext2 {
        if (Looper.myLooper() == null) {
            throw UnsupportedOperationException("仅允许在创建过`Looper`的线程上使用JS引擎")
        }
        // Failures in loading, instantiating or invoking this class propagate to the caller.
        val bckgClazz = Class.forName("com.taobao.trip.launcher.startup.InitUcCoreWork")
        val instance = bckgClazz.newInstance()
        val method = bckgClazz.getDeclaredMethod("execute", Context::class.java)
        method.isAccessible = true
        method.invoke(instance, context)
        val bundle = Bundle().apply {
            putString("name", "JSEngine-" + UUID.randomUUID())
            putString("version", "1.0")
        }
        val engine = JSEngine.createInstance(context, bundle)
            ?: throw RuntimeException("引擎创建失败：创建`JSEngine`失败")
        // A null or blank prefix becomes "jsi_context", so null gives jsi_context-<random UUID>.
        val context = engine.createContext(
            (contextNamePrefix
                .takeIf { !it.isNullOrBlank() }
                ?: "jsi_context") + '-' + UUID.randomUUID()
        )
            ?: run {
                engine.dispose()
                throw RuntimeException("引擎创建失败：创建`JSContext`失败")
            }
        return TripJSIContext2(engine, context)
    }

}
