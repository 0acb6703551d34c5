/*
 * Creates threads for an executor, each named with the prefix and a running count and given the
 * same priority.
 */
package com.alibaba.ability.utils

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamingThreadFactory @JvmOverloads constructor(
    private val prefix: String,
    private val priority: Int = Thread.NORM_PRIORITY,
) : ThreadFactory {

    private val counter: AtomicInteger = AtomicInteger(0)

    override fun newThread(r: Runnable): Thread =
        Thread(r).apply {
            setPriority(this@NamingThreadFactory.priority)
            // incrementAndGet is atomic, so concurrent calls still get distinct numbers starting
            // at 1; prefix "io" gives io-1, io-2 and so on.
            name = "${prefix}-${counter.incrementAndGet()}"
        }

}
