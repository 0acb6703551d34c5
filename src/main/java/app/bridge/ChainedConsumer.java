package app.bridge;

import java9.util.function.Consumer;

// Consumer returned by ConsumerUtils.andThen: each value goes to `first`, then to `second`.
public final class ChainedConsumer implements Consumer {

    public final Consumer first;
    public final Consumer second;

    public ChainedConsumer(Consumer first, Consumer second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(Object value) {
        ConsumerUtils.acceptBoth(first, second, value);
    }
}
