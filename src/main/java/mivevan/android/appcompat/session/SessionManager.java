/*
 * Holds one process-wide login session, filled when getInstance first runs, from the private
 * userinfo shared preferences. The constructor loads sid and ecode through their getters, then
 * autoLogin, nick, sessionExpiredTime, ssoToken, userId and username. sid, ecode, autoLogin,
 * ssoToken and userId pass through decryptValue, while nick and username are kept as stored.
 * decryptValue fetches one static SecurityGuardManager on first use and returns its input
 * unchanged when no component is available or decryption throws. Each preferences read is preceded
 * by ensurePreferences, so a null context leaves every field unset instead of failing.
 */
package mivevan.android.appcompat.session;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.Preferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SessionManager implements ISession {

    /**
     * Comes from the first getInstance call; it is used for preferences, the security manager,
     * cookie writes and process lookup, and may be null.
     */
    private Context context;
    /**
     * Static, so every decryptValue call shares one manager, created from the application context.
     */
    private static SecurityGuardManager securityGuardManager = null;


    private static SessionManager instance;

    private String autoLogin;
    private String nick;

    private long sessionExpiredTime = 0;//用户登录过期时间
    private SharedPreferences preferences;

    private String ssoToken;

    private String userId;
    private String sid;
    private String ecode;
    private String username;

    private SessionManager(Context context) {

        new ArrayList<>();
        this.context = context;
        new ArrayList<>();
        // Called for their side effect of caching sid and ecode; the return values are ignored.
        this.getSid();
        this.getEcode();
        ensurePreferences();
        // Each block loads its field only while the field is still empty, and empty stored text
        // leaves the field null.
        if (TextUtils.isEmpty(this.autoLogin)) {
            if (preferences != null) {
                String text = preferences.getString("auto_login", "");
                if (!TextUtils.isEmpty(text)) {
                    this.autoLogin = decryptValue(text);
                }
            }
        }

        ensurePreferences();
        if (TextUtils.isEmpty(this.nick)) {
            if (preferences != null) {
                String text = preferences.getString("nick", "");
                if (!TextUtils.isEmpty(text)) {
                    this.nick = text;
                }
            }
        }

        ensurePreferences();
        // A value of 0 or less counts as not loaded; the stored long, default 0, then replaces it.
        if (this.sessionExpiredTime <= 0) {
            if (preferences != null) {
                long time = preferences.getLong("sessionExpiredTime", 0);
                this.sessionExpiredTime = time;
            }
        }

        ensurePreferences();
        if (TextUtils.isEmpty(this.ssoToken)) {
            if (preferences != null) {
                String text = preferences.getString("ssoToken", "");
                if (!TextUtils.isEmpty(text)) {
                    this.ssoToken = decryptValue(text);
                }
            }
        }

        ensurePreferences();

        if (TextUtils.isEmpty(this.userId)) {

            if (preferences != null) {
                String text = preferences.getString("userId", "");
                if (!TextUtils.isEmpty(text)) {
                    this.userId = decryptValue(text);
                }
            }
        }

        ensurePreferences();
        if (TextUtils.isEmpty(this.username)) {
            if (preferences != null) {
                String text = preferences.getString("username", "");
                if (!TextUtils.isEmpty(text)) {
                    this.username = text;
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the context from later
     * calls is ignored.
     */
    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }


    /**
     * Opens the userinfo preferences at most once; they stay null while context is null, and every
     * reader checks for that.
     */
    private void ensurePreferences() {
        if (null != context && preferences == null) {
            preferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        }
    }
    // Adds a copy of every stored cookie whose Domain contains "taobao", with the domain rewritten to "alitrip"
    public void fixCookieDomains() {
        String cookies = FSharedPreferences.getTripPreferences().getString("COOKIES", "");
        // Nothing happens when no cookies are stored or when the stored text already contains the
        // replacement domain text, so repeated calls don't append the copies again.
        if (!TextUtils.isEmpty(cookies) && !cookies.contains("alitrip")) {
            List<String> cookieList = JSON.parseArray(cookies, String.class);
            List<String> finalList = new ArrayList<>();
            if (cookieList != null && cookieList.size() > 0) {
                String[] cookieArrays = cookieList.toArray(new String[cookieList.size()]);
                for (String cookie : cookieArrays) {
                    if (!TextUtils.isEmpty(cookie)) {
                        String[] fields = cookie.split(";");
                        // find `Domain` fields
                        for (int i = 0; fields != null && i < fields.length; i++) {
                            String val = fields[i].trim();
                            // A field counts as the domain field when it contains Domain anywhere,
                            // case-sensitively; only the first such field per cookie is looked at,
                            // because both branches below break.
                            int idx = val.indexOf("Domain");
                            if (idx != -1) {
                                // Skips the six letters of Domain and one separator: for the field
                                // Domain=.x.com, idx is 0 and the substring starts at 7, giving
                                // .x.com.
                                String domainValue = val.substring(idx + 6 + 1, val.length());
                                // fix `.taobao.com` -> `.alitrip.com`
                                if (TextUtils.isEmpty(domainValue) || !domainValue.contains("taobao")) {
                                    break;
                                }
                                // Every match in the trimmed field is replaced; the other fields
                                // are rejoined untrimmed with semicolons, so the copy differs from
                                // the original only in the domain field.
                                String newValue = val.replace("taobao", "alitrip");
                                StringBuilder sb = new StringBuilder();
                                for (int j = 0; j < fields.length; j++) {
                                    if (j == i) {
                                        sb.append(newValue);
                                    } else {
                                        sb.append(fields[j]);
                                    }
                                    if (j < fields.length - 1) {
                                        sb.append(";");
                                    }
                                }
                                finalList.add(sb.toString());
                                break;
                            }
                        }
                    }
                }
            }
            // The originals stay in the list and the rewritten copies are appended after them. The
            // whole list is then written through Preferences under COOKIES.
            if (finalList.size() > 0) {
                cookieList.addAll(finalList);
                Preferences.getInstance(context).putStringList("COOKIES", cookieList);
            }
        }
    }

    /**
     * Null or empty input is returned at once, without creating the security manager.
     */
    public String decryptValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (securityGuardManager == null && context != null) {
                // To avoid leaking context in static field
                securityGuardManager = SecurityGuardManager.getInstance(context.getApplicationContext());
            }

            // A missing manager, a missing component or an exception all leave value as the input
            // text, so callers then get the stored text back.
            if (securityGuardManager != null) {
                try {
                    IDynamicDataEncryptComponent component = securityGuardManager.getDynamicDataEncryptComp();
                    if (component != null) {
                        value = component.dynamicDecrypt(value);
                    }
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                }
            }
        }

        return value;
    }


    /**
     * Reads the stored ecode only while the cached field is empty. It returns null when nothing is
     * stored and otherwise caches the decrypted value.
     */
    public String getEcode() {
        ensurePreferences();
        if (TextUtils.isEmpty(ecode)) {
            if (preferences != null) {
                String ec = preferences.getString("ecode", "");
                if (TextUtils.isEmpty(ec)) {
                    return null;
                }
                this.ecode = decryptValue(ec);

            }
        }
        return ecode;
    }

    /**
     * Matches this process's pid against the running app processes. It returns null when none
     * matches, the service is missing, or anything throws, such as on a null context or a null
     * process list.
     */
    public String getCurrentProcessName() {
        try {
            int pid = Process.myPid();
            ActivityManager activityManager = (ActivityManager) this.context.getSystemService("activity");
            if (activityManager != null) {
                Iterator iterator = activityManager.getRunningAppProcesses().iterator();

                while (iterator.hasNext()) {
                    RunningAppProcessInfo info = (RunningAppProcessInfo) iterator.next();
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }

        return null;
    }

    /**
     * Same caching as getEcode: the stored sid is decrypted once, and null is returned while
     * nothing is stored.
     */
    public String getSid() {
        ensurePreferences();
        if (TextUtils.isEmpty(sid)) {
            if (preferences != null) {
                String ss = preferences.getString("sid", "");
                if (TextUtils.isEmpty(ss)) {
                    return null;
                }
                this.sid = decryptValue(ss);
            }
        }
        return sid;
    }
}
