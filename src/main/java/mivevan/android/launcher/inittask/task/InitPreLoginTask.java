/*
 * Startup task that restores a login from stored credentials. It fetches the Login service from
 * GetIt and calls login(false) only when a user id and a token are both present but isLogin
 * reports no active login.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.login.Login;

/**
 * 如果用户已经登录，初始化的时候执行预外登
 */
public class InitPreLoginTask implements InitTask {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(47254861);
        ReportUtil.a(1521782138);
    }

    @Override // mivevan.android.launchman.inittask.InitTask
    public void execute(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Login login = GetIt.get(Login.class);
            // Without a Login service there is nothing to restore, so the task ends quietly.
            if (login == null) {
                return;
            }
            String userId = login.getUserId();
            String token = login.getToken();
            boolean isLogin = login.isLogin();
            // Example: userId "u1", token "t1" and isLogin false trigger login(false), while an
            // empty token or isLogin true skips it.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token) && !isLogin) {
                login.login(false);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("execute.(Landroid/content/Context;)V", new Object[]{this, context});
    }
}
