/*
 * Supplies the current login info, falling back to the last valid login seen when the current one
 * is not valid. Each b() call first rebuilds the info from RemoteLogin's login context. A valid
 * result that differs from the held one is stored through LastLoginInfoStorageHelper, which keeps
 * it in memory and also as JSON under the shared-preferences key login_info. The held info is
 * replaced on every refresh, valid or not, while the stored copy changes only on a new valid
 * login, so it outlives logouts and restarts.
 */
package com.taobao.alimama.services.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.alimama.io.SharedPreferencesUtils;
import com.taobao.alimama.services.IBaseService;
import com.taobao.alimama.services.ILoginInfoService;
import com.taobao.alimama.services.LoginInfo;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

public class DefaultLoginInfoService implements ILoginInfoService {
    public static transient volatile IpChange $ipChange;
    /**
     * Starts as an empty LoginInfo, so the first valid login is stored if it is not equal to this
     * empty one.
     */
    private LoginInfo loginInfo = new LoginInfo();
    private LastLoginInfoStorageHelper storageHelper = new LastLoginInfoStorageHelper();

    static {
        ReportUtil.a(748142213);
        ReportUtil.a(1847459410);
    }

    private void refreshLoginInfo() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            LoginInfo newInfo = LoginInfo.from(RemoteLogin.getLoginContext());
            // Example: logging in as X stores X; a repeat call with X stores nothing; after logout
            // the held info becomes invalid, and logging in again as X stores X once more because
            // it differs from that invalid info.
            if (newInfo.isValid() && !newInfo.equals(this.loginInfo)) {
                LastLoginInfoStorageHelper.saveLastLoginInfo(this.storageHelper, newInfo);
            }
            // Assigned even when invalid, so b() can tell that the stored fallback is needed.
            this.loginInfo = newInfo;
            return;
        }
        ipChange.ipc$dispatch("c.()V", new Object[]{this});
    }

    @Override // com.taobao.alimama.services.ILoginInfoService
    public LoginInfo b() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (LoginInfo) ipChange.ipc$dispatch("b.()Lcom/taobao/alimama/services/LoginInfo;", new Object[]{this});
        }
        refreshLoginInfo();
        if (this.loginInfo.isValid()) {
            return this.loginInfo;
        }
        // May return null when nothing was ever stored or the stored JSON could not be parsed.
        return LastLoginInfoStorageHelper.getLastLoginInfo(this.storageHelper);
    }

    @Override // com.taobao.alimama.services.IBaseService
    public String a() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this}));
        }
        return IBaseService.Names.SERVICE_LOGIN.name();
    }

    public static class LastLoginInfoStorageHelper {
        public static transient volatile IpChange $ipChange;
        private LoginInfo info;

        static {
            ReportUtil.a(129717095);
        }

        private LastLoginInfoStorageHelper() {
        }

        /**
         * Static entry points through which the outer class reaches the private getInfo and
         * putInfo.
         */
        public static LoginInfo getLastLoginInfo(LastLoginInfoStorageHelper helper) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                return helper.getInfo();
            }
            return (LoginInfo) ipChange.ipc$dispatch("a.(Lcom/taobao/alimama/services/impl/DefaultLoginInfoService$LastLoginInfoStorageHelper;)Lcom/taobao/alimama/services/LoginInfo;", new Object[]{helper});
        }

        public static void saveLastLoginInfo(LastLoginInfoStorageHelper helper, LoginInfo info) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                helper.putInfo(info);
                return;
            }
            ipChange.ipc$dispatch("a.(Lcom/taobao/alimama/services/impl/DefaultLoginInfoService$LastLoginInfoStorageHelper;Lcom/taobao/alimama/services/LoginInfo;)V", new Object[]{helper, info});
        }

        private void putInfo(LoginInfo info) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                this.info = info;
                // The in-memory copy is set before persisting, so later reads skip the preferences
                // lookup.
                SharedPreferencesUtils.putString("login_info", JSON.toJSONString(info));
                return;
            }
            ipChange.ipc$dispatch("a.(Lcom/taobao/alimama/services/LoginInfo;)V", new Object[]{this, info});
        }

        private LoginInfo getInfo() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return (LoginInfo) ipChange.ipc$dispatch("a.()Lcom/taobao/alimama/services/LoginInfo;", new Object[]{this});
            }
            // Loads from preferences only while the in-memory copy is null. An empty or missing
            // value leaves it null, and a failed parse is swallowed, so a broken entry is retried
            // on each read.
            if (this.info == null) {
                try {
                    String infoString = SharedPreferencesUtils.getString("login_info", "");
                    if (!TextUtils.isEmpty(infoString)) {
                        this.info = JSON.parseObject(infoString, LoginInfo.class);
                    }
                } catch (Exception e) {
                    // an unreadable stored value leaves the info unset
                }
            }
            return this.info;
        }
    }
}
