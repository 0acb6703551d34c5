package app.bridge;

import com.taobao.android.diagnose.scene.engine.api.Facts;
import com.taobao.android.diagnose.scene.engine.api.Rules;
import com.taobao.android.diagnose.scene.engine.api.RulesEngine;

import java.util.Collections;
import java.util.Map;

// Rule evaluation that ignores every argument and returns an empty map.
public final class NoOpRulesEvaluator {

    /**
     * Returns the shared immutable empty map, so a caller that puts into the result gets
     * UnsupportedOperationException.
     */
    public static Map emptyResult(RulesEngine engine, Rules rules, Facts facts, String id) {
        return Collections.emptyMap();
    }
}
