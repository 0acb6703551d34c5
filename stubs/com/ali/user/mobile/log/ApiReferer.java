// Replacement for the account SDK's trace id maker: one id per sign-in attempt, from the scene, page and time.
package com.ali.user.mobile.log;

import java.util.UUID;

public class ApiReferer {

    public static String generateTraceId(String scene, String pageName) {
        return scene + "_" + pageName + "_" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8);
    }
}
