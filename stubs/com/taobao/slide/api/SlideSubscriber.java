// Replacement for the slide remote-config SDK's subscriber: receives the results of the pods it subscribed to.
package com.taobao.slide.api;

import com.taobao.slide.model.ResultDO;

import java.util.Map;

public interface SlideSubscriber {

    void onNotify(Map<String, ResultDO> results);
}
