// Container engine stand-in: one node of the engine's model tree, with its id, children, template, data and the engine
// it belongs to.
package com.taobao.android.container.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.List;

public class DXCModel {
    private final String id;
    private final ContainerEngine engine;
    private final List<DXCModel> children = new ArrayList<>();
    private DXTemplateItem templateItem;
    private JSONObject data;

    public DXCModel(String id, ContainerEngine engine) {
        this.id = id;
        this.engine = engine;
    }

    public String getId() {
        return id;
    }

    public ContainerEngine getEngine() {
        return engine;
    }

    public List<DXCModel> getChildren() {
        return children;
    }

    public void addChild(DXCModel child) {
        children.add(child);
    }

    public DXCModel removeChildAtIndex(int index) {
        return children.remove(index);
    }

    public DXTemplateItem getTemplateItem() {
        return templateItem;
    }

    public void setTemplateItem(DXTemplateItem templateItem) {
        this.templateItem = templateItem;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /**
     * The component view of the model's data: its "fields" object.
     */
    public IDMComponent getDMComponent() {
        return new IDMComponent() {
            @Override
            public JSONObject getFields() {
                return data == null ? null : data.getJSONObject("fields");
            }
        };
    }
}
