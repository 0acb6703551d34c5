// Replacement for the APM SDK's in-process preferences interface.
package com.taobao.application.common;

public interface IAppPreferences {

    int getInt(String key, int defaultValue);

    boolean getBoolean(String key, boolean defaultValue);
}
