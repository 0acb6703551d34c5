/*
 * Turns an HTML fragment from content into a styled TextView and places the text according to the
 * alignment value. Text size, padding and span styling are scaled by config.e / 640.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.view.util.HtmlTagHandler;

public class RichTextRender extends AbsComponentRender {

    @Override
    public void render(Context context, JSONObject jsonObject, final OnRenderListener listener) {

        TextView ad_tx = new TextView(this.context);
        // The base size of 16 scales to 18 px with config.e = 720.
        ad_tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * config.e / 640);
        ad_tx.setLayoutParams(layoutParams);
        String content = jsonObject.getString("content");
        // alignment must be present, because trim() is called on it. Only top and bottom are
        // matched; any other value centers the text.
        String alignment = jsonObject.getString("alignment").trim();
        // span tags are renamed to ad_span, a tag that Html.fromHtml does not handle itself, so
        // HtmlTagHandler receives them.
        content = ("<body>" + content + "</body>").replace("<span", "<ad_span").replace("</span>", "</ad_span>");


        int padding = 8 * config.e / 640;
        ad_tx.setPadding(padding, padding, padding, padding);
        ad_tx.setText(Html.fromHtml(content, null, new HtmlTagHandler(config.e)));

        if ("top".equals(alignment)) {
            ad_tx.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        } else if ("bottom".equals(alignment)) {
            ad_tx.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else {
            ad_tx.setGravity(Gravity.CENTER);
        }
        if (listener != null)
            listener.onRendered(index, ad_tx, -1);
    }

}
