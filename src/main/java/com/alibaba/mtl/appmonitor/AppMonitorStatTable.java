/*
 * A deprecated wrapper that binds a module name and a monitor point once and passes them to
 * AppMonitor. Callers can then register a dimension and measure schema and commit values without
 * repeating the two strings. Each method returns this for chaining. When the static $ipChange hook
 * is set, each method passes its arguments to ipc$dispatch with a method signature string and
 * returns that result instead of running its own body.
 */
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 报表统计的数据表
 */
@Deprecated
public class AppMonitorStatTable {
    public static transient volatile IpChange $ipChange;

    private String module;
    private String monitorPoint;

    static {
        ReportUtil.addClassCallTime(2032104278);
    }

    public AppMonitorStatTable(String module, String monitorPoint) {
        this.module = module;
        this.monitorPoint = monitorPoint;
    }

    public AppMonitorStatTable a(DimensionSet dimensions, MeasureSet measures, boolean clean) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((AppMonitorStatTable) change
                .ipc$dispatch("a.(Lcom/alibaba/mtl/appmonitor/model/DimensionSet;Lcom/alibaba/mtl/appmonitor/model/MeasureSet;Z)Lcom/alibaba/mtl/appmonitor/AppMonitorStatTable;",
                    new Object[]{this, dimensions, measures, clean}));
        }
        // The argument order differs from this method's signature: AppMonitor.register receives
        // measures before dimensions.
        AppMonitor.register(module, monitorPoint, measures, dimensions, clean);
        return this;
    }

    public AppMonitorStatTable a(DimensionValueSet dimensions, MeasureValueSet values) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((AppMonitorStatTable) change
                .ipc$dispatch("a.(Lcom/alibaba/mtl/appmonitor/model/DimensionValueSet;Lcom/alibaba/mtl/appmonitor/model/MeasureValueSet;)Lcom/alibaba/mtl/appmonitor/AppMonitorStatTable;",
                    new Object[]{this, dimensions, values}));
        }
        // Commits the given dimension values and measure values under the module and monitor point
        // fixed by the constructor.
        AppMonitor.Stat.commitStat(module, monitorPoint, dimensions, values);
        return this;
    }
}
