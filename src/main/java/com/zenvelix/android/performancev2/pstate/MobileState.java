/*
 * Three device condition levels, from GOOD through MEDIUM to BAD.
 */
package com.zenvelix.android.performancev2.pstate;

public class MobileState {

    public static enum State{
        GOOD, MEDIUM, BAD
    }
}
