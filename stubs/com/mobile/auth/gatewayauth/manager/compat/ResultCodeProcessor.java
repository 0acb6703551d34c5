// Replacement for the one-tap sign-in SDK's result-code mapping interface, with the members its implementations provide.
package com.mobile.auth.gatewayauth.manager.compat;

import com.mobile.auth.gatewayauth.model.TokenRet;

public interface ResultCodeProcessor {
    String convertCode(String code);

    TokenRet convertErrorInfo(String code, String msg, String vendor);

    String getApiLevel();
}
