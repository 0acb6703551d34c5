/*
 * Tracks page visits as TripUserScene records and passes their lifecycle events to registered
 * listeners. A navigation start creates a scene with a generated id and schedules a timeout
 * finish. Later trigger calls find the scene by id, page key or object, update it and post a
 * runnable for it to the main-thread handler. The ReentrantLock guards the listener list during
 * registration and every dispatch, while the object monitor guards the scene list and the finish
 * and destroy checks. The lookup, registration and trigger methods do nothing while the feature
 * switch reports disabled.
 */
package mivevan.android.userscenes;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.bridge.BuilderAppendUtil;
import app.bridge.FiveStringBuilder;
import app.bridge.StringJoinUtil;
import app.bridge.UserSceneRunnable;

public class TripUserScenesManager {
  /**
   * Eagerly created single instance; the constructor is private, so getInstance is the only way to
   * reach it.
   */
  private static final TripUserScenesManager instance = new TripUserScenesManager();

  private UserScenesLogger logger;
  private EnableUserScene enableUserScene;
  private List<TripUserScenesManagerListener> listeners = new ArrayList<>();
  private List<TripUserScene> scenes = new ArrayList<>();
  private Lock lock = new ReentrantLock();
  private Handler handler = new Handler(Looper.getMainLooper());

  private TripUserScenesManager() {}

  /**
   * Runs onPageCreated on every listener while holding the listener lock, so a listener being
   * added from another thread waits until the loop ends. The six helpers below follow the same
   * pattern for their own callbacks.
   */
  public static void notifyPageCreated(TripUserScenesManager manager, TripUserScene scene) {
    try {
      manager.lock.lock();
      for (TripUserScenesManagerListener l : manager.listeners) {
        l.onPageCreated(scene);
      }
    } finally {
      manager.lock.unlock();
    }
  }

  public static void notifySpmSet(TripUserScenesManager manager, TripUserScene scene) {
    try {
      manager.lock.lock();
      for (TripUserScenesManagerListener l : manager.listeners) {
        l.onSpmSet(scene);
      }
    } finally {
      manager.lock.unlock();
    }
  }

  public static void notifyPageDestroyed(TripUserScenesManager manager, TripUserScene scene) {
    try {
      manager.lock.lock();
      for (TripUserScenesManagerListener l : manager.listeners) {
        l.onPageDestroyed(scene);
      }
    } finally {
      manager.lock.unlock();
    }
  }

  public static void notifyNavStart(TripUserScenesManager manager, TripUserScene scene) {
    try {
      manager.lock.lock();
      for (TripUserScenesManagerListener l : manager.listeners) {
        l.onNavStart(scene);
      }
    } finally {
      manager.lock.unlock();
    }
  }

  public static void notifyPageFinished(TripUserScenesManager manager, TripUserScene scene) {
    try {
      manager.lock.lock();
      for (TripUserScenesManagerListener l : manager.listeners) {
        l.onPageFinished(scene);
      }
    } finally {
      manager.lock.unlock();
    }
  }

  public static void notifyPageDisappear(TripUserScenesManager manager, TripUserScene scene) {
    try {
      manager.lock.lock();
      for (TripUserScenesManagerListener l : manager.listeners) {
        l.onPageDisappear(scene);
      }
    } finally {
      manager.lock.unlock();
    }
  }

  public static void notifyPageAppear(TripUserScenesManager manager, TripUserScene scene) {
    try {
      manager.lock.lock();
      for (TripUserScenesManagerListener l : manager.listeners) {
        l.onPageAppear(scene);
      }
    } finally {
      manager.lock.unlock();
    }
  }

  public static final synchronized TripUserScenesManager getInstance() {
    return instance;
  }

  private void log(String msg) {
    if (this.logger != null) {
      this.logger.log(msg);
    }
  }

  /**
   * Enabled only when a switch is set and its enable() result, turned into text, parses as true
   * ignoring case. With no switch set, the lookup, registration and trigger methods return early.
   */
  public boolean isEnabled() {
    String enable = null;
    if (enableUserScene != null) {
      enable = String.valueOf(enableUserScene.enable());
    }
    if (enable == null) {
      return false;
    }
    return Boolean.parseBoolean(enable);
  }

  /**
   * Scenes are checked in insertion order, and each one is tested by id first, then page key, then
   * object identity, so the first scene matching any given key wins. The found scene then takes on
   * the given page key and object. A scene created with only an id and later looked up with id
   * plus page key can afterwards be found by the page key alone.
   */
  public TripUserScene findScene(String pageKey, String sceneId, Object sceneObject) {
    if (!isEnabled()) {
      return null;
    }
    // When all three keys are null there is nothing to match.
    if (pageKey == null && sceneId == null && sceneObject == null) {
      return null;
    }

    TripUserScene result = null;
    synchronized (this) {
      for (TripUserScene scene : this.scenes) {
        if (sceneId != null && sceneId.equals(scene.getSceneId())) {
          result = scene;
          break;
        } else if (pageKey != null && pageKey.equals(scene.getPageKey())) {
          result = scene;
          break;
        } else if (sceneObject != null && sceneObject == scene.getSceneObject()) {
          result = scene;
          break;
        }
      }

      if (result != null) {
        if (pageKey != null) {
          result.setPageKey(pageKey);
        }
        if (sceneObject != null) {
          result.setSceneObject(sceneObject);
        }
      }
    }
    return result;
  }

  /**
   * Registration is refused, returning false, while the feature is disabled. A listener added
   * twice is called twice.
   */
  public boolean addListener(TripUserScenesManagerListener l) {
    if (!isEnabled()) {
      return false;
    }

    try {
      this.lock.lock();
      this.listeners.add(l);
    } finally {
      this.lock.unlock();
    }
    return true;
  }

  public void setEnableUserScene(EnableUserScene enableUserScene) {
    this.enableUserScene = enableUserScene;
  }

  public void setLogger(UserScenesLogger logger) {
    this.logger = logger;
  }

  /**
   * Needs at least a source or a target page name. It returns the new scene id, or null when the
   * feature is disabled or both names are null.
   */
  public String triggerNavStart(String fromPage, String pageKey, String pageName) {
    if (!isEnabled()) {
      return null;
    }
    if (fromPage == null && pageName == null) {
      return null;
    }

    log(StringJoinUtil.concatFour("[UserScene-SELF] ===  triggerNavStart === ", fromPage, " ", pageName));

    TripUserScene scene = new TripUserScene();
    if (fromPage != null) {
      scene.setFromPage(fromPage);
    }
    if (pageKey != null) {
      scene.setPageKey(pageKey);
    }
    if (pageName != null) {
      scene.setPageName(pageName);
    }
    // One millisecond clock reading serves as both the id suffix and the start time. A reading of
    // 12345 gives the id "trip_user_scenes_12345" and a start time of 12345.0.
    long sceneId = System.currentTimeMillis();
    scene.setSceneId("trip_user_scenes_" + sceneId);
    scene.setStartTime(sceneId);

    synchronized (this) {
      this.scenes.add(scene);
    }

    // On the main thread, listeners are called right away, so they see the navigation start before
    // this returns. On other threads, a runnable is posted to the main looper instead.
    boolean mainThread = Looper.getMainLooper() == Looper.myLooper();
    if (mainThread) {
      try {
        this.lock.lock();
        for (TripUserScenesManagerListener l : this.listeners) {
          l.onNavStart(scene);
        }
      } finally {
        this.lock.unlock();
      }
    } else {
      UserSceneRunnable r = new UserSceneRunnable(this, scene, 6);
      this.handler.post(r);
    }

    String result = scene.getSceneId();
    // Mark the scene as timed out if it is still pending after 3 seconds
    this.handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // The scene is looked up by id only. A destroyed scene has already left the list and is
        // not found, and triggerPageFinished ignores one that is already finished.
        TripUserScene scene = findScene(null, result, null);
        if (scene != null) {
          triggerPageFinished(pageKey, result, scene.getSceneObject(), TripUserScenePageFinishingType.Timeout);
        }
      }
    }, 3000);

    return result;
  }

  /**
   * Records the navigation type and posts a runnable for the scene; the scene list is not changed.
   */
  public void triggerPageAppear(String pageKey, String sceneId, Object sceneObject, TripUserSceneNavType navType) {
    if (!isEnabled()) {
      return;
    }
    if (pageKey == null && sceneObject == null && sceneId == null) {
      return;
    }
    TripUserScene scene = findScene(pageKey, sceneId, sceneObject);
    if (scene == null) {
      return;
    }

    scene.setNavType(navType);

    log("[UserScene-SELF] === triggerPageAppear === " + pageKey + " " + sceneId + " " + navType);

    UserSceneRunnable r = new UserSceneRunnable(this, scene, 4);
    this.handler.post(r);
  }

  public void triggerPageCreated(String pageKey, String sceneId, Object sceneObject, Bundle savedInstanceState, TripUserScenePageContainerType containerType) {
    if (!isEnabled()) {
      return;
    }
    // Unlike the other triggers, creation requires a scene id, which ties the page to the scene
    // returned by triggerNavStart.
    if (sceneId == null) {
      return;
    }
    TripUserScene scene = findScene(pageKey, sceneId, sceneObject);
    if (scene == null) {
      return;
    }

    scene.setPageContainerType(containerType);
    scene.setCreateTime(System.currentTimeMillis());

    log("[UserScene-SELF] ===  triggerPageCreated === " + pageKey + " " + sceneId + " " + sceneObject + " " + containerType);

    UserSceneRunnable r = new UserSceneRunnable(this, scene, 1);
    this.handler.post(r);
  }

  public void triggerPageDestroyed(String pageKey, String sceneId, Object sceneObject) {
    if (!isEnabled()) {
      return;
    }
    if (pageKey == null && sceneObject == null && sceneId == null) {
      return;
    }
    TripUserScene scene = findScene(pageKey, sceneId, sceneObject);
    if (scene == null) {
      return;
    }

    log(FiveStringBuilder.buildFive("[UserScene-SELF] === triggerPageDestroyed === ",
            pageKey, " ", sceneId, " ").append(sceneObject).toString());

    // The runnable is posted first, but the scene is marked destroyed and removed right away. By
    // the time the runnable runs, the scene is no longer findable and reports isDestroyed as true.
    UserSceneRunnable r = new UserSceneRunnable(this, scene, 2);
    this.handler.post(r);

    synchronized (this) {
      scene.setDestroyed(true);
      this.scenes.remove(scene);
    }
  }

  public void triggerPageDisappear(String pageKey, String sceneId, Object sceneObject, TripUserSceneNavType navType) {
    if (!isEnabled()) {
      return;
    }
    if (pageKey == null && sceneObject == null && sceneId == null) {
      return;
    }
    TripUserScene scene = findScene(pageKey, sceneId, sceneObject);
    if (scene == null) {
      return;
    }

    scene.setNavType(navType);
    // Clearing the flag lets the next showing of the page report a tracking value again.
    scene.setSpmSet(false);

    log("[UserScene-SELF] === triggerPageDisappear === " + pageKey + " " + sceneId + " " +
            sceneObject + " " + navType);

    UserSceneRunnable r = new UserSceneRunnable(this, scene, 3);
    this.handler.post(r);
  }

  public void triggerPageFinished(String pageKey, String sceneId, Object sceneObject, TripUserScenePageFinishingType finishingType) {
    if (!isEnabled()) {
      return;
    }
    if (pageKey == null && sceneObject == null && sceneId == null) {
      return;
    }
    TripUserScene scene = findScene(pageKey, sceneId, sceneObject);
    if (scene == null) {
      return;
    }

    // The check and the set happen under the monitor, so the real finish and the timeout cannot
    // both go through; the first caller wins. Later calls, or calls after destruction, return
    // silently. For example, if the page finishes at 2 s, the 3 s timeout finds finishTime
    // non-zero and does nothing.
    synchronized (this) {
      if (scene.getFinishTime() != 0 || scene.isDestroyed()) {
        return;
      }
      scene.setFinishingType(finishingType);
      scene.setFinishTime(System.currentTimeMillis());
    }

    log("[UserScene-SELF] ===  triggerPageFinished === " + pageKey + " " + sceneId + " " + sceneObject + " " + finishingType);

    UserSceneRunnable r = new UserSceneRunnable(this, scene, 0);
    this.handler.post(r);
  }

  public void triggerPageSpmSet(String pageKey, String sceneId, Object sceneObject, String spm) {
    if (!isEnabled()) {
      return;
    }
    if (pageKey == null && sceneObject == null && sceneId == null) {
      return;
    }
    if (spm == null) {
      return;
    }
    TripUserScene scene = findScene(pageKey, sceneId, sceneObject);
    if (scene == null) {
      return;
    }
    // Only the first value per showing is kept; later ones are dropped until triggerPageDisappear
    // clears the flag.
    if (scene.isSpmSet()) {
      return;
    }

    scene.setSpm(spm);
    scene.setSpmSet(true);

    log(BuilderAppendUtil.appendFour(new StringBuilder().append("[UserScene-SELF] === triggerPageSpmSet === ").append(pageKey), " ", sceneId, " ", spm));

    UserSceneRunnable r = new UserSceneRunnable(this, scene, 5);
    this.handler.post(r);
  }
}
