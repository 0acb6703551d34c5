package com.alibaba.mtl.appmonitor.model;

/**
 * Generic interface that declares no methods.
 */
public interface IMerge<T> {
}
