package com.alibaba.dinamicx.listener;

/**
 * 引擎生命周期监听
 */
public interface EngineLifeCycleListener {
}
