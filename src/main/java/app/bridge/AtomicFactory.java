/*
 * Implements three fastjson2 function interfaces in one stateless class, so the same shared
 * objects can serve as counter constructors or as a stack-trace setter.
 */
package app.bridge;

import com.alibaba.fastjson2.function.BiConsumer;
import com.alibaba.fastjson2.function.IntFunction;
import com.alibaba.fastjson2.function.LongFunction;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

// 构建 AtomicInteger/AtomicLong，以及设置 Throwable 的堆栈
public final class AtomicFactory implements BiConsumer, LongFunction, IntFunction {

    public static final AtomicFactory intCounterFactory = new AtomicFactory(0);
    public static final AtomicFactory longCounterFactory = new AtomicFactory(1);
    public static final AtomicFactory stackTraceSetter = new AtomicFactory(2);

    public AtomicFactory(int kind) {
    }

    @Override
    public Object a(int number) {
        // Each call returns a separate counter, e.g. 5 gives an AtomicInteger holding 5.
        return new AtomicInteger(number);
    }

    /**
     * Both arguments are cast, so wrong types throw ClassCastException.
     */
    @Override
    public void accept(Object throwable, Object stackTrace) {
        ((Throwable) throwable).setStackTrace((StackTraceElement[]) stackTrace);
    }

    @Override
    public Object b(long number) {
        return new AtomicLong(number);
    }
}
