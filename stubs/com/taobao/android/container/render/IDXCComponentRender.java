// Container engine stand-in: renders the engine's models of one kind with native views instead of templates.
package com.taobao.android.container.render;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.model.DXCModel;

public abstract class IDXCComponentRender {
    protected ContainerEngine engine;

    public IDXCComponentRender(ContainerEngine engine) {
        this.engine = engine;
    }

    public abstract View createView(ViewGroup parent, String viewType, Object eventHandler);

    public abstract String getViewTypeId(DXCModel model);

    public abstract void renderView(DXCModel model, View view, int position);
}
