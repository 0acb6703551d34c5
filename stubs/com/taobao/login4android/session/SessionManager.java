// Stand-in for the account SDK's session store: keeps the local session (made by the plain login screen) in
// SharedPreferences; the local session carries no web cookies.
package com.taobao.login4android.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.login4android.session.cookies.LoginCookie;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SessionManager {
    public static final String SID = "sid";
    public static final String SUB_SID = "subSid";
    public static final String USER_ID = "userId";
    public static final String NICK = "nick";
    public static final String DISPLAY_NICK = "displayNick";
    public static final String ECODE = "ecode";
    public static final String HEAD_PIC_LINK = "headPicLink";
    public static final String LOGIN_TOKEN = "loginToken";
    public static final String SSO_TOKEN = "ssoToken";
    public static final String LOGIN_TIME = "loginTime";
    public static final String ONE_TIME_TOKEN = "oneTimeToken";
    public static final String EMAIL = "email";
    public static final String LOGIN_PHONE = "loginPhone";
    public static final String LOGIN_SITE = "loginSite";
    public static final String LAST_ACCOUNT = "lastAccount";

    private static volatile SessionManager instance;
    private final SharedPreferences preferences;

    private SessionManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("login4android_session", Context.MODE_PRIVATE);
    }

    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager(context);
                }
            }
        }
        return instance;
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    public boolean checkSessionValid() {
        return !TextUtils.isEmpty(get(SID)) && !TextUtils.isEmpty(get(USER_ID));
    }

    /**
     * A local session for the typed name: the user id is derived from the name, so the same name gives the same
     * user; sid and login token are new for each sign-in.
     */
    public void createSession(String account, int site) {
        String userId = String.valueOf(UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE);
        preferences.edit()
                .putString(SID, UUID.randomUUID().toString().replace("-", ""))
                .putString(USER_ID, userId)
                .putString(NICK, account)
                .putString(DISPLAY_NICK, account)
                .putString(LOGIN_TOKEN, UUID.randomUUID().toString().replace("-", ""))
                .putString(LOGIN_TIME, String.valueOf(System.currentTimeMillis() / 1000))
                .putString(LOGIN_SITE, String.valueOf(site))
                .putString(LAST_ACCOUNT, account)
                .commit();
    }

    /**
     * Signs out; the last account name stays for the next login screen.
     */
    public void clearSessionInfo() {
        String lastAccount = get(LAST_ACCOUNT);
        preferences.edit().clear().putString(LAST_ACCOUNT, lastAccount).commit();
    }

    public List<LoginCookie> getCookies() {
        return new ArrayList<>();
    }
}
