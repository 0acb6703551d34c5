// DinamicX rendering engine stand-in: what an event handler or data function learns about the render it runs in.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

public class DXRuntimeContext {
    private final Context context;
    private final DXEngineContext engineContext;
    private final DXRootView rootView;
    private final View nativeView;

    public DXRuntimeContext(Context context, DXEngineContext engineContext, DXRootView rootView, View nativeView) {
        this.context = context;
        this.engineContext = engineContext;
        this.rootView = rootView;
        this.nativeView = nativeView;
    }

    public Context getContext() {
        return context;
    }

    public DXEngineContext getEngineContext() {
        return engineContext;
    }

    public DXRootView getRootView() {
        return rootView;
    }

    public View getNativeView() {
        return nativeView;
    }

    public DXTemplateItem getDxTemplateItem() {
        return rootView == null ? null : rootView.getDxTemplateItem();
    }

    public JSONObject getData() {
        return rootView == null ? null : rootView.getData();
    }
}
