/*
 * Immutable request for one package that carries a scene's load, CPU and GPU levels and a timeout.
 * It is built through the nested Builder, which gets the package name and scene id from
 * SceneContextBuilder. OppoResourceInteractor serializes it to JSON in applyResource.
 */
package com.taobao.android.hresource.model;

import android.content.Context;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class ResourceInfo {

    public final String pkg;
    public final int sceneId;
    public final int loadLevel;
    public final int cpuLevel;
    public final int gpuLevel;
    public final int timeout;

    static {
        ReportUtil.a(-413606482);
    }

    private ResourceInfo(String pkg, int sceneId, int loadLevel, int cpuLevel, int gpuLevel, int timeout) {
        this.pkg = pkg;
        this.sceneId = sceneId;
        this.loadLevel = loadLevel;
        this.cpuLevel = cpuLevel;
        this.gpuLevel = gpuLevel;
        this.timeout = timeout;
    }

    /**
     * Unset values stay 0, so from(ctx).build() yields all levels, the timeout and the scene id as
     * 0. Chain sceneId() after these setters, e.g. from(ctx).cpuLevel(2).sceneId(5).build(),
     * because sceneId() returns SceneContextBuilder, which lacks these setters.
     */
    public static class Builder extends SceneContextBuilder<ResourceInfo> {
        int loadLevel;
        int cpuLevel;
        int gpuLevel;
        int timeout;

        static {
            ReportUtil.a(-162126203);
        }

        /**
         * Package-private, so callers outside the model package go through from(context).
         */
        Builder(Context context) {
            super(context);
        }

        public static Builder from(Context context) {
            return new Builder(context);
        }

        public Builder cpuLevel(int cpuLevel) {
            this.cpuLevel = cpuLevel;
            return this;
        }

        public Builder gpuLevel(int gpuLevel) {
            this.gpuLevel = gpuLevel;
            return this;
        }

        public Builder loadLevel(int loadLevel) {
            this.loadLevel = loadLevel;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        @Override
        public ResourceInfo build() {
            return new ResourceInfo(pkg, sceneId, loadLevel, cpuLevel, gpuLevel, timeout);
        }

    }
}
