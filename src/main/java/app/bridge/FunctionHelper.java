/*
 * Builds and evaluates two-function compositions for ComposedFunction. composeFunction and
 * andThenFunction reject a null second function and wrap both functions. When a ComposedFunction
 * is evaluated, it calls back into the apply helpers here.
 */
package app.bridge;

import java.util.Objects;

import java9.util.function.Function;

public final class FunctionHelper {

    public static Function composeFunction(Function function, Function other) {
        Objects.requireNonNull(other);
        // 先应用 other，再应用 function
        return new ComposedFunction(function, other, 1);
    }

    public static Function andThenFunction(Function function, Function other) {
        Objects.requireNonNull(other);
        // 先应用 function，再应用 other
        return new ComposedFunction(function, other, 0);
    }

    /**
     * A ComposedFunction of kind 0 comes here to get the this-then-other order.
     */
    public static Object applyLeftThenRight(Function left, Function right, Object value) {
        return applyThisThenOther(left, right, value);
    }

    public static Object applyRightThenLeft(Function left, Function right, Object value) {
        return applyOtherThenThis(left, right, value);
    }

    public static Object applyThisThenOther(Function function, Function other, Object value) {
        return other.apply(function.apply(value));
    }

    /**
     * For example, with function x+1 and other x*2, input 3 gives 7 here, while applyThisThenOther
     * gives 8.
     */
    public static Object applyOtherThenThis(Function function, Function other, Object value) {
        return function.apply(other.apply(value));
    }
}
