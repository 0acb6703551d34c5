/*
 * Lookups of provinces, cities and areas by code, of a city by name, and of the child lists under
 * a parent code, plus a release call that ends use of the manager.
 */
package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.DivisionArea;
import com.taobao.trip.commonservice.db.bean.DivisionCity;
import com.taobao.trip.commonservice.db.bean.DivisionProvince;
import java.util.List;

public interface IDBDisivionCodeManager {

    DivisionProvince getProvinceByCode(String code);

    DivisionCity getCityByCode(String code);

    DivisionCity getCityByName(String name);

    DivisionArea getAreaByCode(String code);

    List<DivisionArea> getAreasWithCityCode(String cityCode);

    List<DivisionCity> getCitiesWithProvinceCode(String provinceCode);

    List<DivisionProvince> getAllProvinces();

    void release();
}
