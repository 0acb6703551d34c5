// Stand-in for a JSI native callback: Java code a script function calls. The default answers nothing.
package com.alibaba.jsi.standard.js;

public class JSCallback {

    public JSValue onCallFunction(Arguments arguments) {
        return null;
    }
}
