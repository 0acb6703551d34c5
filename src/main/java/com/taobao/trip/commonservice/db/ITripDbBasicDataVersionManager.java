/*
 * Declares reads of a database version string and of every BasicDataVersion row.
 */
package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.BasicDataVersion;
import java.util.List;

public interface ITripDbBasicDataVersionManager {

    String selectDbVersion();

    List<BasicDataVersion> selectAllBizType();
}
