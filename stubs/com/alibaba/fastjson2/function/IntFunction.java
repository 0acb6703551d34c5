// Replacement for fastjson2's int-argument function type (a).
package com.alibaba.fastjson2.function;

public interface IntFunction<R> {
    R a(int value);
}
