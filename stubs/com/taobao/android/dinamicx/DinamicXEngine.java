// Stand-in for the DinamicX template engine: it keeps the widgets, event handlers, data functions and listener registered with it, but has no templates (none can be downloaded here), so created views stay empty and renders change nothing.
package com.taobao.android.dinamicx;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.HashMap;
import java.util.Map;

public class DinamicXEngine {
    private final DXEngineConfig config;
    private final DXEngineContext engineContext = new DXEngineContext(this);
    private final Map<Long, IDXEventHandler> eventHandlers = new HashMap<>();
    private final Map<Long, IDXDataParser> dataParsers = new HashMap<>();
    private final Map<Long, IDXBuilderWidgetNode> widgets = new HashMap<>();
    private IDXNotificationListener notificationListener;

    public DinamicXEngine(DXEngineConfig config) {
        this.config = config;
    }

    public DXEngineConfig getConfig() {
        return config;
    }

    public boolean registerEventHandler(long id, IDXEventHandler handler) {
        eventHandlers.put(id, handler);
        return true;
    }

    public boolean registerDataParser(long id, IDXDataParser parser) {
        dataParsers.put(id, parser);
        return true;
    }

    public boolean registerWidget(long id, IDXBuilderWidgetNode widget) {
        widgets.put(id, widget);
        return true;
    }

    public void registerNotificationListener(IDXNotificationListener listener) {
        this.notificationListener = listener;
    }

    /**
     * The locally available version of the template; none here.
     */
    public DXTemplateItem fetchTemplate(DXTemplateItem item) {
        return null;
    }

    public DXResult<DXRootView> createView(Context context, DXTemplateItem item) {
        DXRootView rootView = new DXRootView(context);
        rootView.setDxTemplateItem(item);
        return new DXResult<>(rootView);
    }

    public DXResult<DXRootView> renderTemplate(Context context, DXRootView rootView, DXTemplateItem item, JSONObject data, int position, DXRenderOptions options) {
        rootView.setDxTemplateItem(item);
        rootView.setData(data);
        rootView.setPosition(position);
        return new DXResult<>(rootView);
    }

    public DXResult<DXRootView> renderTemplate(DXRootView rootView, JSONObject data) {
        rootView.setData(data);
        return new DXResult<>(rootView);
    }

    DXEngineContext getEngineContext() {
        return engineContext;
    }
}
