package app.bridge;

import java.util.Objects;

import java9.util.function.Consumer;

// Combinator helpers over java9.util.function.Consumer.
public final class ConsumerUtils {

    // Returns a Consumer that passes each value to `first` and then to `second`.
    public static Consumer andThen(Consumer first, Consumer second) {
        // Only second is checked here, so a null second fails at composition; a null first fails
        // only on the first value.
        Objects.requireNonNull(second);
        return new ChainedConsumer(first, second);
    }

    // Passes the value to `first` and then to `second`.
    public static void acceptBoth(Consumer first, Consumer second, Object value) {
        // If first throws, second never sees the value.
        first.accept(value);
        second.accept(value);
    }

    /**
     * Same behaviour as acceptBoth: first, then second, with the same value.
     */
    public static void acceptBothPair(Consumer first, Consumer second, Object value) {
        acceptBoth(first, second, value);
    }
}
