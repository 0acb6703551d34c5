/*
 * Weak reference that equals another when both point at the identical object, and hashes by a
 * stored int.
 */
package com.tmall.wireless.netbus.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.ref.WeakReference;

/**
 * 提供弱引用,hashCode实现
 *
 */
public class SourceWeakReference<T> extends WeakReference<T> {
    private int hash;

    static {
        ReportUtil.a(-1387191557);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof SourceWeakReference)) {
            return false;
        }
        // Compares referents by identity, so two references both cleared by the collector return
        // null and compare equal.
        return ((SourceWeakReference<?>) object).get() == get();
    }

    protected SourceWeakReference() {
        super(null);
    }
}
