// Replacement for the shared_preferences Flutter plugin: answers the Flutter side's calls on channel
// "plugins.flutter.io/shared_preferences" from Android SharedPreferences ("FlutterSharedPreferences", keys with
// the "flutter." prefix); doubles and string lists are kept as tagged strings.
package io.flutter.plugins.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class SharedPreferencesPlugin implements MethodChannel.MethodCallHandler {
    private static final String PREFERENCES_NAME = "FlutterSharedPreferences";

    private static final String DOUBLE_PREFIX = "double:";

    private static final String LIST_PREFIX = "list:";

    private final SharedPreferences preferences;

    private SharedPreferencesPlugin(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        MethodChannel channel = new MethodChannel(registrar.messenger(), "plugins.flutter.io/shared_preferences");
        channel.setMethodCallHandler(new SharedPreferencesPlugin(registrar.context()));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String key = call.argument("key");
        try {
            switch (call.method) {
                case "setBool":
                    result.success(preferences.edit().putBoolean(key, (Boolean) call.argument("value")).commit());
                    break;
                case "setDouble":
                    Number doubleValue = call.argument("value");
                    result.success(preferences.edit().putString(key, DOUBLE_PREFIX + doubleValue.doubleValue()).commit());
                    break;
                case "setInt":
                    Number intValue = call.argument("value");
                    result.success(preferences.edit().putLong(key, intValue.longValue()).commit());
                    break;
                case "setString":
                    String value = call.argument("value");
                    result.success(preferences.edit().putString(key, value).commit());
                    break;
                case "setStringList":
                    List<String> list = call.argument("value");
                    result.success(preferences.edit().putString(key, LIST_PREFIX + new JSONArray(list).toString()).commit());
                    break;
                case "commit":
                    result.success(true);
                    break;
                case "getAll":
                    result.success(getAllPrefs());
                    break;
                case "remove":
                    result.success(preferences.edit().remove(key).commit());
                    break;
                case "clear":
                    SharedPreferences.Editor editor = preferences.edit();
                    for (String name : preferences.getAll().keySet()) {
                        if (name.startsWith("flutter.")) {
                            editor.remove(name);
                        }
                    }
                    result.success(editor.commit());
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        } catch (JSONException | RuntimeException e) {
            result.error("Exception encountered", call.method, e.toString());
        }
    }

    private Map<String, Object> getAllPrefs() throws JSONException {
        Map<String, Object> filtered = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (!entry.getKey().startsWith("flutter.")) {
                continue;
            }
            Object value = entry.getValue();
            if (value instanceof String && ((String) value).startsWith(DOUBLE_PREFIX)) {
                value = Double.valueOf(((String) value).substring(DOUBLE_PREFIX.length()));
            } else if (value instanceof String && ((String) value).startsWith(LIST_PREFIX)) {
                JSONArray array = new JSONArray(((String) value).substring(LIST_PREFIX.length()));
                List<String> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
                value = list;
            }
            filtered.put(entry.getKey(), value);
        }
        return filtered;
    }
}
