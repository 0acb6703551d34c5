// Replacement for the security guard's signing request: app key, request type and input parameters.
package com.taobao.wireless.security.sdk;

import java.util.HashMap;
import java.util.Map;

public class SecurityGuardParamContext {

    public String appKey;
    public int requestType;
    public Map<String, String> paramMap = new HashMap<>();
}
