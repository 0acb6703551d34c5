/*
 * Hands out one shared IBizStat that wraps a BizStat in a delegate. The delegate forwards report
 * and flush calls, and skips them when its target is null.
 */
package com.taobao.slide.stat;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class MonitorProxy {
	
	static{
		ReportUtil.a(-1479128898);
	}
	
	private volatile static IBizStat instance = new BizStatDelegate(new BizStat());
	
	public static IBizStat getInstance(){
		if(instance == null){
			instance = new BizStatDelegate(new BizStat());
		}
		return instance;
	}
	
	static class BizStatDelegate implements IBizStat{
		
		/**
		 * Checked for null on every call, so a wrapper built with null turns report and flush into
		 * no-ops.
		 */
		IBizStat delegate = null;
		
		static{
			ReportUtil.a(887853800);
			ReportUtil.a(720203240);
		}
		
		public BizStatDelegate(IBizStat delegate){
			this.delegate = delegate;
		}

		@Override
		public void report(BizStatData bizStatData) {
			if(delegate != null){
				delegate.report(bizStatData);
			}
		}

		@Override
		public void flush(BizStatData bizStatData) {
			if(delegate != null){
				delegate.flush(bizStatData);
			}
		}
		
	}
}
