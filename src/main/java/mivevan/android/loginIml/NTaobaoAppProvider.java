/*
 * Configures the login SDK's app provider for this app. The constructor clears the Taobao-app
 * flag, turns off the SSO and password guides, the region list, mobile password login, SMS login
 * and the header country, sets the app name and SSO key, and looks up Environment from GetIt.
 * getEnvType turns that environment into the SDK's numeric type, and getExternalData adds an extra
 * map on top of the superclass data. setEbkSite and setDefaultSite fill and empty that map, so
 * they take effect the next time getExternalData is read.
 */
package mivevan.android.loginIml;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;

import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class NTaobaoAppProvider extends DefaultTaobaoAppProvider {

    public static transient volatile IpChange $ipChange;

    /**
     * Empty until setEbkSite adds its one entry; setDefaultSite empties it again.
     */
    private Map<String, String> externalDataExtras = new HashMap<String, String>();
    private Environment environment;

    static {
        ReportUtil.a(1124499097);
    }

    public NTaobaoAppProvider() {
        super();
        isTaobaoApp = false;
        alipaySsoDesKey = "ALIPAY_SSO_DES_KEY_PLACEHOLDER";
        appName = "com.taobao.trip.login";
        needAlipaySsoGuide = false;
        needTaobaoSsoGuide = false;
        needPwdGuide = false;
        useRegionFragment = false; // 关闭 RegionListFragment
        enableMobilePwdLogin = false; // 关闭移动密码登录
        supportMobileLogin = false; // 关闭短信登录
        showHeadCountry = false; // 关闭头部国家
        environment = GetIt.get(Environment.class);
    }

    @Override
    public int getEnvType() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (int) $ipChange.ipc$dispatch("getEnvType.()I", new Object[]{this});
        }
        // Without an Environment the result is 3, the same value the default branch gives.
        if (null == environment) {
            return 3;
        }
        try {
            // DAILY and DAILY2 give 1, PRECAST gives 2, and any other constant gives 3; for
            // example, PRECAST returns 2.
            switch (environment.getEnvConstant()) {
                case DAILY2:
                case DAILY:
                    return 1;
                case PRECAST:
                    return 2;
                default:
                    return 3;

            }
        } catch (Throwable t) {
            // A failure while reading the environment is logged through a Logger fetched just for
            // this, and the method then returns 3.
            GetIt.get(Logger.class).logError("NTaobaoAppProvider", t.toString(), t);
        }
        return 3;
    }


    @Override
    public Map<String, String> getExternalData() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (Map<String, String>) $ipChange.ipc$dispatch("getExternalData.()Ljava/util/Map;", new Object[]{this});
        }
        // With no extras the superclass map is returned as is, even if it is null; a new map is
        // made only when there are extras to add to a null result.
        Map<String, String> data = super.getExternalData();
        if (!externalDataExtras.isEmpty()) {
            if (data == null) {
                data = new HashMap<String, String>();
            }
            // Extra entries replace superclass entries with the same key, so after setEbkSite the
            // map holds "bizcode" with the value "zenvelix_ebk".
            data.putAll(externalDataExtras);
        }
        return data;
    }

    public void setEbkSite(){
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        // Repeated calls write the same key, so the map never grows past one entry.
        externalDataExtras.put("bizcode",   "zenvelix_ebk");
    }

    public void setDefaultSite(){
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("b.()V", new Object[]{this});
            return;
        }
        externalDataExtras.clear();
    }

    public static Object ipc$super(NTaobaoAppProvider provider, String s, Object... os) {
        try {
            // Only the superclass getExternalData route is handled; any other name throws
            // InstantReloadException.
            if (s.hashCode() != -1645138361) {
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        s, Integer.valueOf(s.hashCode()), "mivevan/android/loginIml/NTaobaoAppProvider"));
            }
            return provider.super$getExternalData();
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public boolean isSmsLoginPriority() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (boolean) $ipChange.ipc$dispatch("isSmsLoginPriority.()Z", new Object[]{this});
        }
        // Returns true on every call; nothing in this class changes it.
        return true;
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static ipc$super reach DefaultTaobaoAppProvider.getExternalData, which it could not
     * call through super itself.
     */
    private Map super$getExternalData() {
        return super.getExternalData();
    }
}
