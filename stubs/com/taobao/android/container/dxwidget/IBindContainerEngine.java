// Container engine stand-in: a widget that is handed the engine it is rendered by.
package com.taobao.android.container.dxwidget;

import com.taobao.android.container.ContainerEngine;

public interface IBindContainerEngine {
    void setContainerEngine(ContainerEngine engine);
}
