/*
 * A scene-engine Condition whose answer ignores the facts: the shared FALSE_INSTANCE always
 * evaluates to false and TRUE_INSTANCE always to true.
 */
package app.bridge;

import com.taobao.android.diagnose.scene.engine.api.Condition;
import com.taobao.android.diagnose.scene.engine.api.Facts;

public final class ConstantCondition implements Condition {

    public static final ConstantCondition FALSE_INSTANCE;
    public static final ConstantCondition TRUE_INSTANCE;
    public final int kind;

    static {
        FALSE_INSTANCE = new ConstantCondition(0);
        TRUE_INSTANCE = new ConstantCondition(1);
    }

    public ConstantCondition(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean evaluate(Facts facts) {
        // Kind 0 yields false, and every other value, including the 1 used by TRUE_INSTANCE,
        // yields true.
        switch (this.kind) {
            case 0:
                return false;
            default:
                return true;
        }
    }
}
