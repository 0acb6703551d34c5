/*
 * Holds an app's name, version and package name as a plain data object. Each setter stores its
 * argument and returns this, so calls can be chained. Each getter returns the stored field, which
 * stays null until it is set.
 */
package com.alibaba.androidimonkey.datacollect.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AppInfoDO {

    /**
     * Static hook shared by every instance. When it is non-null, each accessor forwards its call
     * to ipc$dispatch with a method key and its arguments and returns that result in place of
     * reading or writing the field.
     */
    public static transient volatile IpChange $ipChange;

	private String appName;
	private String appVersion;
	private String packageName;

    static {
        // Runs once when the class loads and passes a fixed constant to ReportUtil.a.
        ReportUtil.a(-1501843740);
    }

	public String getAppName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this});
        }
        return appName;
    }

	/**
	 * Returning this lets a caller build a full object in one expression, for example new
	 * AppInfoDO().setAppName(n).setAppVersion(v).setPackageName(p).
	 */
	public AppInfoDO setAppName(String appName) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (AppInfoDO) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Lcom/alibaba/androidimonkey/datacollect/model/AppInfoDO;", new Object[]{this, appName});
        }
        this.appName = appName;
		return this;
	}

	public String getAppVersion() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("b.()Ljava/lang/String;", new Object[]{this});
        }
        return appVersion;
    }

	public AppInfoDO setAppVersion(String appVersion) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (AppInfoDO) ipChange.ipc$dispatch("b.(Ljava/lang/String;)Lcom/alibaba/androidimonkey/datacollect/model/AppInfoDO;", new Object[]{this, appVersion});
        }
        this.appVersion = appVersion;
		return this;
	}

	public String getPackageName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("c.()Ljava/lang/String;", new Object[]{this});
        }
        return packageName;
    }

	public AppInfoDO setPackageName(String packageName) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (AppInfoDO) ipChange.ipc$dispatch("c.(Ljava/lang/String;)Lcom/alibaba/androidimonkey/datacollect/model/AppInfoDO;", new Object[]{this, packageName});
        }
        this.packageName = packageName;
		return this;
	}

}
