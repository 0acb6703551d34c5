/*
 * Holds two functions and runs them in the order picked by kind: 0 feeds the input to left and its
 * result to right, while any other value feeds it to right first, then left. FunctionHelper builds
 * these objects and performs the actual calls.
 */
package app.bridge;

import java9.util.function.Function;

// 组合两个 Function 的 andThen/compose 实现
public final class ComposedFunction implements Function {

    public final int kind;
    public final Function left;
    public final Function right;

    public ComposedFunction(Function left, Function right, int kind) {
        this.kind = kind;
        this.left = left;
        this.right = right;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 0:
                return applyLeftThenRight(obj);
            default:
                return applyRightThenLeft(obj);
        }
    }

    private final Object applyLeftThenRight(Object obj) {
        return FunctionHelper.applyLeftThenRight(left, right, obj);
    }

    private final Object applyRightThenLeft(Object obj) {
        return FunctionHelper.applyRightThenLeft(left, right, obj);
    }
}
