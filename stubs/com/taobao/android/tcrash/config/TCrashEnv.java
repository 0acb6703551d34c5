// Stand-in type for the native crash SDK's environment.
package com.taobao.android.tcrash.config;

public class TCrashEnv {
}
