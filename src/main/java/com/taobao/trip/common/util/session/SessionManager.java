/*
 * Keeps the signed-in user's session in one process-wide singleton: sid, tokens, nick, user id,
 * expiry time and injected web cookies. Each value is cached in a field and mirrored in the
 * private "userinfo" SharedPreferences file. A getter fills its field from preferences only while
 * the field is empty or unset, and a setter writes the field and then the preferences; token-like
 * values pass through encode before storage and decrypt when read back. injectCookie writes login
 * cookies into the WebView CookieManager, copies those of one fixed top-level domain onto every
 * stored SSO domain, and keeps the parsed list as JSON so a later call with null cookies can
 * expire them all. clearSessionInfo drives logout through the setters and injectCookie, and
 * whenever the static $ipChange hook is set, every method hands its call to that hook instead of
 * running its own body.
 */
package com.taobao.trip.common.util.session;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import mivevan.android.appcompat.utils.Preferences;
import com.taobao.trip.common.util.session.cookie.Cookie;
import com.taobao.trip.common.util.session.cookie.CookieUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.List;

public class SessionManager implements ISession {
    /**
     * When non-null, every method below passes its signature string and arguments to this object's
     * ipc$dispatch and returns that result, skipping its own body entirely.
     */
    public static transient volatile IpChange $ipChange;
    public static final String USERINFO = "userinfo";
    /**
     * Shared by encode and decrypt across calls; created lazily from the application context on
     * the first non-empty value and then reused.
     */
    private static SecurityGuardManager securityGuardManager;
    /**
     * Single instance built by getInstance; the Context given on that first call is the one kept
     * for every later caller.
     */
    private static SessionManager instance;

    /**
     * Lazily opened by ensurePreferences; stays null while context is null, and every getter and
     * setter then silently falls back to the in-memory field alone.
     */
    private SharedPreferences preferences;
    private Context context;

    /**
     * In-memory caches of preference keys. sid, oldSid, ecode, userId, loginToken and ssoToken are
     * stored through encode; nick, oldNick, userName, loginTime, lastEventName and headPicLink are
     * stored as plain strings.
     */
    private String sid;
    private String oldSid;
    private String ecode;
    private String nick;
    private String oldNick;
    private String userName;
    private String userId;
    private String loginToken;
    private String ssoToken;
    /**
     * Persisted as a JSON array string under "ssoDomainList"; injectCookie uses it whenever it is
     * called with a null domain list.
     */
    private String[] ssoDomainList;
    private String loginTime;
    private String lastEventName;
    private String headPicLink;
    /**
     * Expiry instant in seconds, since checkSessionValid compares it with currentTimeMillis
     * divided by 1000.
     */
    private long sessionExpiredTime;
    private boolean commentTokenUsed;
    /**
     * Every cookie parsed by injectCookie, appended without de-duplication, so repeated calls can
     * hold the same cookie more than once; mirrored as JSON under "injectCookie" until the
     * null-cookie path clears it.
     */
    private List<Cookie> cookies = new ArrayList<Cookie>();

    static {
        ReportUtil.a(442573840);
        ReportUtil.a(-1863283578);
    }

    /**
     * Private so that only getInstance creates the object; initSession runs last because the
     * getters it calls need context to be set first.
     */
    private SessionManager(Context context) {
        this.context = context;
        cookies = new ArrayList<Cookie>();
        initSession();
    }

    /**
     * Synchronized so two threads cannot both see instance as null and build two copies; a
     * different Context passed after the first call is ignored.
     */
    public static synchronized SessionManager getInstance(Context context) {

        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (SessionManager) ipChange.ipc$dispatch("getInstance.(Landroid/content/Context;)Lcom/taobao/trip/common/util/session/SessionManager;", new Object[]{context});
        }
        if (instance == null) {
            instance = new SessionManager(context);
        }

        return instance;
    }

    /**
     * Opens preferences at most once; if context is null nothing happens, and callers must still
     * check preferences for null afterwards.
     */
    private void ensurePreferences() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        if (context != null && preferences == null) {
            preferences = context.getSharedPreferences(USERINFO,
                Context.MODE_PRIVATE);
        }
    }

    /**
     * Warms the caches by calling the getters for their side effect of reading preferences;
     * oldSid, oldNick, login time, last event, head picture link, SSO domains and the comment flag
     * are not loaded here and fill in on their first getter call.
     */
    private void initSession() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
            return;
        }
        getSid();
        getEcode();
        getLoginToken();
        getNick();
        this.getSessionExpiredTime();
        this.getSsoToken();
        this.getUserId();
        this.getUserName();
    }

    @Override
    public boolean checkSessionValid() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("checkSessionValid.()Z", new Object[]{this})).booleanValue();
        }
        // A session counts as valid only with a non-empty sid and a stored expiry strictly in the
        // future. Example: expiry 1000 and a clock of 1000500 ms gives 1000 >= 1000, so the
        // session is already invalid; an unset expiry of 0 is always invalid.
        if (TextUtils.isEmpty(this.getSid()) || (System.currentTimeMillis() / 1000) >= this.getSessionExpiredTime()) {
            return false;
        }
        return true;
    }

    @Override
    public String getSid() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getSid.()Ljava/lang/String;", new Object[]{this});
        }
        // The preferences read happens only while the field is empty, so after setSid(null) the
        // next call reads storage again, finds the key removed and returns null rather than an
        // empty string.
        ensurePreferences();
        if (TextUtils.isEmpty(sid) && preferences != null) {
            String s = preferences.getString("sid", "");
            if (TextUtils.isEmpty(s)) return null;
            // If decryption fails, decrypt hands back the stored string unchanged, so the cached
            // sid would then be that stored form.
            sid = decrypt(s);
            return sid;
        }
        return sid;
    }

    @Override
    public void setSid(String sid) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setSid.(Ljava/lang/String;)V", new Object[]{this, sid});
            return;
        }
        // Passing null clears everything: encode(null) returns null, and saveStorage turns a null
        // value into removing the "sid" key.
        this.sid = sid;
        saveStorage("sid", encode(sid));
        // saveOldSid runs for every value, including null, so clearing the sid also removes
        // "oldsid"; nick handling differs and keeps the old nick on clear.
        saveOldSid(sid);
    }

    @Override
    public String getOldSid() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getOldSid.()Ljava/lang/String;", new Object[]{this});
        }
        ensurePreferences();
        // Kept as its own field so a caller can still see the previous sid; it is refreshed on
        // every setSid call.
        if (TextUtils.isEmpty(oldSid) && preferences != null) {
            String s = preferences.getString("oldsid", "");
            if (TextUtils.isEmpty(s)) return null;
            oldSid = decrypt(s);
        }
        return oldSid;
    }

    private void saveOldSid(String sid) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, sid});
            return;
        }
        oldSid = sid;
        saveStorage("oldsid", encode(sid));
    }

    @Override
    public String getEcode() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getEcode.()Ljava/lang/String;", new Object[]{this});
        }
        ensurePreferences();
        // Same lazy pattern as getSid: decrypt only when the field is empty and a non-empty stored
        // value exists, otherwise return null.
        if (TextUtils.isEmpty(ecode) && preferences != null) {
            String s = preferences.getString("ecode", "");
            if (TextUtils.isEmpty(s)) return null;
            ecode = decrypt(s);
            return ecode;
        }
        return ecode;
    }

    @Override
    public void setEcode(String ecode) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setEcode.(Ljava/lang/String;)V", new Object[]{this, ecode});
            return;
        }
        this.ecode = ecode;
        saveStorage("ecode", encode(ecode));
    }

    @Override
    public String getNick() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getNick.()Ljava/lang/String;", new Object[]{this});
        }
        ensurePreferences();
        // Nick is stored and read as plain text, with no encode or decrypt step.
        if (TextUtils.isEmpty(nick) && preferences != null) {
            String s = preferences.getString("nick", "");
            if (TextUtils.isEmpty(s)) return null;
            nick = s;
        }
        return nick;
    }

    @Override
    public void setNick(String nick) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setNick.(Ljava/lang/String;)V", new Object[]{this, nick});
            return;
        }
        this.nick = nick;
        saveStorage("nick", nick);
        // Only a non-empty nick is copied to "oldnick", so setNick(null) during logout leaves the
        // previous nick available through getOldNick.
        if (!TextUtils.isEmpty(nick)) saveOldNick(nick);
    }

    @Override
    public String getOldNick() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getOldNick.()Ljava/lang/String;", new Object[]{this});
        }
        ensurePreferences();
        // Reads the plain "oldnick" key; returns null when neither the field nor storage has a
        // value.
        if (TextUtils.isEmpty(oldNick) && preferences != null) {
            String s = preferences.getString("oldnick", "");
            if (TextUtils.isEmpty(s)) return null;
            oldNick = s;
        }
        return oldNick;
    }

    private void saveOldNick(String nick) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Ljava/lang/String;)V", new Object[]{this, nick});
            return;
        }
        oldNick = nick;
        saveStorage("oldnick", nick);
    }

    @Override
    public String getUserName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getUserName.()Ljava/lang/String;", new Object[]{this});
        }
        ensurePreferences();
        // Stored as plain text under "username"; an empty stored value yields null.
        if (TextUtils.isEmpty(userName) && preferences != null) {
            String s = preferences.getString("username", "");
            if (TextUtils.isEmpty(s)) return null;
            userName = s;
        }
        return userName;
    }

    @Override
    public void setUserName(String userName) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setUserName.(Ljava/lang/String;)V", new Object[]{this, userName});
            return;
        }
        this.userName = userName;
        saveStorage("username", userName);
    }

    @Override
    public String getUserId() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getUserId.()Ljava/lang/String;", new Object[]{this});
        }
        ensurePreferences();
        // Unlike userName, the user id goes through decrypt on read and encode on write.
        if (TextUtils.isEmpty(userId) && preferences != null) {
            String s = preferences.getString("userId", "");
            if (TextUtils.isEmpty(s)) return null;
            userId = decrypt(s);
        }
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setUserId.(Ljava/lang/String;)V", new Object[]{this, userId});
            return;
        }
        this.userId = userId;
        saveStorage("userId", encode(userId));
    }

    @Override
    public String getLoginToken() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getLoginToken.()Ljava/lang/String;", new Object[]{this});
        }
        ensurePreferences();
        // The login token lives under the key "auto_login", not under a key matching the field
        // name.
        if (TextUtils.isEmpty(loginToken) && preferences != null) {
            String s = preferences.getString("auto_login", "");
            if (TextUtils.isEmpty(s)) return null;
            loginToken = decrypt(s);
        }
        return loginToken;
    }

    @Override
    public void setLoginToken(String loginToken) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setLoginToken.(Ljava/lang/String;)V", new Object[]{this, loginToken});
            return;
        }
        // clearAutoLoginInfo passes null here, which removes "auto_login" through the null
        // handling in saveStorage.
        this.loginToken = loginToken;
        saveStorage("auto_login", encode(loginToken));
    }

    @Override
    public String getSsoToken() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getSsoToken.()Ljava/lang/String;", new Object[]{this});
        }
        ensurePreferences();
        // Read from "ssoToken" and decrypted; returns null when nothing is stored.
        if (TextUtils.isEmpty(ssoToken) && preferences != null) {
            String s = preferences.getString("ssoToken", "");
            if (TextUtils.isEmpty(s)) return null;
            ssoToken = decrypt(s);
        }
        return ssoToken;
    }

    @Override
    public void setSsoToken(String ssoToken) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setSsoToken.(Ljava/lang/String;)V", new Object[]{this, ssoToken});
            return;
        }
        this.ssoToken = ssoToken;
        saveStorage("ssoToken", encode(ssoToken));
    }

    @Override
    public boolean isCommentTokenUsed() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("isCommentTokenUsed.()Z", new Object[]{this})).booleanValue();
        }
        ensurePreferences();
        // The stored flag is re-read on every call while the cached value is false, because false
        // cannot be told apart from not yet loaded; once true, it is served from memory.
        if (!commentTokenUsed && preferences != null) {
            commentTokenUsed = preferences.getBoolean("commentTokenUsed", false);
        }
        return commentTokenUsed;
    }

    @Override
    public void setCommentTokenUsed(boolean commentTokenUsed) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setCommentTokenUsed.(Z)V", new Object[]{this, new Boolean(commentTokenUsed)});
            return;
        }
        // Written directly through an editor instead of saveStorage because saveStorage has no
        // boolean overload.
        this.commentTokenUsed = commentTokenUsed;
        ensurePreferences();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("commentTokenUsed", commentTokenUsed);
            // apply writes asynchronously; commit is used below Gingerbread, where apply is not
            // available.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    @Override
    public long getSessionExpiredTime() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getSessionExpiredTime.()J", new Object[]{this})).longValue();
        }
        ensurePreferences();
        // A non-positive cached value is treated as not loaded, so storage is read again on each
        // call until a positive expiry is cached.
        if (sessionExpiredTime <= 0 && preferences != null) {
            sessionExpiredTime = preferences.getLong("sessionExpiredTime", 0);
        }
        return sessionExpiredTime;
    }

    @Override
    public void setSessionExpiredTime(long sessionExpiredTime) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setSessionExpiredTime.(J)V", new Object[]{this, new Long(sessionExpiredTime)});
            return;
        }
        // Stored with the long overload of saveStorage, which has no null case; clearing is done
        // elsewhere with removeStorage.
        this.sessionExpiredTime = sessionExpiredTime;
        saveStorage("sessionExpiredTime", sessionExpiredTime);
    }

    @Override
    public String getLoginTime() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getLoginTime.()Ljava/lang/String;", new Object[]{this});
        }
        ensurePreferences();
        if (TextUtils.isEmpty(loginTime) && preferences != null) {
            // Defaults to the string "0" when the key is absent, so this getter never returns an
            // empty string once preferences exist.
            loginTime = preferences.getString("loginTime", "0");
        }
        return loginTime;
    }

    @Override
    public void setLoginTime(String loginTime) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setLoginTime.(Ljava/lang/String;)V", new Object[]{this, loginTime});
            return;
        }
        this.loginTime = loginTime;
        saveStorage("loginTime", loginTime);
    }

    @Override
    public String getLastEvent() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getLastEvent.()Ljava/lang/String;", new Object[]{this});
        }
        ensurePreferences();
        // Defaults to an empty string, which keeps the field empty, so storage is read again on
        // every call until an event is set.
        if (TextUtils.isEmpty(lastEventName) && preferences != null) {
            lastEventName = preferences.getString("lastEventName", "");
        }
        return lastEventName;
    }

    @Override
    public void setLastEvent(String lastEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setLastEvent.(Ljava/lang/String;)V", new Object[]{this, lastEvent});
            return;
        }
        this.lastEventName = lastEvent;
        saveStorage("lastEventName", lastEvent);
    }

    public String[] getSsoDomainList() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String[]) ipChange.ipc$dispatch("getSsoDomainList.()[Ljava/lang/String;", new Object[]{this});
        }
        ensurePreferences();
        // null, not emptiness, marks the list as not loaded; an empty stored string leaves it
        // null, and the getter then returns null.
        if (ssoDomainList == null && preferences != null) {
            String json = preferences.getString("ssoDomainList", "");
            if (!TextUtils.isEmpty(json)) {
                // The stored text is a JSON array written by setSsoDomainList; its elements become
                // the String[] that is returned.
                JSONArray array = JSONArray.parseArray(json);
                ssoDomainList = array.toArray(new String[0]);
            }
        }
        return ssoDomainList;
    }

    public void setSsoDomainList(String[] domainList) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setSsoDomainList.([Ljava/lang/String;)V", new Object[]{this, domainList});
            return;
        }
        this.ssoDomainList = domainList;
        // A null list is stored as an empty string rather than removed, which the getter treats
        // the same as absent.
        saveStorage("ssoDomainList", domainList != null ? JSONArray.toJSONString(domainList) : "");
    }

    @Override
    public String getHeadPicLink() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getHeadPicLink.()Ljava/lang/String;", new Object[]{this});
        }
        ensurePreferences();
        // Defaults to an empty string, so, like getLastEvent, storage is re-read while no link is
        // set.
        if (TextUtils.isEmpty(headPicLink) && preferences != null) {
            headPicLink = preferences.getString("headPicLink", "");
        }
        return headPicLink;
    }

    @Override
    public void setHeadPicLink(String headPicLink) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setHeadPicLink.(Ljava/lang/String;)V", new Object[]{this, headPicLink});
            return;
        }
        this.headPicLink = headPicLink;
        saveStorage("headPicLink", this.headPicLink);
    }

    @Override
    public void clearSessionInfo() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("clearSessionInfo.()V", new Object[]{this});
            return;
        }
        // The logout steps run only while a sid exists; the analytics account reset below runs in
        // every case.
        if (!TextUtils.isEmpty(this.getSid())) {
            // Each setter given null removes its preference key through the null handling in
            // saveStorage; the expiry is removed directly because its setter takes a primitive
            // long.
            this.setSid(null);
            removeStorage("sessionExpiredTime");
            this.setEcode(null);
            this.setNick(null);
            this.setUserId(null);
            this.setUserName(null);
            this.setHeadPicLink(null);
            try {
                // A null cookie array selects the expiry path of injectCookie, which overwrites
                // every stored cookie with an expired copy and clears the list.
                injectCookie(null, null);
            } catch (Exception e) {
                // If that path throws, the same final cleanup is repeated here so the fixed
                // cookies, the in-memory list and the stored JSON are still cleared.
                clearUnbCookie();
                clearJaeappCookie();
                cookies.clear();
                removeStorage("injectCookie");
            }
        }
        // Resets the account reported to UTAnalytics to empty strings whether or not a sid was
        // present.
        UTAnalytics.getInstance().updateUserAccount("", "");
    }

    @Override
    public void clearAutoLoginInfo() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("clearAutoLoginInfo.()V", new Object[]{this});
            return;
        }
        // Only the auto-login token is cleared; sid and the other session values stay untouched.
        this.setLoginToken(null);
    }

    /**
     * Synchronized because both branches read and change the shared cookies list. A non-null array
     * installs cookies; a null array expires every cookie previously installed.
     */
    @Override
    public synchronized void injectCookie(String[] cookies, String[]
        domainList) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("injectCookie.([Ljava/lang/String;[Ljava/lang/String;)V", new Object[]{this, cookies, domainList});
            return;
        }
        // Without a context neither CookieSyncManager nor preferences can be used, so the call
        // does nothing.
        if (context == null) {
            return;
        }
        if (cookies != null) {
            CookieSyncManager csm = CookieSyncManager.createInstance(context);
            List<Cookie> tldCookies = new ArrayList<Cookie>();
            // The parameter shadows the field here; this.cookies is the persisted list, while
            // cookies is the incoming array of raw cookie strings.
            for (String cook : cookies) {
                if (!TextUtils.isEmpty(cook)) {
                    // Each raw string is parsed, then written to CookieManager under the URL
                    // CookieUtils derives from the cookie's domain; empty strings are skipped.
                    Cookie cookie = CookieUtils.parseCookie(cook);
                    String domain = CookieUtils.getHttpDomin(cookie);
                    String value = cookie.toString();
                    CookieManager.getInstance().setCookie(domain, value);
                    // Only cookies whose domain equals this fixed top-level domain are collected
                    // for copying onto the SSO domains below.
                    if (TextUtils.equals(cookie.domain, ".taobao.com")) {
                        tldCookies.add(cookie);
                    }
                    if (this.cookies != null) {
                        this.cookies.add(cookie);
                    }
                }
            }

            // Falls back to the stored list, so a caller may pass null and still reach the domains
            // saved earlier.
            if (domainList == null) {
                domainList = getSsoDomainList();
            }
            if (domainList != null && domainList.length > 0 && !tldCookies.isEmpty()) {
                for (Cookie cookie : tldCookies) {
                    // The domain is rewritten in place for each SSO domain and restored
                    // afterwards, so the copy kept in this.cookies and saved as JSON keeps its
                    // original domain.
                    String tld = cookie.domain;
                    for (String domain : domainList) {
                        cookie.domain = domain;
                        String url = CookieUtils.getHttpDomin(cookie);
                        String value = cookie.toString();
                        CookieManager.getInstance().setCookie(url, value);
                    }
                    cookie.domain = tld;
                }
            }
            // Persists whatever list ended up in use, including the stored one it was loaded from;
            // null is stored as an empty string.
            setSsoDomainList(domainList);
            // Flushes the cookie changes through CookieSyncManager after all setCookie calls have
            // been made.
            csm.sync();
            // The whole accumulated list, not just this call's cookies, is written to storage so
            // the logout path can expire every one of them later.
            if (this.cookies != null && !this.cookies.isEmpty()) {
                String cookiesJson = JSON.toJSONString(this.cookies);
                saveStorage("injectCookie", cookiesJson);
            }
        } else {
            CookieSyncManager csm = CookieSyncManager.createInstance(context);
            // After a restart the in-memory list is empty, so it is rebuilt from the
            // "injectCookie" JSON before anything is expired.
            if (this.cookies == null || this.cookies.isEmpty()) {
                String injectCookie = preferences.getString("injectCookie", null);
                if (injectCookie != null && !injectCookie.isEmpty()) {
                    this.cookies = JSON.parseArray(injectCookie, Cookie.class);
                }
            }
            if (this.cookies != null && !this.cookies.isEmpty()) {
                List<Cookie> tldCookies = new ArrayList<Cookie>();
                for (int i = 0; i < this.cookies.size(); i++) {
                    Cookie cookie = this.cookies.get(i);
                    // Cookies without a domain cannot be mapped to a URL and are skipped.
                    if (TextUtils.isEmpty(cookie.domain)) {
                        continue;
                    }
                    String domain = CookieUtils.getHttpDomin(cookie);
                    // Each cookie is rewritten with an expiry in the past and then set again,
                    // which replaces the live cookie in CookieManager with one that is already
                    // expired.
                    CookieUtils.expiresCookies(cookie);
                    CookieManager.getInstance().setCookie(domain, cookie.toString());
                    if (TextUtils.equals(cookie.domain, ".taobao.com")) {
                        tldCookies.add(cookie);
                    }
                }

                if (domainList == null) {
                    domainList = getSsoDomainList();
                }
                if (domainList != null && domainList.length > 0 && !tldCookies.isEmpty()) {
                    for (Cookie cookie : tldCookies) {
                        String tld = cookie.domain;
                        for (String domain : domainList) {
                            cookie.domain = domain;
                            String url = CookieUtils.getHttpDomin(cookie);
                            // Expiry is applied once more after the domain swap, then the original
                            // domain is restored as in the install path.
                            CookieUtils.expiresCookies(cookie);
                            CookieManager.getInstance().setCookie(url, cookie.toString());
                        }
                        cookie.domain = tld;
                    }
                }
                // These two fixed cookies are expired even if they never appeared in the stored
                // list; the list and its stored JSON are cleared only after every cookie has been
                // expired.
                clearUnbCookie();
                clearJaeappCookie();
                this.cookies.clear();
                removeStorage("injectCookie");
            }
            // Runs on the null path even when no stored cookies were found, purging session
            // cookies and the copies just expired before the sync.
            CookieManager.getInstance().removeSessionCookie();
            CookieManager.getInstance().removeExpiredCookie();
            csm.sync();
        }
    }

    /**
     * 将taobao域的cookie复制一份到alitrip域
     */
    public void copyAlitripCookie() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("copyAlitripCookie.()V", new Object[]{this});
            return;
        }
        // Reads a JSON array of raw cookie strings under "COOKIES"; the contains check stops a
        // second copy from being added once any target-domain text is present.
        String cookies = Preferences.getPreferences(context).getString("COOKIES");
        if (TextUtils.isEmpty(cookies) || cookies.contains("alitrip")) return;
        List<String> cookieList = JSONArray.parseArray(cookies, String.class);
        List<String> copyCookies = new ArrayList<String>();
        if (cookieList != null && cookieList.size() > 0) {
            String[] cookiesArray = cookieList.toArray(new String[cookieList.size()]);
            for (String cookie : cookiesArray) {
                if (TextUtils.isEmpty(cookie)) continue;
                // Each cookie string is split into its attributes; only the first attribute
                // containing "Domain" is examined, since the loop breaks after it whether or not
                // it matched.
                String[] arr = cookie.split(";");
                for (int i = 0; arr != null && i < arr.length; i++) {
                    String item = arr[i].trim();
                    int dataIndex = item.indexOf("Domain");
                    if (dataIndex == -1) continue;
                    // Skips "Domain" plus one more character, assumed to be the equals sign.
                    // Example: for "Domain=.d.com", indexOf is 0, and the substring starts at 0 +
                    // 6 + 1 = 7, giving ".d.com".
                    String value = item.substring(dataIndex + "Domain".length() + 1, item.length());
                    if (!TextUtils.isEmpty(value) && value.contains("taobao")) {
                        // The matched attribute, already trimmed, has the source word replaced;
                        // every other attribute is appended untouched, joined again with ";".
                        String replaceItem = item.replace("taobao", "alitrip");
                        StringBuilder sb = new StringBuilder();
                        for (int j = 0; j < arr.length; j++) {
                            if (j == i) {
                                sb.append(replaceItem);
                            } else {
                                sb.append(arr[j]);
                            }
                            if (j < arr.length - 1) {
                                sb.append(";");
                            }
                        }
                        copyCookies.add(sb.toString());
                    }
                    break;
                }
            }
        }
        // The copies are added after the originals, and the whole list is written back only when
        // at least one copy was made.
        if (copyCookies.size() > 0) {
            cookieList.addAll(copyCookies);
            Preferences.getPreferences(context).setStringArrayPref("COOKIES", cookieList);
        }
    }

    /**
     * 只清除会话cookie和过期cookie
     */
    @Override
    public void clearSessionOnlyCookie() {

        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("clearSessionOnlyCookie.()V", new Object[]{this});
            return;
        }
        // Touches only session and expired cookies; persistent login cookies and the stored
        // "injectCookie" list are left in place.
        CookieSyncManager csm = CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeSessionCookie();
        CookieManager.getInstance().removeExpiredCookie();
        csm.sync();
    }

    private void clearUnbCookie() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.()V", new Object[]{this});
            return;
        }
        // Builds an empty-valued "unb" cookie on the fixed top-level domain with path "/", then
        // expires it, so setting it replaces any live cookie of that name.
        Cookie cookie = new Cookie();
        cookie.name = "unb";
        cookie.domain = ".taobao.com";
        cookie.path = "/";
        cookie.value = "";
        CookieUtils.expiresCookies(cookie);
        CookieManager.getInstance().setCookie(CookieUtils.getHttpDomin(cookie), cookie.toString());
    }

    private void clearJaeappCookie() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d.()V", new Object[]{this});
            return;
        }
        // Same expiring technique as clearUnbCookie, applied to the "cookiej007" cookie on its own
        // fixed domain.
        Cookie cookie = new Cookie();
        cookie.name = "cookiej007";
        cookie.domain = ".jaeapp.com";
        cookie.path = "/";
        cookie.value = "";
        CookieUtils.expiresCookies(cookie);
        CookieManager.getInstance().setCookie(CookieUtils.getHttpDomin(cookie), cookie.toString());
    }

    @SuppressLint("NewApi")
    public void saveStorage(String key, String value) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("saveStorage.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, key, value});
            return;
        }
        ensurePreferences();
        if (preferences != null) {
            // A null value removes the key instead of storing it, which is how every setter given
            // null clears its entry; an empty string is stored as is.
            if (value == null) {
                removeStorage(key);
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(key, value);
                // apply writes asynchronously; commit, which blocks, is used only on platforms
                // older than Gingerbread.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    editor.apply();
                } else {
                    editor.commit();
                }
            }
        }
    }

    @SuppressLint("NewApi")
    public void saveStorage(String key, long value) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("saveStorage.(Ljava/lang/String;J)V", new Object[]{this, key, new Long(value)});
            return;
        }
        ensurePreferences();
        // Has no null case because the value is a primitive; removal must go through
        // removeStorage.
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    @SuppressLint("NewApi")
    public void removeStorage(String key) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("removeStorage.(Ljava/lang/String;)V", new Object[]{this, key});
            return;
        }
        ensurePreferences();
        // Removing a key that is not present is harmless; if preferences could not be opened,
        // nothing happens.
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }


    public String decrypt(String encrypted) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("decrypt.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, encrypted});
        }
        // Returns the input unchanged when it is empty, when no security manager or decrypt
        // component is available, or when decryption throws.
        if (!TextUtils.isEmpty(encrypted)) {
            if (securityGuardManager == null && context != null) {
                securityGuardManager = SecurityGuardManager.getInstance(context.getApplicationContext());
            }
            if (securityGuardManager != null) {
                try {
                    IDynamicDataEncryptComponent dynamicDataEncryptComp = securityGuardManager.getDynamicDataEncryptComp();
                    // Only the decrypt component's result is returned; any exception is logged and
                    // the encrypted text is handed back as is.
                    if (dynamicDataEncryptComp != null) {
                        return dynamicDataEncryptComp.dynamicDecrypt(encrypted);
                    }
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                }
            }
        }
        return encrypted;
    }

    public String encode(String plain) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("encode.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, plain});
        }
        // Mirror of decrypt: null or empty input comes back as is, which lets setters given null
        // reach the removal path in saveStorage.
        if (!TextUtils.isEmpty(plain)) {
            if (securityGuardManager == null && context != null) {
                securityGuardManager = SecurityGuardManager.getInstance(context.getApplicationContext());
            }
            if (securityGuardManager != null) {
                try {
                    IDynamicDataEncryptComponent dynamicDataEncryptComp = securityGuardManager.getDynamicDataEncryptComp();
                    if (dynamicDataEncryptComp != null) {
                        // On any failure the plain text is returned and later stored unencrypted,
                        // and decrypt then returns it unchanged.
                        return dynamicDataEncryptComp.dynamicEncrypt(plain);
                    }
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                }
            }
        }
        return plain;
    }

    @Override
    public boolean sendClearSessionBroadcast() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("sendClearSessionBroadcast.()Z", new Object[]{this})).booleanValue();
        }
        // The current process name goes in as an extra so receivers can tell which process asked
        // for the clear; it is null when the name cannot be found.
        Intent intent = new Intent("NOTIFY_CLEAR_SESSION").putExtra("PROCESS_NAME", getCurProcessName(context));
        // LocalBroadcastManager delivers only within this process and returns whether any
        // registered receiver matched the action.
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public String getCurProcessName(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getCurProcessName.(Landroid/content/Context;)Ljava/lang/String;", new Object[]{this, context});
        }
        try {
            // Matches this process's pid against the running processes list; returns null when no
            // entry matches or when the lookup throws, and the exception is logged.
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return null;
    }

}
