// DinamicX rendering engine stand-in: a text node; it shows its text in a TextView.
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class DXTextViewWidgetNode extends DXWidgetNode {
    private CharSequence text;

    @Override
    public DXWidgetNode build(Object object) {
        return new DXTextViewWidgetNode();
    }

    @Override
    public View onCreateView(Context context) {
        return new TextView(context);
    }

    @Override
    public void onClone(DXWidgetNode src, boolean recursive) {
        super.onClone(src, recursive);
        if (src instanceof DXTextViewWidgetNode) {
            text = ((DXTextViewWidgetNode) src).text;
        }
    }

    @Override
    public void onRenderView(Context context, View view) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }
}
