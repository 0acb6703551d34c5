// Stand-in type for a diagnosis rule condition.
package com.taobao.android.diagnose.scene.engine.api;

public interface Condition {

    boolean evaluate(Facts facts);
}
