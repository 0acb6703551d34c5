// Stand-in for the UC web core's UCSettings: global core values, kept in the same store as GlobalSettings.
package com.uc.webview.export.extension;

public class UCSettings {

    UCSettings() {
    }

    public static void setGlobalStringValue(String key, String value) {
        GlobalSettings.set(key, value);
    }

    public static void setGlobalIntValue(String key, int value) {
        GlobalSettings.set(key, value);
    }
}
