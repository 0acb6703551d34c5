// Stand-in type for the diagnosis rule engine's Facts.
package com.taobao.android.diagnose.scene.engine.api;

public class Facts {
}
