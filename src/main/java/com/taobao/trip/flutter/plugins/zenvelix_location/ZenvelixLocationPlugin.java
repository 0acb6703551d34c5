/*
 * Answers Dart's location calls on the "zenvelix_location" channel by calling the shared
 * LocationManager instance, wrapping query answers as strings under "result". State queries reply
 * at once. The request branches hand a one-off listener to the manager and reply from its
 * callback, possibly after onMethodCall has returned. The register branches add or remove a keyed
 * notify option and reply at once. Detaching expects attaching to have run first, and it clears
 * the channel that ChannelLocationListener checks before sending.
 */
package com.taobao.trip.flutter.plugins.zenvelix_location;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;

import app.bridge.ForwardingListener;

import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationOptions;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered through AutoService as a ZenvelixFlutterPlugin and serves the "zenvelix_location"
 * channel. Every successful reply is a map with the single key "result", holding a string.
 */
@AutoService(ZenvelixFlutterPlugin.class)
public class ZenvelixLocationPlugin implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Set on attach and set to null on detach, so a ChannelLocationListener holding this instance
     * drops updates once the plugin is detached.
     */
    MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "zenvelix_location");
        // Calls are handled by a new instance, not by this one, so that handler's channel field
        // stays null.
        channel.setMethodCallHandler(new ZenvelixLocationPlugin());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // With no prior attach, channel is null here and this line throws. The handler is removed
        // first so no call reaches it once the reference is gone.
        channel.setMethodCallHandler(null);
        channel = null;
    }

    /**
     * @param call The method to be called.
     * @param result A {@link MethodChannel.Result} for sending a (potentially asynchronous) response to the call.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            // The format turns a null method or null arguments into the text "null".
            UniApi.c().d("FBridgePlugin", String.format("fbridge.call(%s, %s)", call.method, call.arguments));
            // A fresh map for each call. The listeners below capture it and fill it in when they
            // fire.
            Map resultMap = new HashMap();
            // A null method name makes this String switch throw, and the catch below turns that
            // into error "-3".
            switch (call.method) {
                case "isLocationEnabled":
                    // Concatenation turns the boolean into the string "true" or "false", so Dart
                    // receives text, not a bool.
                    resultMap.put("result", "" + LocationManager.getInstance().isLocationServiceEnabled());
                    result.success(resultMap);
                    break;
                case "checkLocationPermission":
                    resultMap.put("result", "" + LocationManager.getInstance().checkLocationPermission());
                    result.success(resultMap);
                    break;
                case "getLocation":
                    LocationVO locationVO = LocationManager.getInstance().getLocation();
                    // A missing location gives error "-1" rather than a success without a "result"
                    // entry.
                    if (locationVO == null) {
                        result.error("-1", "getLocation is null", null);
                        return;
                    }
                    resultMap.put("result", JSON.toJSONString(locationVO));
                    result.success(resultMap);
                    break;
                case "request":
                    Map data = call.argument("data");
                    // The reply waits for this listener. A Flutter Result accepts a single reply,
                    // so only the first callback that answers can deliver.
                    LocationManager.getInstance().requestLocation(new LocationChangeListener() {
                        @Override
                        public void onLocationChange(LocationVO locationVO) {
                            // A null update is reported as "-2", which is separate from
                            // getLocation's "-1" and from the manager's own codes.
                            if (locationVO == null) {
                                result.error("-2", "request Location is null", null);
                                return;
                            }
                            resultMap.put("result", JSON.toJSONString(locationVO));
                            result.success(resultMap);
                        }

                        @Override
                        public void onLocationFailed(int errorCode, String errorMsg) {
                            // The manager's int code becomes a string, so code 5 arrives in Dart
                            // as "5". Flutter error codes are strings.
                            result.error("" + errorCode, errorMsg, null);
                        }
                    });
                    break;
                case "requestSpeculatedLocation":
                    LocationManager.getInstance().requestLocation(new LocationChangeListener() {
                        @Override
                        public void onLocationChange(LocationVO locationVO) {
                            // Unlike the other request branches, this one does not turn a null
                            // update into an error.
                            resultMap.put("result", JSON.toJSONString(locationVO));
                            result.success(resultMap);
                        }

                        @Override
                        public void onLocationFailed(int errorCode, String errorMsg) {
                            result.error("" + errorCode, errorMsg, null);
                        }
                    });
                    break;
                case "requestLocationCoordinate2D":
                    // The options are built before the call because requestLocationWithOptions takes them
                    // together with the listener.
                    LocationOptions locationOptions = new LocationOptions();
                    locationOptions.setDeferred(true);
                    // Replies as "request" does, but goes through the options variant with the
                    // options built above.
                    LocationManager.getInstance().requestLocationWithOptions(new LocationChangeListener() {
                        @Override
                        public void onLocationChange(LocationVO locationVO) {
                            if (locationVO == null) {
                                result.error("-2", "request Location is null", null);
                                return;
                            }
                            resultMap.put("result", JSON.toJSONString(locationVO));
                            result.success(resultMap);
                        }

                        @Override
                        public void onLocationFailed(int errorCode, String errorMsg) {
                            result.error("" + errorCode, errorMsg, null);
                        }
                    }, locationOptions);
                    break;
                case "registerLocationChangeListener":
                    String eventId = call.argument("eventId");
                    String changeLevel = call.argument("changeLevel");
                    // Stays 0 when the caller leaves out "distance".
                    int distance = 0;
                    if (call.hasArgument("distance")) {
                        // A value that is present but null or not an Integer makes this line
                        // throw. For example, 12.5 from Dart arrives as a Double, and the catch
                        // answers "-3".
                        distance = (Integer) call.argument("distance");
                    }
                    LocationManager.LocationChangeNotifyOption option = new LocationManager.LocationChangeNotifyOption();
                    // The eventId is the key that unregisterLocationChangeListener later hands to
                    // removeNotifyOption.
                    option.key = eventId;
                    option.notifyType = changeLevel;
                    option.minDistance = distance;
                    option.notifyListener = new ForwardingListener(resultMap);
                    LocationManager.getInstance().addNotifyOption(option);
                    // Replies immediately with the shared map instead of waiting for any change
                    // notification.
                    result.success(resultMap);
                    break;
                case "unregisterLocationChangeListener":
                    String eventId2 = call.argument("eventId");
                    // The eventId goes to the manager unchanged, even if it is null or was never
                    // registered. This branch puts nothing into the reply map.
                    LocationManager.getInstance().removeNotifyOption(eventId2);
                    result.success(resultMap);
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions thrown while this method runs land here. A listener callback that
            // fires after the method returns runs outside this try.
            result.error("-3", "location error", null);
        }
    }
}
