/*
 * Immutable snapshot of one package's scene: frame rate, apply flag and load level. It is built
 * through the nested Builder, and OppoResourceInteractor sends it as JSON through
 * updateSceneStatus.
 */
package com.taobao.android.hresource.model;

import android.content.Context;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class SceneStatus {

    public final String pkg;
    public final int sceneId;
    public final int fps;
    public final int apply;
    public final int loadLevel;

    static {
        ReportUtil.a(-270663284);
    }

    private SceneStatus(String pkg, int sceneId, int fps, int apply, int loadLevel) {
        this.pkg = pkg;
        this.sceneId = sceneId;
        this.fps = fps;
        this.apply = apply;
        this.loadLevel = loadLevel;
    }


    /**
     * Unset values stay 0. As with ResourceInfo.Builder, call sceneId() after these setters,
     * because it returns the base type.
     */
    public static class Builder extends SceneContextBuilder<SceneStatus> {

        private int fps;
        private int apply;
        private int loadLevel;

        static {
            ReportUtil.a(-1738503069);
        }

        Builder(Context context) {
            super(context);
        }

        public static Builder from(Context context) {
            return new Builder(context);
        }

        public Builder fps(int fps) {
            this.fps = fps;
            return this;
        }

        /**
         * Stored as 1 for true and 0 for false, so the built status holds an int, like the int
         * apply value that OppoResourceInteractor's submit writes.
         */
        public Builder apply(boolean apply) {
            this.apply = apply ? 1 : 0;
            return this;
        }

        public Builder loadLevel(int loadLevel) {
            this.loadLevel = loadLevel;
            return this;
        }

        @Override
        public SceneStatus build() {
            return new SceneStatus(pkg, sceneId, fps, apply, loadLevel);
        }

    }
}
