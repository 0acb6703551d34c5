/*
 * Reports the outcome of an instant-patch step back through SlideLoad. Both callbacks look up the
 * ResultDO stored under the pod id that PodNameGetter gives for "instantpatch". When one is found,
 * they pass its statData, the digest of its first resource, a code of 0 on success or -1 on
 * failure, and the message. Method a forwards to SlideLoad's a and method b forwards to its b;
 * otherwise they are identical.
 */
package com.taobao.update.instantpatch.monitor;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.slide.api.SlideLoad;
import com.taobao.slide.model.ResultDO;
import com.taobao.update.adapter.SlideMonitor;
import com.taobao.update.datasource.UpdateConstant;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.datasource.slide.PodNameGetter;
import com.taobao.update.datasource.slide.SlideUpdater;

public class PatchSlideMonitor implements SlideMonitor {
    static {
        ReportUtil.a(-1131426585);
        ReportUtil.a(2039759036);
    }

    @Override
    public void a(boolean success, String msg) {
        String podId = PodNameGetter.a(UpdateDataSource.d).b("instantpatch");
        SlideUpdater updater = (SlideUpdater) UpdateDataSource.a().a(UpdateConstant.e);
        // Nothing is reported when the updater is not registered or holds no result for this pod.
        if (updater != null && updater.a().get(podId) != null) {
            ResultDO result = (ResultDO) updater.a().get(podId);
            if (result != null) {
                // Assumes the result lists at least one resource, since only the first digest is
                // sent. For example, success=false sends code -1.
                SlideLoad.a().a(result.statData, result.resources.get(0).digest, success ? 0 : -1, msg);
            }
        }
    }

    @Override
    public void b(boolean success, String msg) {
        String podId = PodNameGetter.a(UpdateDataSource.d).b("instantpatch");
        SlideUpdater updater = (SlideUpdater) UpdateDataSource.a().a(UpdateConstant.e);
        if (updater != null && updater.a().get(podId) != null) {
            ResultDO result = (ResultDO) updater.a().get(podId);
            if (result != null) {
                SlideLoad.a().b(result.statData, result.resources.get(0).digest, success ? 0 : -1, msg);
            }
        }
    }
}
