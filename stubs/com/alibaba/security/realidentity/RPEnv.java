// Stand-in for the real-person identity verification SDK: the server environment it is told to use.
package com.alibaba.security.realidentity;

public enum RPEnv {
    ONLINE,
    PRE,
    DAILY
}
