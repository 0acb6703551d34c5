/*
 * Wraps the Alimama advertising SDK in a lazily created singleton that reports ad exposures.
 * getInstance initializes the SDK once, on the first call that finds an application in
 * StaticContext, and records that application. trackExposure then builds and commits an exposure
 * request with it. The init task and both bridge plugins reach the SDK through getInstance.
 */
package mivevan.android.tracker.ad;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.alimama.AlimamaAdvertising;
import com.taobao.alimama.cpm.ifs.IfsBuilder;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class AliMaMaADTrack {

  private Application application;
  /**
   * Set only after the SDK init call returns, so a failed init is tried again on the next
   * getInstance.
   */
  private boolean initialized;

  AliMaMaADTrack(Application application) {
    this.application = application;
  }

  public static AliMaMaADTrack getInstance() {
    try {
      AliMaMaADTrack aliMaMaADTrack = InstanceHolder.instance;
      Application application = StaticContext.getApplication();
      if (!aliMaMaADTrack.initialized && application != null) {
        AlimamaAdvertising.instance().init(application, null);
        aliMaMaADTrack.application = application;
        aliMaMaADTrack.initialized = true;
      }
    } catch (Throwable t) {
      UniApi.getLogger().e("InitHomeFastData", "AliMaMaADTrack failed", t);
    }
    return InstanceHolder.instance;
  }

  public void trackExposure(
      String ifsUrl, String nameSpace, String pid, Map<String, String> auctionsMap) {
    // The application is captured when the holder class loads, or when the SDK is first
    // initialized. Until then, this method reports nothing.
    if (application != null && !TextUtils.isEmpty(ifsUrl)) {
      try {
        IfsBuilder ifsBuilder =
            AlimamaAdvertising.instance().buildIfsExposure(application, ifsUrl);
        if (!TextUtils.isEmpty(nameSpace)) {
          ifsBuilder.withArgNamespace(nameSpace);
        }
        if (!TextUtils.isEmpty(pid)) {
          ifsBuilder.withArgPid(pid);
        }
        if (!auctionsMap.isEmpty()) {
          ifsBuilder.withArgs(auctionsMap);
        }
        ifsBuilder.commit();
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    }
  }

  private static class InstanceHolder {

    /**
     * Built when InstanceHolder is first touched, with whatever application StaticContext holds
     * then, which may be null.
     */
    static AliMaMaADTrack instance =
        new AliMaMaADTrack(StaticContext.getApplication());
  }
}
