// Tangram layout framework stand-in: a cell view told when it is bound to a cell and unbound.
package com.tmall.wireless.tangram3.structure.view;

import com.tmall.wireless.tangram3.structure.BaseCell;

public interface ITangramViewLifeCycle {
    void cellInited(BaseCell cell);

    void postBindView(BaseCell cell);

    void postUnBindView(BaseCell cell);
}
