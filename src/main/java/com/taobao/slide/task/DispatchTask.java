/*
 * Hands one batch of configuration results, keyed by string, to a single subscriber when run. Each
 * result first bumps a notify counter tagged with its name and version, and is logged when verbose
 * logging is on. Run catches any Throwable, so a failure in counting, logging or the subscriber
 * stays inside the task.
 */
package com.taobao.slide.task;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.slide.api.SlideLoad;
import com.taobao.slide.api.SlideSubscriber;
import com.taobao.slide.model.ResultDO;
import com.taobao.slide.stat.Monitor;
import com.taobao.slide.util.SLog;

import java.util.Map;

/**
 * @description 将配置结果分发给订阅者
 */
public class DispatchTask implements Runnable {

   private SlideSubscriber subscriber;
   private Map<String, ResultDO> results;

    static {
        ReportUtil.a(-428487400);
        ReportUtil.a(-1390502639);
    }

    public DispatchTask(SlideSubscriber subscriber, Map<String, ResultDO> results) {
        this.subscriber = subscriber;
        this.results = results;
    }

    /**
     * @description 统计通知并将结果分发给订阅者
     */
    private void dispatch() {
        for (Map.Entry<String, ResultDO> entry : results.entrySet()) {
            // The counter name joins name and version with a colon: name "ab" and version "3" give
            // "ab:3".
            Monitor.count("slide_notify", String.format("%s:%s", entry.getValue().name, entry.getValue().version));
            if (SlideLoad.verboseLog) {
                SLog.debug("Dispatch", "dispatch ", entry.getValue().toString());
            }
        }
        SLog.info("Dispatch", "onNotify", results.keySet().toString());
        subscriber.onNotify(results);
    }

	@Override
	public void run() {
		try{
			dispatch();
		}catch(final Throwable e){
			SLog.error("Dispatch", "run", e, new Object[0]);
		}
		
	}
}
