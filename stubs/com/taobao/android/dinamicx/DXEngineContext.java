// DinamicX rendering engine stand-in: links a render back to its engine.
package com.taobao.android.dinamicx;

public class DXEngineContext {
    private final DinamicXEngine engine;

    DXEngineContext(DinamicXEngine engine) {
        this.engine = engine;
    }

    public DinamicXEngine getEngine() {
        return engine;
    }
}
