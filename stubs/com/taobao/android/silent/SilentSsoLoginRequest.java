// Replacement for the silent single-sign-on library's request body, sent as JSON.
package com.taobao.android.silent;

public class SilentSsoLoginRequest {
    public String silentSsoLoginToken;
    public String appName;
    public String sdkVersion;
    public String ttid;
    public String utdid;
}
