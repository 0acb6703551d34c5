package com.zenvelix.android.so;

/**
 * SOx 加载服务
 */
public interface Remoter {
}
