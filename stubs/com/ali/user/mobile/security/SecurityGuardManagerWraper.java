// Stand-in for the account SDK's security-guard wrapper: the device risk data comes from a security service that is
// not here, so the data is empty.
package com.ali.user.mobile.security;

import java.util.HashMap;
import java.util.Map;

public class SecurityGuardManagerWraper {

    public static Map<String, String> buildWSecurityData() {
        return new HashMap<>();
    }
}
