// Stand-in for a JSI object template: a list of method names that become native functions on each object made from it.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.util.ArrayList;
import java.util.List;

public class Template {
    private final List<String> mMethods = new ArrayList<>();

    private Template() {
    }

    /** Makes an empty template. */
    public static Template d() {
        return new Template();
    }

    /** Adds a method name. */
    public boolean c(String name, int flags) {
        mMethods.add(name);
        return true;
    }

    /** Makes an object whose methods all call the given callback. */
    public JSObject g(JSContext context, JSCallback callback) {
        JSObject object = new JSObject();
        for (String name : mMethods) {
            object.s(context, name, new JSFunction(context, callback, name));
        }
        return object;
    }

    public void delete() {
    }
}
