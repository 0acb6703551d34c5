/*
 * Follows the activity lifecycle during app start to decide when the entry page hands over to the
 * user page and when launch counts as finished. The first non-ignored created activity moves
 * launchState from -1 to 0. Home pages are pushed on activityStack, and opening the user page
 * needs both a created home page and finished blocking tasks. Outside single-page mode, whichever
 * of the two comes second calls openUserPage. Resumes during launch then schedule LaunchDoneCheck,
 * which sets launchState to 1 and starts idle tasks, while configuration calls pass task groups,
 * parallelism and the tracker to the shared LaunchTaskManager.
 */
package mivevan.android.launchman;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zenvelix.android.datagateway.DataGateway;
import com.zenvelix.android.datagateway.constants.OpenAppType;
import com.google.auto.service.AutoService;

import mivevan.android.getit.annotations.Singleton;
import mivevan.android.launchman.inittask.TaskGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.checkerframework.checker.nullness.qual.NonNull;

@AutoService(LaunchmanApi.class)
@Singleton
public class LaunchmanImpl implements LaunchmanApi, Application.ActivityLifecycleCallbacks {
  /**
   * Largest gap, in ms, between two consecutive LaunchDoneCheck runs for the main thread to count
   * as idle.
   */
  public static int minIdleGapMs = 16;
  public static int taskTimeoutMs = 5000;

  /**
   * Static, so lifecycle callbacks are registered at most once per process, even if init runs
   * again or on another instance.
   */
  private final static AtomicBoolean callbacksRegistered = new AtomicBoolean(false);

  private static LaunchmanImpl instance = null;
  public static int launchCount = 0;
  /**
   * Delay before the home activity is finished after the user page is opened; zero or less
   * finishes it at once.
   */
  public static int finishDelayMs = 1000;
  public Application application;
  /**
   * -1 before any counted activity is created, 0 while launching, 1 once LaunchDoneCheck decides
   * launch is done.
   */
  int launchState = -1;

  /**
   * Lazily creates the shared instance with double-checked locking on the class.
   */
  public static LaunchmanImpl getInstance() {
    if (instance == null) {
      synchronized (LaunchmanImpl.class) {
        if (instance == null) {
          instance = new LaunchmanImpl();
        }
      }
    }
    return instance;
  }

  private Tracker tracker;
  private OpenUserPageCallback openUserPageCallback;
  final LaunchTaskManager taskManager = LaunchTaskManager.Holder.INSTANCE;
  /**
   * Fully qualified activity class names treated as entry pages; these are the activities finished
   * after the user page opens.
   */
  private List<String> homePages = new ArrayList<>();
  /**
   * Class names skipped both for the first-activity decision and for page-dependency checks.
   */
  private List<String> ignoredPages = new ArrayList<>();
  OnLaunchDoneListener launchDoneListener;
  /**
   * Set by BlockTasksReadyListener on the main thread; openUserPage does nothing until it is true.
   */
  boolean blockTasksDone = false;
  /**
   * True once a home page has been created, the other precondition of openUserPage.
   */
  private boolean hasOpenedPage = false;
  /**
   * Time of the previous LaunchDoneCheck run; 0 means no earlier run in the current polling round.
   */
  long lastRunTime = 0;
  /**
   * Created home activities not yet destroyed; openUserPage works from the newest one.
   */
  private Stack<Activity> activityStack = new Stack<>();
  LaunchMode launchMode = LaunchMode.Normal;
  private BroughtToFrontChecker broughtToFrontChecker;
  private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();
  /**
   * Both latches are created in onActivityCreated and counted down by BlockTasksReadyListener;
   * each await returns at the count-down or after 3 seconds, whichever comes first.
   */
  CountDownLatch singlePageLatch;
  CountDownLatch pageLatch;
  Handler mainHandler = new Handler(Looper.getMainLooper());
  private OnAbnormalStartListener abnormalStartListener;
  /**
   * Page name or name fragment mapped to the task names that must run before that page;
   * checkPageDependencies removes an entry once it is used.
   */
  private HashMap<String, String[]> pageDependencies = new HashMap<>();
  /**
   * Set when the abnormal-start listener declines the splash, so the next home-page creation opens
   * the user page once even if brought to front.
   */
  private boolean skipNextOpen = false;
  /**
   * Count of started but not yet stopped activities.
   */
  private int startedCount = 0;

  /**
   * Opens the user page from the newest home activity once every guard passes: main process, a
   * callback, finished blocking tasks, a created home page and a non-empty stack.
   */
  final void openUserPage() {
    if (!Utils.isMainProcess(application)) {
      return;
    }
    if (openUserPageCallback == null || !blockTasksDone) {
      return;
    }
    if (!hasOpenedPage) {
      return;
    }
    if (activityStack.empty()) {
      return;
    }
    // This activity is both passed to the jumper or callback and finished afterwards.
    final Activity lastActivity = activityStack.lastElement();
    if (lastActivity == null) {
      return;
    }
    // Recorded in the task manager as the moment the hand-off begins.
    taskManager.blockDoneTime = System.currentTimeMillis();
    // A registered jumper may take over opening the user page.
    boolean overrided = false;
    // Only loaded classes annotated with LaunchJumperMark count, and each is instantiated again
    // through its no-arg constructor. The first whose jump returns true ends the search; an
    // exception from one jumper is printed and the next is tried.
    for (LaunchJumper i : ServiceLoader.load(LaunchJumper.class)) {
      Class<? extends LaunchJumper> clz = i.getClass();
      LaunchJumperMark mark = clz.getAnnotation(LaunchJumperMark.class);
      if (mark == null) {
        continue;
      }
      try {
        LaunchJumper l = clz.newInstance();
        if (l.jump(lastActivity)) {
          overrided = true;
          break;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (!overrided) {
      // The default callback is posted rather than called, so it runs after the current work on
      // the main thread returns; its errors are swallowed.
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          try {
            openUserPageCallback.openUserPage(lastActivity);
          } catch (Throwable e) {
          }
        }
      });
    }

    // With the default 1000 ms the finish is delayed and rechecked at that point. With 0 or less
    // the activity finishes now, before any posted callback runs; single-page mode keeps the
    // activity in both cases.
    if (finishDelayMs > 0) {
      mainHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (launchMode != LaunchMode.SinglePage && !lastActivity.isFinishing()) {
            lastActivity.finish();
          }
        }
      }, finishDelayMs);
    } else {
      if (launchMode == LaunchMode.SinglePage || lastActivity.isFinishing()) {
        return;
      }
      lastActivity.finish();
    }
  }

  /**
   * Idle tasks start 1 second after launch is judged done.
   */
  static void scheduleIdleTasks(LaunchmanImpl impl) {
    impl.mainHandler.postDelayed(new IdleTasksStarter(impl), 1000);
  }

  /**
   * Posted with no delay, so the check runs only after messages already queued on the main thread.
   */
  static void scheduleLaunchDoneCheck(LaunchmanImpl impl) {
    impl.mainHandler.post(new LaunchDoneCheck(impl));
  }

  /**
   * Caps how many tasks the task manager runs at once.
   */
  public LaunchmanApi setParallelism(int parallelism) {
    taskManager.setMaxRunning(parallelism);
    return this;
  }

  /**
   * Stores the application, fills the cached process name and registers lifecycle callbacks; it
   * does not start any tasks.
   */
  public LaunchmanApi init(Application app) {
    application = app;
    Utils.getProcessName(application);
    application.getPackageName();

    if (!callbacksRegistered.getAndSet(true)) {
      app.registerActivityLifecycleCallbacks(this);
    }
    return this;
  }

  public void setBroughtToFrontChecker(BroughtToFrontChecker checker){
    this.broughtToFrontChecker = checker;
  }

  /**
   * Calls init first so callbacks exist before the first activity. A positive delay starts the
   * task manager later through TaskStartRunnable; otherwise it starts now with its start time
   * stamped here.
   */
  public LaunchmanImpl initWithDelay(final Application application, long delayMs) {
    init(application);
    if (delayMs > 0) {
      mainHandler.postDelayed(new TaskStartRunnable(this, application), delayMs);
    } else {
      taskManager.startTime = System.currentTimeMillis();
      taskManager.start(application);
    }
    return this;
  }

  @Override
  public LaunchmanApi setCoreGroup(TaskGroup taskGroup) {
    taskManager.setIdleGroup(taskGroup);
    return this;
  }

  @Override
  public LaunchmanApi setOnLaunchDoneListener(OnLaunchDoneListener listener) {
    launchDoneListener = listener;
    return this;
  }

  @Override
  public LaunchmanApi setPreRunGroup(TaskGroup taskGroup) {
    taskManager.setBlockGroup(taskGroup);
    return this;
  }

  @Override
  public LaunchmanApi setIdleGroup(TaskGroup taskGroup) {
    taskManager.setPreRunGroup(taskGroup);
    return this;
  }

  @Override
  public LaunchmanApi addPageDependencies(String pageName, String... tasks) {
    // An empty page name or no task names leaves the map unchanged; a repeated page name replaces
    // its earlier tasks.
    if (!TextUtils.isEmpty(pageName) && tasks.length > 0) {
      pageDependencies.put(pageName, tasks);
    }
    return this;
  }

  @Override
  public LaunchmanApi setOpenUserPageCallback(OpenUserPageCallback callback) {
    this.openUserPageCallback = callback;
    // Setting the callback also installs BlockTasksReadyListener, which sets blockTasksDone and
    // releases the page latches.
    taskManager.setListener(new BlockTasksReadyListener(this));
    return this;
  }

  @Override
  public LaunchmanApi setOnAbnormalStartListener(OnAbnormalStartListener listener) {
    abnormalStartListener = listener;
    return this;
  }

  @Override
  public Object getValue(String key) {
    return values.get(key);
  }

  @Override
  public LaunchmanApi putValue(String key, Object value) {
    // Null values are dropped because ConcurrentHashMap rejects them.
    if (value == null) {
      return this;
    }
    values.put(key, value);
    return this;
  }

  @Override
  public LaunchmanApi setBlockGroup(TaskGroup taskGroup) {
    taskManager.setCoreGroup(taskGroup);
    return this;
  }

  @Override
  public LaunchmanApi setTracker(Tracker tracker) {
    this.tracker = tracker;
    taskManager.setTracker(tracker);
    return this;
  }

  @Override
  public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    final String pageName = activity.getClass().getName();
    // First counted activity of the process. An ignored page returns early and leaves launchState
    // at -1, so the next activity is treated as first.
    if (launchState == -1) {
      if (ignoredPages.contains(pageName)) {
        return;
      }
      launchState = 0;
      if (homePages.contains(pageName)) {
        activityStack.add(activity);
        hasOpenedPage = true;
        // In single-page mode the home activity stays, and this lifecycle callback blocks the main
        // thread instead of opening the user page.
        if (launchMode == LaunchMode.SinglePage) {
          if (!blockTasksDone) {
            // Wait up to 3 seconds for the blocking tasks to finish.
            singlePageLatch = new CountDownLatch(1);
            try {
              singlePageLatch.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        } else {
          openUserPage();
        }
      } else {
        // Any other first page sets launchType to 1. The listener's result decides whether to wait
        // for blocking tasks, and a listener exception keeps the default of waiting.
        taskManager.launchType = 1;
        boolean showSplash = true;
        try {
          if (abnormalStartListener != null) {
            showSplash = abnormalStartListener.onAbnormalStart(activity, savedInstanceState);
            skipNextOpen = !showSplash;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (showSplash) {
          if (!blockTasksDone) {
            pageLatch = new CountDownLatch(1);
            try {
              pageLatch.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }
      }
    } else {
      // After the first activity, a home page opens the user page if the checker reports it
      // brought to front. Otherwise a set FLAG_ACTIVITY_BROUGHT_TO_FRONT skips opening, unless
      // skipNextOpen is pending.
      if (homePages.contains(pageName)) {
        activityStack.add(activity);
        hasOpenedPage = true;

        if (broughtToFrontChecker != null && broughtToFrontChecker.isBroughtToFront(activity)) {
          openUserPage();
        } else {
          boolean isLaunchMode = true;
          {
            Intent it = activity.getIntent();
            if (it != null) {
              if ((it.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                isLaunchMode = false;
              }
            }
          }

          if (isLaunchMode || skipNextOpen){
            skipNextOpen = false;
            openUserPage();
          }
        }
      } else {
        // Checks dependencies for the full class name and then for its package, e.g.
        // com.example.ui.DetailActivity and then com.example.ui.
        if (!ignoredPages.contains(pageName)) {
          String activityClassName = activity.getClass().getName();
          this.checkPageDependencies(activityClassName);
          this.checkPageDependencies(activityClassName.substring(0, activityClassName.lastIndexOf(".")));
        }
      }
      // Every activity created after the first counted one marks the launch as warm.
      DataGateway.getInstance().setWarmLaunch(true);
    }
  }

  @Override
  public void onActivityDestroyed(@NonNull Activity activity) {
    // Removes the activity wherever it sits in the stack, so openUserPage only sees home
    // activities that are still alive.
    activityStack.remove(activity);
  }

  @Override
  public void onActivityPaused(@NonNull Activity activity) {
  }

  @Override
  public void onActivityResumed(@NonNull Activity activity) {
    final String pageName = activity.getClass().getName();
    // Only while launching: resuming a non-home page, or a home page in single-page mode, clears
    // lastRunTime and starts a fresh LaunchDoneCheck polling round.
    if (launchState == 0) {
      if (!homePages.contains(pageName)) {
        lastRunTime = 0;
        scheduleLaunchDoneCheck(this);
      } else {
        if (launchMode == LaunchMode.SinglePage) {
          lastRunTime = 0;
          scheduleLaunchDoneCheck(this);
        }
      }
    }
  }

  @Override
  public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

  }

  @Override
  public void onActivityStarted(@NonNull Activity activity) {
    ++startedCount;
  }

  @Override
  public void onActivityStopped(@NonNull Activity activity) {
    --startedCount;
    // No started activity remains, so BY_LAUNCHER is recorded as the last open type.
    if (startedCount == 0){
      DataGateway.getInstance().setLastOpenAppType(OpenAppType.BY_LAUNCHER);
    }
  }

  /**
   * Appends names without removing duplicates; the lists are only used for membership checks.
   */
  public LaunchmanApi addHomePages(String... homePages) {
    this.homePages.addAll(Arrays.asList(homePages));
    return this;
  }

  public LaunchmanImpl addIgnoredPages(String... ignoredPages) {
    this.ignoredPages.addAll(Arrays.asList(ignoredPages));
    return this;
  }

  /**
   * Runs the tasks a page depends on and blocks the caller for up to 4 seconds. An exact key wins;
   * otherwise the first key contained in pageName is used, in HashMap order, and the entry is
   * removed so each task set is checked at most once. Example: with key com.example.ui,
   * com.example.ui.DetailActivity matches by containment, and the later package lookup finds
   * nothing. Every exception is printed and swallowed, and the method returns this.
   */
  public LaunchmanApi checkPageDependencies(String pageName) {
    try {
      String finalKey = pageName;
      if (!pageDependencies.containsKey(pageName)) {
        finalKey = "";
        for (Map.Entry<String, String[]> entry : pageDependencies.entrySet()) {
          if (pageName.contains(entry.getKey())) {
            finalKey = entry.getKey();
            break;
          }
        }
      }
      if (TextUtils.isEmpty(finalKey)) {
        return this;
      }
      final String[] tasks = pageDependencies.remove(finalKey);
      if (tasks != null && tasks.length > 0) {
        Log.e("Launchman.LaunchmanImpl", String
            .format("页面 [%s] 开始检查依赖任务: %s", pageName, Arrays
                .toString(tasks)));
        try {
          LaunchmanReporter.getInstance().report("CheckPageDep", pageName, tasks);
        } catch (Exception e) {
          e.printStackTrace();
        }
        long start = System.currentTimeMillis();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // The tasks run on the task manager's executor while this thread waits on the latch; an
        // exception from them still counts the latch down.
        taskManager.getExecutor().execute(new Runnable() {
          @Override
          public void run() {
            try {
              taskManager.launchTasksByName(tasks);
            } catch (Exception e) {
              e.printStackTrace();
            }
            countDownLatch.countDown();
          }
        });
        try {
          countDownLatch.await(4000, TimeUnit.MILLISECONDS);
          // At 4000 ms or more elapsed, whether or not the tasks finished, CheckPageOvertime is
          // reported.
          if (System.currentTimeMillis() - start < 4000) {
            return this;
          }
          try {
            LaunchmanReporter.getInstance().report("CheckPageOvertime", pageName, tasks);
          }catch (Exception e){
            try {
              e.printStackTrace();
            }catch (Exception e2){
              e2.printStackTrace();
            }
          }
        } catch (Exception e) {
          try {
            e.printStackTrace();
          }catch (Exception e2){
            e2.printStackTrace();
          }
        }
      }
    } catch (Exception e) {
      try {
        e.printStackTrace();
      }catch (Exception e2){
        e2.printStackTrace();
      }
    }
    return this;
  }

  public interface BroughtToFrontChecker{
    boolean isBroughtToFront(Activity activity);
  }
}
