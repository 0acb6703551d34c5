// Stand-in for the Flutter engine's EventChannel: only the stream handler and event sink types the app names
// (the app never opens an event channel, so no channel object is kept).
package io.flutter.plugin.common;

public final class EventChannel {
    private EventChannel() {
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
    }
}
