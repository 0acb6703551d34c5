// Replacement for the app-update SDK's constants: update sources and the name of the remote-config updater.
package com.taobao.update.datasource;

public class UpdateConstant {
    public static final String SOURCE_DEFAULT = "mtop";
    public static final String SOURCE_DYNAMIC = "dynamic";
    public static final String UPDATE_FROM = "scan";
    public static final String e = "slide";
}
