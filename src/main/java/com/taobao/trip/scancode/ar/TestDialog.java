/*
 * Generic Dialog subclass whose show throws a NullPointerException instead of displaying.
 */
package com.taobao.trip.scancode.ar;

import android.app.Dialog;

public class TestDialog<T> extends Dialog {


    protected TestDialog() {
        super(null);
    }

    @Override
    public void show() {
        throw null;
    }
}
