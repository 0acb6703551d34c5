/*
 * Registers a startup task with no prerequisites, found through AutoService as an InitTask, that
 * calls AliMaMaADTrack.getInstance so the Alimama SDK is initialized at launch; failures are
 * logged, not rethrown.
 */
package mivevan.android.tracker.ad;

import android.content.Context;

import com.google.auto.service.AutoService;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

@TaskInfo(name = "InitAliMaMaADTrackTask", require = {})
@AutoService(InitTask.class)
public class InitAliMaMaADTrackTask implements InitTask {

  @Override
  public void execute(Context app) {
    try {
      AliMaMaADTrack.getInstance();
    } catch (Throwable t) {
      UniApi.getLogger().e("InitHomeFastData", "AliMaMaADTrack failed", t);
    }
  }
}
