// Stand-in type for the diagnosis rule engine's RulesEngine.
package com.taobao.android.diagnose.scene.engine.api;

public class RulesEngine {
}
