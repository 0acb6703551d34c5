/*
 * Hands out named tracers built on the global TracerProvider and caches each one in a
 * ConcurrentHashMap. A tracer exists only when the "trip-tracker" config has "tracer_enabled" set
 * to true and its "tracer_config" JSON holds a "default" object. An object with the tracer's name
 * can override bid, sampleRate and uploadRightNow one field at a time. When no tracer is built,
 * null is returned and nothing is cached, so the config is checked again on the next call.
 * Exceptions are logged and also give null.
 */
package mivevan.android.tracker;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.efs.tracing.Tracer;
import com.efs.tracing.TracerBuilder;
import com.efs.tracing.TracerConfig;
import com.efs.tracing.TracerProvider;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.uniapi.UniApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@AutoService(TripTracerProvider.class)
@Singleton
public class TripTracerProviderImpl implements TripTracerProvider {

    private Map<String, Tracer> tracers = new ConcurrentHashMap<>();

    @Nullable
    @Override
    public Tracer getTracer(String tracerName) {
        try {
            if (tracers.containsKey(tracerName)) {
                return tracers.get(tracerName);
            }

            // Built once per name, so a cached tracer keeps its settings even if the remote config
            // changes later.
            TripTracerConfig config = buildConfig(tracerName);
            if (config != null) {
                TracerConfig c = new TracerConfig();
                c.bid = config.bid;
                c.sampleRate = config.sampleRate;
                // uploadRightNow is passed on as the tracer's debugMode.
                c.debugMode = config.uploadRightNow;
                // Debuggable builds always get a sample rate of 0.0, whatever the config says.
                if (EnvironUtils.isDebuggable()) {
                    c.sampleRate = 0.0;
                }
                // Needs the provider installed through TracerProvider.setInstance, which
                // InitUserTrackerTask does.
                TracerProvider tracerProvider = TracerProvider.getInstance();
                TracerBuilder builder = new TracerBuilder(tracerProvider, tracerName,
                        tracerProvider.config);
                builder.setConfig(c);
                Tracer tracer = builder.build();
                tracers.put(tracerName, tracer);
                return tracer;
            } else {
                return null;
            }
        } catch (Exception e) {
            UniApi.getLogger().e("TripTracerProviderImpl", "getTracer error", e);
        }
        return null;
    }

    private TripTracerConfig buildConfig(String tracerName) {
        boolean enableTracer =
                UniApi.getConfigCenter().getBoolean("trip-tracker", "tracer_enabled", false);
        if (!enableTracer) {
            return null;
        }

        String tracerConfig =
                UniApi.getConfigCenter()
                        .getString("trip-tracker", "tracer_config", "");
        JSONObject tracerConfigJson = JSON.parseObject(tracerConfig);
        // Config text that parses to null, or that lacks "default", gives no tracer.
        if (tracerConfigJson == null) {
            return null;
        }
        JSONObject defaultConfigJson = tracerConfigJson.getJSONObject("default");

        if (defaultConfigJson == null) {
            return null;
        }

        JSONObject individualConfigJson = null;
        if (tracerConfigJson.containsKey(tracerName)) {
            individualConfigJson = tracerConfigJson.getJSONObject(tracerName);
        }
        TripTracerConfig config = new TripTracerConfig();

        // Example: default {"bid":"d","sampleRate":0.1} and "x" {"sampleRate":1} give tracer x a
        // bid of "d", a sampleRate of 1.0 and uploadRightNow false.
        if (individualConfigJson != null && individualConfigJson.containsKey("bid")) {
            config.bid = individualConfigJson.getString("bid");
        } else {
            config.bid = defaultConfigJson.getString("bid");
        }

        if (individualConfigJson != null && individualConfigJson.containsKey("sampleRate")) {
            config.sampleRate = individualConfigJson.getDouble("sampleRate");
        } else if (defaultConfigJson.containsKey("sampleRate")) {
            config.sampleRate = defaultConfigJson.getDouble("sampleRate");
        }

        if (individualConfigJson != null && individualConfigJson.containsKey("uploadRightNow")) {
            config.uploadRightNow = individualConfigJson.getBoolean("uploadRightNow");
        } else if (defaultConfigJson.containsKey("uploadRightNow")) {
            config.uploadRightNow = defaultConfigJson.getBoolean("uploadRightNow");
        }
        return config;
    }

    class TripTracerConfig {
        String bid;
        /**
         * Used when neither object has the key; bid has no fallback and stays null.
         */
        double sampleRate=0.5;
        boolean uploadRightNow=false;

    }
}
