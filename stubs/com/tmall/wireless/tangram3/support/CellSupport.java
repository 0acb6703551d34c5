// Tangram layout framework stand-in: told when a cell's view is bound (a), after binding (b) and unbound (c).
package com.tmall.wireless.tangram3.support;

import android.view.View;

import com.tmall.wireless.tangram3.structure.BaseCell;

public class CellSupport {
    public void a(BaseCell cell, View view) {
    }

    public void b(BaseCell cell, View view) {
    }

    public void c(BaseCell cell, View view) {
    }
}
