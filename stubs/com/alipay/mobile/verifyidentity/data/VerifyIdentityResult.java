// Stand-in for the Alipay identity verification result: code, message and no extra data.
package com.alipay.mobile.verifyidentity.data;

import java.util.Map;

public class VerifyIdentityResult {
    private final String code;
    private final String message;

    public VerifyIdentityResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, Object> getExtInfo() {
        return null;
    }

    public String getBizResponseData() {
        return null;
    }
}
