// Replacement for fastjson2's supplier function type.
package com.alibaba.fastjson2.function;

public interface Supplier<T> {
    T get();
}
