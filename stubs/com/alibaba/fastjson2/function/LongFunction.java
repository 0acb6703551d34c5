// Replacement for fastjson2's long-argument function type (b).
package com.alibaba.fastjson2.function;

public interface LongFunction<R> {
    R b(long value);
}
