// Stand-in for the Flutter engine's MethodCall: a method name plus its arguments, as handed to a MethodCallHandler.
package io.flutter.plugin.common;

import java.util.Map;

import org.json.JSONObject;

public final class MethodCall {
    public final String method;

    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * Reads one entry of a Map (or org.json JSONObject) argument; null when the arguments are of another kind or
     * lack the key.
     */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        } else if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        } else if (arguments instanceof JSONObject) {
            Object value = ((JSONObject) arguments).opt(key);
            return (T) (value == JSONObject.NULL ? null : value);
        }
        throw new ClassCastException();
    }

    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) arguments;
    }

    public boolean hasArgument(String key) {
        if (arguments == null) {
            return false;
        } else if (arguments instanceof Map) {
            return ((Map<?, ?>) arguments).containsKey(key);
        } else if (arguments instanceof JSONObject) {
            return ((JSONObject) arguments).has(key);
        }
        throw new ClassCastException();
    }
}
