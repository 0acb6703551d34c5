// Replacement for fastjson2's consumer function type.
package com.alibaba.fastjson2.function;

public interface Consumer<T> {
    void accept(T t);
}
