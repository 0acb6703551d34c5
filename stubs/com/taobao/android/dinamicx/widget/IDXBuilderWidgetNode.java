// DinamicX rendering engine stand-in: makes a widget node for a custom widget type.
package com.taobao.android.dinamicx.widget;

public interface IDXBuilderWidgetNode {
    DXWidgetNode build(Object object);
}
