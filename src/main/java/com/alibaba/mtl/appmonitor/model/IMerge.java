package com.alibaba.mtl.appmonitor.model;

/**
 * Generic interface for values that fold another value of the same type into themselves.
 */
public interface IMerge<T> {
    void merge(T t);
}
