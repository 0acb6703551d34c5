/*
 * Binds the template's tab bar to a native ZenvelixIndicatorLayout2: the engine pushes "tabData"
 * and "indicatorImage" through the attribute setters, clones carry both values to new nodes, and
 * rendering hands them to the view. Attributes with other keys go to the base node.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * Template widget of the guess-you-like tab bar: a ZenvelixIndicatorLayout2 bound to the "tabData"
 * list and the "indicatorImage" url of the template.
 */
public class DXFCommonGuessTabWidgetNode extends DXWidgetNode {
    /**
     * Attribute keys arrive as hashes, so the names are hashed once here and compared by value in
     * the setters.
     */
    static final long KEY_TAB_DATA = DXHashUtil.hash("tabData");
    static final long KEY_INDICATOR_IMAGE = DXHashUtil.hash("indicatorImage");

    private JSONArray tabData;
    private String indicatorImage;

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object object) {
            return new DXFCommonGuessTabWidgetNode();
        }
    }

    /**
     * Like the builder, returns an empty node; attribute values reach it later through onClone or
     * the setters.
     */
    @Override
    public DXWidgetNode build(Object object) {
        return new DXFCommonGuessTabWidgetNode();
    }

    @Override
    public View onCreateView(Context context) {
        return new ZenvelixIndicatorLayout2(context);
    }

    @Override
    public void onClone(DXWidgetNode src, boolean recursive) {
        super.onClone(src, recursive);
        if (src instanceof DXFCommonGuessTabWidgetNode) {
            // References are shared with the source node, not copied; the JSONArray is the same
            // object.
            tabData = ((DXFCommonGuessTabWidgetNode) src).tabData;
            indicatorImage = ((DXFCommonGuessTabWidgetNode) src).indicatorImage;
        }
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        // Without tab data the view keeps what it showed before; a null indicatorImage is passed
        // on as it is.
        if (view instanceof ZenvelixIndicatorLayout2 && tabData != null) {
            ((ZenvelixIndicatorLayout2) view).setData(tabData, indicatorImage);
        }
    }

    @Override
    public void onSetListAttribute(long key, JSONArray value) {
        if (key == KEY_TAB_DATA) {
            tabData = value;
        } else {
            super.onSetListAttribute(key, value);
        }
    }

    @Override
    public void onSetStringAttribute(long key, String value) {
        if (key == KEY_INDICATOR_IMAGE) {
            indicatorImage = value;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }
}
