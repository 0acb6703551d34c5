// Stand-in for the on-device behaviour engine: there is no engine here, so scene properties it is given are not kept.
package com.taobao.android.behavir;

import java.util.Map;

public class BehaviR {

    private static final BehaviR instance = new BehaviR();

    public static BehaviR getInstance() {
        return instance;
    }

    /**
     * Sets the properties of the scene (page) spm.
     */
    public void updateScene(String spm, Object page, Map<String, String> properties) {
    }
}
