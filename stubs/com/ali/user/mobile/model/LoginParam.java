// Stand-in for the account SDK's login request: what the login screen sends to sign in.
package com.ali.user.mobile.model;

import java.io.Serializable;
import java.util.Map;

public class LoginParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String loginAccount;
    public String loginPassword;
    public int loginSite;
    public String utPageName;
    public String sdkTraceId;
    public String loginSourceType;
    public String loginId;
    public int site;
    public String tokenType;
    public String errorCode;
    public Map<String, String> externParams;
}
