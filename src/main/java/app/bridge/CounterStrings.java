package app.bridge;

import java.util.concurrent.atomic.AtomicInteger;

public final class CounterStrings {
    /**
     * Appends the counter's current value to the builder, then advances the counter.
     */
    public static String appendNext(AtomicInteger counter, StringBuilder builder) {
        builder.append(counter.getAndIncrement());
        return builder.toString();
    }
}
