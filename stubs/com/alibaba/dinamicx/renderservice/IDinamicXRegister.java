// Part of the DinamicX container library: lets a page register its widgets, data functions, event handlers and templates with the container's DinamicX engine.
package com.alibaba.dinamicx.renderservice;

import com.taobao.android.dinamicx.DinamicXEngine;

public interface IDinamicXRegister {

    void registerWidgets(DinamicXEngine engine);

    void registerDataParsers(DinamicXEngine engine);

    void registerEventHandlers(DinamicXEngine engine);

    void registerTemplates(DinamicXEngine engine);
}
