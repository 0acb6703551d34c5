package com.alibaba.androidimonkey.listener;

/**
 * 当前monkey模式
 */
public interface OnMonkeyModeListener {

    /**
     * 当前模式
     */
    String getMonkeyMode();

}
