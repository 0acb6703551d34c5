/*
 * Startup task that hands the Context to CodeTrack through a().b(). Any Exception is printed and
 * swallowed, so it does not propagate.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;

import com.taobao.codetrack.sdk.CodeTrack;

import mivevan.android.launchman.inittask.InitTask;

public class InitCodeTrackTask implements InitTask {
  @Override
  public void execute(Context context) {
    try {
      CodeTrack.a().b(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
