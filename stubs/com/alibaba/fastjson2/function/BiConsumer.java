// Replacement for fastjson2's two-argument consumer function type.
package com.alibaba.fastjson2.function;

public interface BiConsumer<T, U> {
    void accept(T t, U u);
}
