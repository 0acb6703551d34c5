package com.taobao.trip.common.app.tabaspage;

/**
 * Pages whose tabs are tracked as pages of their own; getSpmCnt gives the spm-cnt of the tab shown.
 */
public interface ITabAsPageTrackImpl {

    String getSpmCnt();
}
