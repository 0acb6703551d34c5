// Stand-in for a JSI engine scope, entered while a thread uses the engine.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSEngine;

public class EngineScope {

    public EngineScope(JSEngine engine) {
    }

    /** Leaves the scope. */
    public void b() {
    }
}
