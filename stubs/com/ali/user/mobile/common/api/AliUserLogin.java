// Stand-in for the account SDK's holder of the login-screen options.
package com.ali.user.mobile.common.api;

public class AliUserLogin {
    public static LoginApprearanceExtensions mAppreanceExtentions;

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions extensions) {
        mAppreanceExtentions = extensions;
    }
}
