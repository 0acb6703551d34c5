// Stand-in for the account SDK's environment kinds (development, pre-release, online).
package com.taobao.login4android.constants;

public enum LoginEnvType {
    DEV,
    PRE,
    ONLINE
}
