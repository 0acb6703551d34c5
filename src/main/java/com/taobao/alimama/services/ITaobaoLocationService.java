/*
 * Service contract that supplies location data as a TBLocationDTO.
 */
package com.taobao.alimama.services;

import com.taobao.location.common.TBLocationDTO;

public interface ITaobaoLocationService extends IBaseService {
    /**
     * 获取Location数据
     *
     * @return Location
     */
    TBLocationDTO getLocation();
}
