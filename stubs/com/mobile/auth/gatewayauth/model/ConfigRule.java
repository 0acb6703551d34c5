// Replacement for the one-tap sign-in SDK's config rule model: it keeps the "model" object of a config reply and gives it back as text.
package com.mobile.auth.gatewayauth.model;

import org.json.JSONObject;

public class ConfigRule {
    private final JSONObject json;

    private ConfigRule(JSONObject json) {
        this.json = json;
    }

    public static ConfigRule fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new ConfigRule(json);
    }

    public String toJsonString() {
        return json.toString();
    }
}
