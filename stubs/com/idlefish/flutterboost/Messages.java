// Replacement for flutter_boost's channel messages: the page parameters and the API that sends route events to
// the Flutter side. There is no Dart side in this build: each event goes out on the engine's messenger as a call on
// channel "dev.flutter.pigeon.FlutterRouterApi" (reaching whatever handler is set there, normally none) and its
// reply comes back empty.
package com.idlefish.flutterboost;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class Messages {
    public static class CommonParams {
        private Boolean opaque;

        private String key;

        private String pageName;

        private String uniqueId;

        private Map<String, Object> arguments;

        public void setArguments(Map<String, Object> arguments) {
            this.arguments = arguments;
        }

        /**
         * The same as setArguments.
         */
        public void g(Map<String, Object> arguments) {
            this.arguments = arguments;
        }

        /**
         * Sets the page name.
         */
        public void i(String pageName) {
            this.pageName = pageName;
        }

        /**
         * Sets the unique id of the page's container.
         */
        public void j(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("opaque", opaque);
            map.put("key", key);
            map.put("pageName", pageName);
            map.put("uniqueId", uniqueId);
            map.put("arguments", arguments);
            return map;
        }
    }

    public static class FlutterRouterApi {
        private final MethodChannel channel;

        public FlutterRouterApi(BinaryMessenger binaryMessenger) {
            this.channel = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.FlutterRouterApi");
        }

        public interface Reply<T> {
            void reply(T reply);
        }

        /**
         * Tells the Flutter side the result a native page returned.
         */
        public void f(CommonParams params, Reply<Void> callback) {
            send("onNativeResult", params, callback);
        }

        /**
         * Asks the Flutter side to pop a page.
         */
        public void g(CommonParams params, Reply<Void> callback) {
            send("popRoute", params, callback);
        }

        /**
         * Asks the Flutter side to push a page.
         */
        public void h(CommonParams params, Reply<Void> callback) {
            send("pushRoute", params, callback);
        }

        /**
         * Asks the Flutter side to remove a page.
         */
        public void i(CommonParams params, Reply<Void> callback) {
            send("removeRoute", params, callback);
        }

        void send(String method, CommonParams params, final Reply<Void> callback) {
            channel.invokeMethod(method, params == null ? null : params.toMap(), new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    reply();
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    reply();
                }

                @Override
                public void notImplemented() {
                    reply();
                }

                private void reply() {
                    if (callback != null) {
                        callback.reply(null);
                    }
                }
            });
        }
    }
}
