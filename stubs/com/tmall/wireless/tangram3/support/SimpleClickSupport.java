// Tangram layout framework stand-in: told when a cell's view is clicked.
package com.tmall.wireless.tangram3.support;

import android.view.View;

import com.tmall.wireless.tangram3.structure.BaseCell;

public class SimpleClickSupport {
    public void a(View view, BaseCell cell, int eventType) {
    }
}
