package com.taobao.trip.commonbusiness.config;

import android.content.SharedPreferences;

/**
 * Preference helpers of the common business part.
 */
public class Preferences {

    /**
     * Writes an editor's changes without blocking the caller.
     */
    public static class EditorCompat {
        private static final EditorCompat sInstance = new EditorCompat();

        public static EditorCompat getInstance() {
            return sInstance;
        }

        public void apply(SharedPreferences.Editor editor) {
            editor.apply();
        }
    }
}
