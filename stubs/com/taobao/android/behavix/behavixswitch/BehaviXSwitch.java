// Stand-in for the behaviour tracker's remote switches: the newer table is off.
package com.taobao.android.behavix.behavixswitch;

public class BehaviXSwitch {
    public static boolean isEnableReadNewTable() {
        return false;
    }
}
