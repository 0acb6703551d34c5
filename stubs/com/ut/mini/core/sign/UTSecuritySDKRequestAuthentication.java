// Stand-in for the user-tracking upload signer backed by the security guard: keeps the app key; it
// signs nothing since events are only logged.
package com.ut.mini.core.sign;

public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {

    private final String appKey;

    public UTSecuritySDKRequestAuthentication(String appKey) {
        this.appKey = appKey;
    }
}
