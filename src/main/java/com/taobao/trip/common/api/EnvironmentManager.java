/*
 * Picks which backend environment the app uses, along with three global switches and a project id,
 * and hands out a lazily built IEnvironment for that choice. Settings are read once, in the
 * constructor, which runs when the nested Holder class first initializes with
 * StaticContext.context(). In a debuggable build the values come from default shared preferences.
 * Otherwise they may come from a content provider of a separate package, consulted only when
 * isEnvAppTrusted matches its signing-certificate digest. getEnvironment maps the chosen constant
 * to an implementation class loaded by reflection and caches it.
 */
package com.taobao.trip.common.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.Utils;

import java.security.MessageDigest;

public final class EnvironmentManager
{
    public static transient volatile IpChange $ipChange;
    /**
     * Context supplied by Holder and passed to every reflective IEnvironment constructor.
     */
    private Context context;
    /**
     * The six IEnvironment fields are built lazily by their load methods and cached; one stays
     * null while its class cannot be constructed.
     */
    private IEnvironment daily2Env;
    private IEnvironment dailyEnv;
    /**
     * From Utils.isDebugable; decides whether shared preferences are read at all.
     */
    private boolean debuggable;
    private EnvConstant envConstant;
    /**
     * Set only from the provider's fourth column; false otherwise.
     */
    private boolean logSwitchOn;
    private IEnvironment mockEnv;
    private IEnvironment precastEnv;
    private String projectId;
    private IEnvironment releaseBetaEnv;
    private IEnvironment releaseEnv;
    /**
     * Starts true and is only ever cleared, never set back.
     */
    private boolean spdySwitchOpen;
    
    static {
        ReportUtil.reportClassLoad(-42552836);
    }
    
    private EnvironmentManager(final Context context) {
        // These defaults stand for anything loadEnvSettings does not read; envConstant starts at
        // RELEASE.
        this.spdySwitchOpen = true;
        this.logSwitchOn = false;
        this.projectId = null;
        this.debuggable = false;
        this.context = context;
        this.debuggable = Utils.isDebugable(context);
        this.envConstant = EnvConstant.RELEASE;
        this.loadEnvSettings();
    }
    
    public static EnvironmentManager getInstance() {
        final IpChange $ipChange = EnvironmentManager.$ipChange;
        EnvironmentManager environmentManager;
        if ($ipChange instanceof IpChange) {
            environmentManager = (EnvironmentManager)$ipChange.ipc$dispatch("getInstance.()Lcom/taobao/trip/common/api/EnvironmentManager;", new Object[0]);
        }
        else {
            environmentManager = Holder.instance;
        }
        return environmentManager;
    }
    
    /**
     * The context argument is not used; the instance is the Holder's, built from
     * StaticContext.context().
     */
    public static EnvironmentManager getInstance(final Context context) {
        final IpChange $ipChange = EnvironmentManager.$ipChange;
        EnvironmentManager instance;
        if ($ipChange instanceof IpChange) {
            instance = (EnvironmentManager)$ipChange.ipc$dispatch("getInstance.(Landroid/content/Context;)Lcom/taobao/trip/common/api/EnvironmentManager;", new Object[] { context });
        }
        else {
            instance = getInstance();
        }
        return instance;
    }
    
    // Reads the environment from debug preferences or, if trusted, from the env app's provider.
    private void loadEnvSettings() {
        final IpChange $ipChange = EnvironmentManager.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("g.()V", new Object[] { this });
        }
        else {
            try {
                String envName = null;
                String spdyOpen = null;
                // Because of the preference defaults, a debuggable build gets envName "PRECAST"
                // and spdyOpen "true" even when nothing is stored.
                if (this.debuggable) {
                    final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
                    envName = defaultSharedPreferences.getString("env", "PRECAST");
                    spdyOpen = defaultSharedPreferences.getString("spdyOpen", "true");
                    this.projectId = defaultSharedPreferences.getString("projectId", "");
                }
                // The provider is consulted only while envName is still empty, meaning every
                // non-debuggable build or a debuggable one whose stored "env" is an empty string,
                // and only if isEnvAppTrusted returns true.
                if (TextUtils.isEmpty(envName) && this.isEnvAppTrusted()) {
                    final Uri contentUri = Uri.parse("content://com.taobao.trip.env.EnvContentProvider/env");
                    Cursor query = null;
                    try {
                        query = this.context.getContentResolver().query(contentUri, null, null, null, null);
                        if (query != null) {
                            // Only the first row is read, by position: 0 environment name, 1 spdy
                            // flag, 2 project id, 3 log switch; a row with fewer columns leaves
                            // the later values as they were.
                            query.moveToFirst();
                            final int columnCount = query.getColumnCount();
                            if (columnCount > 0) {
                                envName = query.getString(0);
                            }
                            if (columnCount > 1) {
                                spdyOpen = query.getString(1);
                            }
                            if (columnCount > 2) {
                                this.projectId = query.getString(2);
                            }
                            if (columnCount > 3) {
                                // Boolean.parseBoolean yields true only for "true" in any letter
                                // case, so null or any other value turns logging off.
                                this.logSwitchOn = Boolean.parseBoolean(query.getString(3));
                            }
                        }
                    }
                    catch (final Throwable t) {
                        // keep whatever was read before the failure
                    }
                    finally {
                        if (query != null) {
                            query.close();
                        }
                    }
                }
                // Names match without regard to case, so "daily" selects DAILY; a name matching no
                // constant, like an empty one, falls back to RELEASE, and INVALIDE can be selected
                // here.
                if (!TextUtils.isEmpty(envName)) {
                    if (EnvConstant.RELEASE.name().equalsIgnoreCase(envName)) {
                        this.envConstant = EnvConstant.RELEASE;
                    }
                    else if (EnvConstant.DAILY.name().equalsIgnoreCase(envName)) {
                        this.envConstant = EnvConstant.DAILY;
                    }
                    else if (EnvConstant.DAILY2.name().equalsIgnoreCase(envName)) {
                        this.envConstant = EnvConstant.DAILY2;
                    }
                    else if (EnvConstant.INVALIDE.name().equalsIgnoreCase(envName)) {
                        this.envConstant = EnvConstant.INVALIDE;
                    }
                    else if (EnvConstant.MOCK.name().equalsIgnoreCase(envName)) {
                        this.envConstant = EnvConstant.MOCK;
                    }
                    else if (EnvConstant.PRECAST.name().equalsIgnoreCase(envName)) {
                        this.envConstant = EnvConstant.PRECAST;
                    }
                    else if (EnvConstant.RELEASE_BETA.name().equalsIgnoreCase(envName)) {
                        this.envConstant = EnvConstant.RELEASE_BETA;
                    }
                    else {
                        this.envConstant = EnvConstant.RELEASE;
                    }
                }
                else {
                    this.envConstant = EnvConstant.RELEASE;
                }
                // Only the exact lowercase string "false" closes the switch; "FALSE" or null leave
                // it open.
                if (spdyOpen != null && "false".equals(spdyOpen)) {
                    this.spdySwitchOpen = false;
                }
                // Any environment other than RELEASE also closes it, so env "precast" with
                // spdyOpen "true" still ends with the switch false.
                if (this.envConstant != EnvConstant.RELEASE) {
                    this.spdySwitchOpen = false;
                }
            }
            catch (final Throwable t3) {
                // A failure reverts the environment to RELEASE, though projectId and the switches
                // may keep values read before it.
                this.envConstant = EnvConstant.RELEASE;
            }
        }
    }
    
    // Trusts the env app only if it is signed with the expected certificate.
    private boolean isEnvAppTrusted() {
        final IpChange $ipChange = EnvironmentManager.$ipChange;
        if ($ipChange instanceof IpChange) {
            return (Boolean)$ipChange.ipc$dispatch("h.()Z", new Object[] { this });
        }
        try {
            // Throws if the package is absent, and the catch below turns that into false.
            final PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo("com.taobao.trip.env", 64);
            if (packageInfo.signatures != null) {
                // Each signature's bytes are MD5-hashed, converted to hex by Utils.byteToHexString
                // and upper-cased; the first one equal to the fixed digest returns true, and if
                // none match the result is false.
                for (final Signature signature : packageInfo.signatures) {
                    final MessageDigest instance = MessageDigest.getInstance("MD5");
                    instance.update(signature.toByteArray());
                    if ("7C0B1050E1542DD5A4FAE52C0D1DF76A".equals(Utils.byteToHexString(instance.digest()).toUpperCase())) {
                        return true;
                    }
                }
            }
            else {
                Log.i("StackTrace", "signatures == null");
            }
        }
        catch (final Throwable t) {
            // a missing or unreadable env app is not trusted
        }
        return false;
    }
    
    /**
     * Each load method follows one pattern: build the named class through its public (Context)
     * constructor and cache it, or on any Exception log it and return null, leaving the field null
     * so the next call retries.
     */
    private IEnvironment loadDaily2Env() {
        if (this.daily2Env == null) {
            try {
                this.daily2Env = (IEnvironment)Class.forName("com.taobao.trip.common.environment.impl.Daily2Env").getConstructor(Context.class).newInstance(this.context);
            }
            catch (final Exception ex) {
                Log.w("StackTrace", (Throwable)ex);
            }
        }
        return this.daily2Env;
    }
    
    private IEnvironment loadDailyEnv() {
        if (this.dailyEnv == null) {
            try {
                this.dailyEnv = (IEnvironment)Class.forName("com.taobao.trip.common.environment.impl.DailyEnv").getConstructor(Context.class).newInstance(this.context);
            }
            catch (final Exception ex) {
                Log.w("StackTrace", (Throwable)ex);
            }
        }
        return this.dailyEnv;
    }
    
    private IEnvironment loadMockEnv() {
        if (this.mockEnv == null) {
            try {
                this.mockEnv = (IEnvironment)Class.forName("com.taobao.trip.common.environment.impl.MockEnv").getConstructor(Context.class).newInstance(this.context);
            }
            catch (final Exception ex) {
                Log.w("StackTrace", (Throwable)ex);
            }
        }
        return this.mockEnv;
    }
    
    private IEnvironment loadPrecastEnv() {
        if (this.precastEnv == null) {
            try {
                this.precastEnv = (IEnvironment)Class.forName("com.taobao.trip.common.environment.impl.PrecastEnv").getConstructor(Context.class).newInstance(this.context);
            }
            catch (final Exception ex) {
                Log.w("StackTrace", (Throwable)ex);
            }
        }
        return this.precastEnv;
    }
    
    private IEnvironment loadReleaseBetaEnv() {
        if (this.releaseBetaEnv == null) {
            try {
                this.releaseBetaEnv = (IEnvironment)Class.forName("com.taobao.trip.common.environment.impl.ReleaseBetaEnv").getConstructor(Context.class).newInstance(this.context);
            }
            catch (final Exception ex) {
                Log.w("StackTrace", (Throwable)ex);
            }
        }
        return this.releaseBetaEnv;
    }
    
    private IEnvironment loadReleaseEnv() {
        if (this.releaseEnv == null) {
            try {
                this.releaseEnv = (IEnvironment)Class.forName("com.taobao.trip.common.environment.impl.ReleaseEnv").getConstructor(Context.class).newInstance(this.context);
            }
            catch (final Exception ex) {
                Log.w("StackTrace", (Throwable)ex);
            }
        }
        return this.releaseEnv;
    }
    
    /**
     * Synchronized, so two threads cannot both run the unsynchronized load methods and build the
     * same implementation twice.
     */
    public synchronized IEnvironment getEnvironment() {
        final IpChange $ipChange = EnvironmentManager.$ipChange;
        IEnvironment environment = null;
        if ($ipChange instanceof IpChange) {
            environment = (IEnvironment)$ipChange.ipc$dispatch("getEnvironment.()Lcom/taobao/trip/common/api/IEnvironment;", new Object[] { this });
        }
        else {
            switch (this.envConstant) {
                case RELEASE: {
                    environment = this.loadReleaseEnv();
                    break;
                }
                case RELEASE_BETA: {
                    environment = this.loadReleaseBetaEnv();
                    break;
                }
                case PRECAST: {
                    environment = this.loadPrecastEnv();
                    break;
                }
                case DAILY: {
                    environment = this.loadDailyEnv();
                    break;
                }
                case DAILY2: {
                    environment = this.loadDaily2Env();
                    break;
                }
                case MOCK: {
                    environment = this.loadMockEnv();
                    break;
                }
                // INVALIDE reaches this default, so getEnvironment returns null for it, as it does
                // when the matching class cannot be built.
                default: {
                    break;
                }
            }
        }
        return environment;
    }
    
    public boolean getGlobalLogSwitch() {
        final IpChange $ipChange = EnvironmentManager.$ipChange;
        boolean b;
        if ($ipChange instanceof IpChange) {
            b = (boolean)$ipChange.ipc$dispatch("getGlobalLogSwitch.()Z", new Object[] { this });
        }
        else {
            b = this.logSwitchOn;
        }
        return b;
    }
    
    /**
     * Null when neither source supplied a project id, or "" in a debuggable build with none
     * stored.
     */
    public String getGlobalProjectId() {
        final IpChange $ipChange = EnvironmentManager.$ipChange;
        String projectId;
        if ($ipChange instanceof IpChange) {
            projectId = (String)$ipChange.ipc$dispatch("getGlobalProjectId.()Ljava/lang/String;", new Object[] { this });
        }
        else {
            projectId = this.projectId;
        }
        return projectId;
    }
    
    public boolean getGlobalSpdySwitchOpen() {
        final IpChange $ipChange = EnvironmentManager.$ipChange;
        boolean b;
        if ($ipChange instanceof IpChange) {
            b = (boolean)$ipChange.ipc$dispatch("getGlobalSpdySwitchOpen.()Z", new Object[] { this });
        }
        else {
            b = this.spdySwitchOpen;
        }
        return b;
    }
    
    public boolean isDebuggable() {
        final IpChange $ipChange = EnvironmentManager.$ipChange;
        boolean b;
        if ($ipChange instanceof IpChange) {
            b = (boolean)$ipChange.ipc$dispatch("isDebuggable.()Z", new Object[] { this });
        }
        else {
            b = this.debuggable;
        }
        return b;
    }
    
    /**
     * Constant names double as the accepted environment strings in loadEnvSettings, matched
     * case-insensitively, so renaming one changes which stored value selects it.
     */
    public enum EnvConstant
    {
        INVALIDE, 
        RELEASE, 
        RELEASE_BETA, 
        PRECAST, 
        DAILY, 
        DAILY2, 
        MOCK;
        
        public static transient volatile IpChange $ipChange;
    }
    
    public enum RcEnvcConstant
    {
        RC1, 
        RC2, 
        ONLINE;
        
        public static transient volatile IpChange $ipChange;
    }
    
    /**
     * Its static block runs once, on first access to instance, so the first getInstance must come
     * after StaticContext can supply a context, because the constructor reads preferences and
     * packages through it.
     */
    public static class Holder
    {
        public static transient volatile IpChange $ipChange;
        public static EnvironmentManager instance;
        
        static {
            ReportUtil.reportClassLoad(-184260236);
            Holder.instance = new EnvironmentManager(StaticContext.context());
        }
        
        private Holder() {
        }
    }
}
