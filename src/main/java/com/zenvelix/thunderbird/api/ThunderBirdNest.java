package com.zenvelix.thunderbird.api;

import java.util.List;

/**
 * ThunderBirdNest
 */
public interface ThunderBirdNest {

    /**
     * 提供拦截器
     *
     * @return 拦截器集合
     */
    List<ITBInterceptor> supplyInterceptors();
}
