package com.taobao.trip.commonui.template;

/**
 * A view that fills itself from template content.
 */
public interface Bindable {

    void bind(Object content);
}
