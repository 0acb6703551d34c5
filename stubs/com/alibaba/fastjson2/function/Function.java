// Replacement for fastjson2's function type.
package com.alibaba.fastjson2.function;

public interface Function<T, R> {
    R apply(T t);
}
