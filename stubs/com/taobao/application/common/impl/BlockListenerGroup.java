// Replacement for the APM SDK's block listener group: keeps the block listeners added.
package com.taobao.application.common.impl;

import com.taobao.application.common.IBlockListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class BlockListenerGroup implements IBlockListener, IListenerGroup<IBlockListener> {
    private final CopyOnWriteArrayList<IBlockListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void add(IBlockListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void remove(IBlockListener listener) {
        listeners.remove(listener);
    }
}
