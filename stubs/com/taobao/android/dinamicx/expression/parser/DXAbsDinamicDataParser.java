// DinamicX rendering engine stand-in (no template engine runs here): base of the app's template data functions.
package com.taobao.android.dinamicx.expression.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

public abstract class DXAbsDinamicDataParser implements IDXDataParser {
    @Override
    public abstract Object evalWithArgs(Object[] args, DXRuntimeContext runtimeContext);
}
