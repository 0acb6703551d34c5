/*
 * Registers the Flutter startup work as an auto-discovered InitTask named InitEBKFlutterWork, with
 * an empty require value. execute only delegates to the parent.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.auto.service.AutoService;
import com.taobao.trip.flutter.InitFlutterWork;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@Keep
@AutoService(InitTask.class)
@TaskInfo(
    name = "InitEBKFlutterWork",
    require = ""
)
public class InitEBKFlutterWork extends InitFlutterWork {
  @Override
  public void execute(Context context) {
    super.execute(context);
  }
}
