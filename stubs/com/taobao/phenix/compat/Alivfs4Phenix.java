// Replacement for the image loader's disk-cache hook-up: the cache lives in the app's cache directory, nothing to set up.
package com.taobao.phenix.compat;

public class Alivfs4Phenix {

    public static void a() {
    }
}
