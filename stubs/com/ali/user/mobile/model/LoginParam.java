// Stand-in for the account SDK's login request: what the login screen sends to sign in.
package com.ali.user.mobile.model;

import java.io.Serializable;

public class LoginParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String loginAccount;
    public String loginPassword;
    public int loginSite;
    public String utPageName;
}
