/*
 * Base builder that reads the Context's package name once at construction and holds a scene id, 0
 * unless set, that subclasses use in build().
 */
package com.taobao.android.hresource.model;

import android.content.Context;

import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class SceneContextBuilder<T> implements Builder<T> {
    int sceneId;

    final String pkg;

    static {
        ReportUtil.a(1293375110);
        ReportUtil.a(-1586373495);
    }

    SceneContextBuilder(Context context) {
        pkg = context.getPackageName();
    }

    public SceneContextBuilder<T> sceneId(int sceneId) {
        this.sceneId = sceneId;
        return this;
    }
}
