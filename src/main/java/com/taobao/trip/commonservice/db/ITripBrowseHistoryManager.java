/*
 * Declares storage of BrowseHistoryBean entries: add or update one, read them all back, and
 * release.
 */
package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.BrowseHistoryBean;
import java.util.List;

public interface ITripBrowseHistoryManager {

    void release();

    void addOrUpdateBrowseHistoryBean(BrowseHistoryBean browseHistoryBean);

    List<BrowseHistoryBean> getAllBrowseHistoryBean();
}
