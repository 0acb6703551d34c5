/*
 * Finds the current process name, caches it in a static field, and uses it to tell whether code
 * runs in the app's main process.
 */
package mivevan.android.launchman;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

public class Utils {
  /**
   * Cache, where null or empty means not yet found, so a failed lookup is tried again on the next
   * call.
   */
  private static String processName = "";

  /**
   * Tries four sources in order and keeps the first non-empty result: Application.getProcessName
   * on API 28 and later, ActivityThread.currentProcessName through reflection, the /proc cmdline
   * file, then the ActivityManager process list matched by pid.
   */
  static String getProcessName(Context context) {
    if (TextUtils.isEmpty(processName)) {
      String p = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        p = Application.getProcessName();
      }

      if (TextUtils.isEmpty(p)) {
        try {
          Class<?> clazz = Class
              .forName("android.app.ActivityThread", false,
                  Application.class.getClassLoader());
          final Method method = clazz.getDeclaredMethod("currentProcessName",
              (Class<?>[]) new Class[0]);
          method.setAccessible(true);
          final Object object = method.invoke(null, new Object[0]);
          if (object instanceof String) {
            p = (String) object;
          } else {
            p = null;
          }
        } catch (Throwable e) {
          e.printStackTrace();
          p = null;
        }
      }

      if (TextUtils.isEmpty(p)) {
        p = null;
        try {
          final int pid = android.os.Process.myPid();
          final File processFile = new File("/proc/" + pid + "/" + "cmdline");
          final BufferedReader bufferedReader = new BufferedReader(
              new FileReader(processFile));
          // String.trim removes the trailing NUL padding of cmdline along with whitespace, since
          // both are at or below U+0020.
          p = bufferedReader.readLine().trim();
          bufferedReader.close();
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }

      if (TextUtils.isEmpty(p)) {
        p = null;
        // Without a context this last source is skipped.
        if (context != null) {
          int pid = android.os.Process.myPid();
          ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
          for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
              p = appProcess.processName;
              break;
            }
          }
        }
      }
      processName = p;
    }
    return processName;
  }

  /**
   * The main process is named after the package: com.example.app matches, but com.example.app:push
   * does not. A null context gives false.
   */
  public static boolean isMainProcess(Context application) {
    String currentProcessName = Utils.getProcessName(application);
    if (application != null && TextUtils.equals(currentProcessName, application.getPackageName())) {
      return true;
    }
    return false;
  }
}
