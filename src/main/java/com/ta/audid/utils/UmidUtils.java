/*
 * Returns a device token from the SecurityGuard UMID component and keeps it in a static field, so
 * later calls skip the component. The class lock serialises callers, so only one caller at a time
 * runs the synchronous initialisation.
 */
package com.ta.audid.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class UmidUtils {
    public static transient volatile IpChange $ipChange;
    private static String cachedUmid = "";

    static {
        ReportUtil.a(-1625258200);
    }

    public static synchronized String getUmid(Context context) {
        synchronized (UmidUtils.class) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (String) ipChange.ipc$dispatch("a.(Landroid/content/Context;)Ljava/lang/String;", new Object[]{context});
            } else if (!TextUtils.isEmpty(cachedUmid)) {
                return cachedUmid;
            } else {
                try {
                    long timeBegin = System.currentTimeMillis();
                    IUMIDComponent umidComp = SecurityGuardManager.getInstance(context).getUMIDComp();
                    // The component is initialised synchronously before the token is read, and the
                    // elapsed milliseconds are logged.
                    umidComp.initUMIDSync(0);
                    UtdidLogger.log("", Long.valueOf(System.currentTimeMillis() - timeBegin));
                    String umid = umidComp.getSecurityToken(0);
                    // Only a non-empty token whose length is not 24 is cached; a 24-character or
                    // empty token is still returned, but the next call asks the component again.
                    if (!TextUtils.isEmpty(umid) && umid.length() != 24) {
                        cachedUmid = umid;
                        return umid;
                    }
                    return umid;
                } catch (Throwable t) {
                    UtdidLogger.log("", t);
                    // Any Throwable yields an empty string and leaves the cache empty.
                    return "";
                }
            }
        }
    }
}
