// Stand-in for the file uploader's internal task registry and its task key type.
package com.brinoro.implement;

public class e {

    private e() {
    }

    /** Key of one upload task. */
    public static class b {
    }
}
