/*
 * Builds a TextSwitcherView from a JSON array of strings. Its background, border, corners, text
 * color, text size and alignment come from the component properties.
 */
package com.taobao.alimama.component.render;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.view.common.TextSwitcherView;

import java.util.List;

public class ScrollTextRender extends AbsComponentRender {


    @Override
    public void render(Context context, JSONObject property, OnRenderListener listener) {
        TextSwitcherView view = new TextSwitcherView(context);
        String textArrayString = property.getString("textArray");
        // textArray holds a JSON array encoded as a string, which is parsed here into a list of
        // strings.
        List<String> textArray = JSON.parseArray(textArrayString, String.class);
        view.init(layoutParams, textArray);
        int cornerRadius = property.getInteger("corner_radius") * config.e / 640;
        view.setBackgroundColor(property.getString("background_color"), property.getString("border_color"), cornerRadius);
        int textSize;
        // text_size falls back to 18 when absent. Either way it is scaled, so 18 with config.e =
        // 720 becomes 20.
        if (property.getInteger("text_size") != null) {
            textSize = property.getInteger("text_size");
        } else {
            textSize = 18;
        }
        view.initTextView(property.getString("text_color"), textSize * config.e / 640, property.getString("alignment"));
        if (listener != null)
            listener.onRendered(index, view, -1);
    }
}
