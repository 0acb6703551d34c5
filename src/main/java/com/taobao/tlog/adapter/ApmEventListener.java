/*
 * On APM event 1, saves pending log statistics, then uploads earlier days' record files, queued in
 * that order.
 */
package com.taobao.tlog.adapter;

import com.taobao.application.common.Apm;

final class ApmEventListener implements Apm.OnApmEventListener {

    @Override
    public void onEvent(int eventId) {
        if (eventId == 1) {
            TLogAnalysis.saveRecords();
            TLogAnalysis.uploadRecords();
        }
    }

}
