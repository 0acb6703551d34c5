// Replacement for the ffperformance plugin's task plugin for Flutter pages: hands a performance task to the Dart
// side over the plugin's channel.
package com.alibaba.alitrip.ffperformance;

import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.protocol.ITaskExecutePlugin;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class TaskEvent implements ITaskExecutePlugin {

    private final MethodChannel channel;

    public TaskEvent(MethodChannel channel) {
        this.channel = channel;
    }

    @Override
    public boolean execute(PContext context) {
        if (context == null) {
            return false;
        }
        Map<String, Object> args = new HashMap<>();
        args.put("biz", context.mBiz);
        args.put("keyId", context.mKeyId);
        channel.invokeMethod("execute", args);
        return true;
    }
}
