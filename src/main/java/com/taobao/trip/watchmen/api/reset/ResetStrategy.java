package com.taobao.trip.watchmen.api.reset;

import java.io.Serializable;

/**
 * ResetStrategy
 * 重置策略。
 */
public interface ResetStrategy extends Serializable {
    /**
     * 检查是否应该重置
     *
     * @return 是否应该重置
     */
    boolean reset();
}
