// Replacement for the APM SDK's page listener group: keeps the page listeners added.
package com.taobao.application.common.impl;

import com.taobao.application.common.IPageListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class PageListenerGroup implements IPageListener, IListenerGroup<IPageListener> {
    private final CopyOnWriteArrayList<IPageListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void add(IPageListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void remove(IPageListener listener) {
        listeners.remove(listener);
    }
}
