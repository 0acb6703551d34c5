/*
 * Declares the province and university store: batch insert a raw list, then list provinces and
 * universities by province or key.
 */
package com.taobao.trip.commonservice.db;

import java.util.List;

public interface ITripProvinceUniversityManager {

    boolean batchInsertUniversityList(List list);

    List<String> selectAllProvinceList();

    List<String> selectProvinceListBySearchKey(String searchKey);

    List<String> selectUniversityListByProvince(String province);

    List<String> selectUniversityListBySearchKey(String searchKey, String province);

    void release();
}
