/*
 * Auto-discovered startup task that resumes a saved session. When the Login service exists and
 * holds a non-empty user id and token but is not logged in, it calls login(false).
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.auto.service.AutoService;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.login.Login;

@TaskInfo(name = "InitPreLoginWork", require = {})
@AutoService(InitTask.class)
public class InitPreLoginWork implements InitTask {
  @Override
  public void execute(Context context) {
    // 预登录
    Login loginService = GetIt.getService(Login.class);
    if (loginService == null) return;

    String userId = loginService.getUserId();
    String loginToken = loginService.getLoginToken();
    boolean preLogin = loginService.isLogin();
    // An empty user id or token, or an existing login, skips the call. A saved id and token with
    // isLogin() returning false triggers it.
    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(loginToken) && !preLogin) {
      loginService.login(false);
    }
  }
}
