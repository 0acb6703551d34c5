/*
 * Location service that serves a cached location from TBLocationClient without blocking the
 * caller. Construction schedules a background read of the cached location on BackgroundExecutor,
 * and the Runnable writes the result into the volatile location field through the static
 * setCachedLocation. getLocation returns whatever that field holds at that moment, so it can
 * return null until a read finishes, and each null result schedules another read.
 */
package com.taobao.alimama.services.impl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.alimama.services.IBaseService;
import com.taobao.alimama.services.ITaobaoLocationService;
import com.taobao.alimama.threads.BackgroundExecutor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.location.client.TBLocationClient;
import com.taobao.location.common.TBLocationDTO;

public class TaobaoLocationService implements ITaobaoLocationService {
    public static transient volatile IpChange $ipChange;
    /**
     * Volatile so that a value written on the background thread is seen by callers of getLocation.
     */
    private volatile TBLocationDTO location;

    static {
        ReportUtil.a(83476184);
        ReportUtil.a(349547358);
    }

    /**
     * Static writer that the anonymous Runnable uses to set the private field; it returns the
     * value it stored.
     */
    public static TBLocationDTO setCachedLocation(TaobaoLocationService service, TBLocationDTO location) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (TBLocationDTO) ipChange.ipc$dispatch("a.(Lcom/taobao/alimama/services/impl/TaobaoLocationService;Lcom/taobao/location/common/TBLocationDTO;)Lcom/taobao/location/common/TBLocationDTO;", new Object[]{service, location});
        }
        service.location = location;
        return location;
    }

    public TaobaoLocationService() {
        loadCachedLocation();
    }

    @Override // com.taobao.alimama.services.IBaseService
    public String a() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this}));
        }
        return IBaseService.Names.SERVICE_TAOBAO_LOCATION.name();
    }

    @Override // com.taobao.alimama.services.ITaobaoLocationService
    public TBLocationDTO getLocation() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (TBLocationDTO) ipChange.ipc$dispatch("b.()Lcom/taobao/location/common/TBLocationDTO;", new Object[]{this});
        }
        // The read is queued but not awaited, so this call still returns null and a later call
        // sees the new value. If the cache itself yields null, every call keeps queueing reads.
        if (this.location == null) {
            loadCachedLocation();
        }
        return this.location;
    }

    private void loadCachedLocation() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            BackgroundExecutor.execute(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        TaobaoLocationService.setCachedLocation(TaobaoLocationService.this, TBLocationClient.getCacheLocation());
                    } else {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    }
                }
            });
        } else {
            ipChange.ipc$dispatch("c.()V", new Object[]{this});
        }
    }
}
