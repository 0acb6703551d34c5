// Stand-in for the Flutter engine's MethodChannel: handlers are kept per messenger and channel name; a call made
// through another channel object of the same messenger and name reaches that handler and its Result, while calls
// meant for the (absent) Dart side (those a channel makes to the handler it set itself) answer notImplemented.
package io.flutter.plugin.common;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class MethodChannel {
    private static final String TAG = "MethodChannel";

    /**
     * messenger -> channel name -> the channel object that set the handler, and the handler. There is no Dart
     * isolate: the only listeners a channel can reach are the handlers set on this side.
     */
    private static final Map<BinaryMessenger, Map<String, Registration>> REGISTRY = new WeakHashMap<>();

    private final BinaryMessenger messenger;

    private final String name;

    /** The handler this channel object set last: a call it makes to that handler is addressed to the Dart side. */
    private MethodCallHandler handlerSetHere;

    public MethodChannel(BinaryMessenger messenger, String name) {
        if (messenger == null) {
            throw new IllegalArgumentException("Parameter messenger must not be null.");
        }
        if (name == null) {
            throw new IllegalArgumentException("Parameter name must not be null.");
        }
        this.messenger = messenger;
        this.name = name;
    }

    /**
     * Setting a handler replaces the one set earlier under this name on the same messenger; null removes the
     * handler this channel object set.
     */
    public void setMethodCallHandler(MethodCallHandler handler) {
        handlerSetHere = handler;
        synchronized (REGISTRY) {
            Map<String, Registration> channels = REGISTRY.get(messenger);
            if (handler != null) {
                if (channels == null) {
                    channels = new HashMap<>();
                    REGISTRY.put(messenger, channels);
                }
                channels.put(name, new Registration(this, handler));
            } else if (channels != null) {
                Registration current = channels.get(name);
                if (current != null && current.owner == this) {
                    channels.remove(name);
                }
            }
        }
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /**
     * Delivers the call to the handler set under this name by another channel object; the handler's answer goes
     * to callback. A call from a channel object to the handler it set itself (even where another object set that
     * handler again) is addressed to the Dart side, which does not exist here, so it answers notImplemented, as
     * Flutter does for a channel nobody listens on.
     */
    public void invokeMethod(String method, Object arguments, Result callback) {
        Registration target;
        synchronized (REGISTRY) {
            Map<String, Registration> channels = REGISTRY.get(messenger);
            target = channels == null ? null : channels.get(name);
        }
        if (target == null || target.handler == handlerSetHere) {
            if (callback != null) {
                callback.notImplemented();
            }
            return;
        }
        Result result = callback != null ? callback : NO_REPLY;
        try {
            target.handler.onMethodCall(new MethodCall(method, arguments), result);
        } catch (RuntimeException e) {
            Log.e(TAG + "#" + name, "Failed to handle method call", e);
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            result.error("error", e.getMessage(), trace.toString());
        }
    }

    private static final Result NO_REPLY = new Result() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    };

    private static final class Registration {
        final MethodChannel owner;

        final MethodCallHandler handler;

        Registration(MethodChannel owner, MethodCallHandler handler) {
            this.owner = owner;
            this.handler = handler;
        }
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
