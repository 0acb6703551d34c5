// Replacement for the file uploader's global settings: the application context, the app key
// registered per environment, and the environment dependency.
package com.brinoro.export;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class UploaderGlobal {

    /** What is registered for one environment. */
    public static class Element {
        public final int environment;
        public final String appKey;
        /** Auth code for the security guard; none is set here. */
        public final String authCode;

        Element(int environment, String appKey) {
            this.environment = environment;
            this.appKey = appKey;
            this.authCode = "";
        }
    }

    private static volatile Context context;
    private static volatile Object dependency;
    private static final Map<Integer, Element> ELEMENTS = new HashMap<>();

    private UploaderGlobal() {
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
        }
    }

    public static Context retrieveContext() {
        return context;
    }

    public static void putElement(int environment, String appKey) {
        synchronized (ELEMENTS) {
            ELEMENTS.put(environment, new Element(environment, appKey));
        }
    }

    public static void putDependency(Object uploaderDependency) {
        dependency = uploaderDependency;
    }

    static Element element(int environment) {
        synchronized (ELEMENTS) {
            return ELEMENTS.get(environment);
        }
    }
}
