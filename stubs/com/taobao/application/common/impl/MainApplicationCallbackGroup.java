// Replacement for the APM SDK's main-thread activity lifecycle fan-out: the same as ApplicationCallbackGroup, kept
// apart so callbacks added for the main group are removed from it.
package com.taobao.application.common.impl;

public class MainApplicationCallbackGroup extends ApplicationCallbackGroup {
}
