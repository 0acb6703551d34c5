package com.taobao.trip.watchmen.api.protection;

/**
 * Protection
 * 保护动作。
 */
public interface Protection {
    /**
     * 执行保护动作
     */
    void protect();
}
