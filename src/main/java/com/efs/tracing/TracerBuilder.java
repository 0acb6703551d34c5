/*
 * Builds or reuses a Tracer for one instrumentation scope: build() turns the scope name and
 * version into a cache key and returns the provider's cached tracer for that key if there is one.
 * Otherwise it merges the configs, fills a resource map from the merged ids and registers a new
 * tracer. The builder reads the provider's tracers map, span processor and sampler directly.
 */
package com.efs.tracing;

public class TracerBuilder {
    private final TracerProvider provider;
    private final TracerConfig defaultConfig;
    private String version;
    private String scopeName;
    private TracerConfig config;   // 自定义配置

    public TracerBuilder(TracerProvider provider, String name, TracerConfig defaultConfig) {
        this.provider = provider;
        this.scopeName = name;
        this.defaultConfig = defaultConfig;
    }

   public TracerBuilder setConfig(TracerConfig config) {
      this.config = config;
      return this;
   }

    /**
     * @return the cached or newly created {@link Tracer}
     */
    public Tracer build() {
        // A null or empty name becomes "", so the key still forms, e.g. "@1.0.0".
        if (scopeName == null || scopeName.isEmpty()){
            Logger.delegate.warn("TracerProvider", "Tracer requested without instrumentation scope name.");
            scopeName = "";
        }
        if (version == null){
            version = "1.0.0";
        }
        String key = String.format("%s@%s", scopeName, version);

        // 从缓存中获取tracer
        Tracer tracer = provider.tracers.get(key);
        if (null != tracer) {
            return tracer;
        }

        // 配置合并,优先级:  builder自定义配置 > 默认配置 > Tracer默认配置
        TracerConfig tracerConfig = new TracerConfig();
        if (defaultConfig != null) {
            tracerConfig.merge(defaultConfig);
        }
        // Merged after defaultConfig so its non-null ids win; sampleRate, timeout and debugMode
        // are copied unconditionally, so a custom config left at sampleRate 100 replaces a default
        // of 50.
        if (config != null) {
            tracerConfig.merge(config);
        }

        // 创建resource
        ResourcesMap resource = new ResourcesMap();
        if (tracerConfig.bid != null) resource.put("_w_bid", tracerConfig.bid);
        if (tracerConfig.uid != null) resource.put("_uid", tracerConfig.uid);
        if (tracerConfig.rel != null) resource.put("_rel", tracerConfig.rel);
        resource.put("_traceName", scopeName);

        // 构建一个新的 tracer
        tracer = new Tracer(scopeName, scopeName, version, provider.spanProcessor, resource, tracerConfig, provider.sampler);
        // If another thread registered the same key between get and putIfAbsent, that earlier
        // tracer is returned and this one is dropped.
        Tracer preTracer = provider.tracers.putIfAbsent(key, tracer);
        return null != preTracer ? preTracer : tracer;
    }
}
