/*
 * Builds a parameter object for a prefetch request and posts it on the fusion bus to the network
 * service's signing actor. Each builder method writes one key into a single JSONObject. build
 * hands that same object to the Prefetcher, so builder calls made after build still change what
 * prefetch sends. Calling prefetch again resends the same parameters.
 */
package com.taobao.trip.common.network;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionMessage;

import java.util.Map;

public class Prefetcher {
    public JSONObject params;

    public Prefetcher(JSONObject params) {
        this.params = params;
    }

    public void prefetch() {
        // A null params object makes prefetch do nothing; the builder never produces one.
        if (params != null) {
            FusionMessage fusionMessage = new FusionMessage();
            fusionMessage.setService("networkService");
            fusionMessage.setActor("mtop_normal_sign");
            fusionMessage.setParams(params);
            FusionBus.getInstance(null).sendMessage(fusionMessage);
        }

    }

    public static class Builder {
        private JSONObject params = new JSONObject();

        /**
         * Each call replaces the whole prefetch array instead of appending to it, and a null array
         * argument leaves the key unset.
         */
        public Builder keys(@NonNull String... keys) {
            if (keys != null) {
                JSONArray array = new JSONArray();
                for (String k : keys) {
                    array.add(k);
                }
                params.put("prefetch", array);
            }
            return this;
        }

        public Builder force(boolean b) {
            params.put("force", b);
            return this;
        }

        public Builder expires(long expires) {
            params.put("expires", expires);
            return this;
        }

        public Builder setToCache(boolean setCache) {
            params.put("setCache", setCache);
            return this;
        }


        /**
         * Nested values go into a data map that is created on first use and extended by later
         * calls; if data was set first through param to something that is not a Map, the cast
         * throws ClassCastException.
         */
        public Builder data(@NonNull String k, @NonNull Object v) {
            Object data = params.get("data");
            Map<String, Object> map;
            if (data == null) {
                map = new JSONObject();
                params.put("data", map);
            } else {
                map = (Map<String, Object>) data;
            }
            map.put(k, v);
            return this;
        }

        public Builder api(@NonNull String key) {
            params.put("api", key);
            return this;
        }

        public Builder v(@NonNull String value) {
            params.put("v", value);
            return this;
        }

        public Builder type(String v) {
            params.put("type", v);
            return this;
        }

        /**
         * Writes any key directly, so it can overwrite values that the other methods set.
         */
        public Builder param(@NonNull String key, @NonNull Object value) {
            params.put(key, value);
            return this;
        }

        public Prefetcher build() {
            return new Prefetcher(params);
        }
    }
}
