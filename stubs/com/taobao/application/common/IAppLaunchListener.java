// Replacement for the APM SDK's launch listener: launch events with a type and a value.
package com.taobao.application.common;

public interface IAppLaunchListener {

    void onLaunchEvent(int type, int value);
}
