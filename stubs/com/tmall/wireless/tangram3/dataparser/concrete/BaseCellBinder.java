// Tangram layout framework stand-in: makes and binds the view of one cell type through the engine's MVHelper.
package com.tmall.wireless.tangram3.dataparser.concrete;

import com.tmall.wireless.tangram3.MVHelper;

public class BaseCellBinder {

    private final String type;
    private final MVHelper mvHelper;

    public BaseCellBinder(String type, MVHelper mvHelper) {
        this.type = type;
        this.mvHelper = mvHelper;
    }
}
