// Stand-in type for the diagnosis rule engine's Rules.
package com.taobao.android.diagnose.scene.engine.api;

public class Rules {
}
