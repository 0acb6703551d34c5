/*
 * Holds registered works in four queues, one per InitThread, and runs them stage by stage, each
 * stage at most once. Requesting a stage first runs every earlier stage not yet run, in the order
 * Application, Splash, Home, AfterHome. It then hands each matching work to WorkScheduler on its
 * thread. Works are resolved at run time: the name is looked up in the shared WorksSet, and its
 * class is loaded, instantiated and dispatched.
 */
package com.zenvelix.initflow.core.internel;

import com.zenvelix.initflow.api.InitWork;
import com.zenvelix.initflow.api.InitWorkInfo;
import com.zenvelix.initflow.core.InitThread;
import com.zenvelix.initflow.core.InitWorkClassLoader;
import com.zenvelix.initflow.core.Stage;

import java.util.ArrayList;
import java.util.List;

public class StageManager {

    private WorksSet worksSet;

    private MainClassLoader mainClassLoader;


    private List<StageWorkInfo> mainQueue = new ArrayList<>();

    private List<StageWorkInfo> firstQueue = new ArrayList<>();

    private List<StageWorkInfo> secondQueue = new ArrayList<>();

    private List<StageWorkInfo> poolQueue = new ArrayList<>();

    private volatile boolean enable = true;
    /**
     * Each flag is set just before its stage runs and is never reset, so a stage cannot run twice.
     */
    private volatile boolean applicationExecuted = false, splashExecuted = false, homeExecuted = false, afterHomeExecuted = false;
    private Stage curStage = Stage.Application;

    public StageManager(WorksSet worksSet) {
        this.worksSet = worksSet;
        mainClassLoader = new MainClassLoader();
    }

    /**
     * Queues keep registration order; a work whose thread is none of the four values is not queued
     * and never runs.
     */
    public void addQueue(StageWorkInfo workInfo) {
        if (workInfo != null) {
            if (workInfo.thread == InitThread.Main) {
                mainQueue.add(workInfo);
            } else if (workInfo.thread == InitThread.FirstInit) {
                firstQueue.add(workInfo);
            } else if (workInfo.thread == InitThread.SecondInit) {
                secondQueue.add(workInfo);
            } else if (workInfo.thread == InitThread.Pool) {
                poolQueue.add(workInfo);
            }
        }
    }

    public void excute() {
        excute(curStage);
    }

    public Stage getCurStage() {
        return curStage;
    }

    public boolean getEnable() {
        return enable;
    }

    /**
     * A null stage or any stage not listed reports false.
     */
    public boolean getStageExcuted(Stage stage) {
        if (stage == Stage.Application) {
            return applicationExecuted;
        } else if (stage == Stage.Splash) {
            return splashExecuted;
        } else if (stage == Stage.Home) {
            return homeExecuted;
        } else if (stage == Stage.AfterHome) {
            return afterHomeExecuted;
        }
        return false;
    }

    public void setCurStage(Stage curStage) {
        this.curStage = curStage;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setInitWorkClassLoader(InitWorkClassLoader loader) {
    }

    /**
     * When disabled, nothing runs and no flag is set, so stages requested then stay pending and
     * run on the next request after setEnable(true). Example: on a fresh manager,
     * excute(Stage.AfterHome) runs Application, Splash, Home, then AfterHome.
     */
    public void excute(Stage stage) {
        if (!enable) return;

        if (stage != null) {
            if (stage == Stage.Application) {
                if (!applicationExecuted) {
                    applicationExecuted = true;
                    runStage(Stage.Application);
                }
            } else if (stage == Stage.Splash) {
                runStartupStages();
            } else if (stage == Stage.Home) {
                runStartupStages();
                if (!homeExecuted) {
                    homeExecuted = true;
                    runStage(Stage.Home);
                }
            } else if (stage == Stage.AfterHome) {
                runStartupStages();
                if (!homeExecuted) {
                    homeExecuted = true;
                    runStage(Stage.Home);
                }
                if (!afterHomeExecuted) {
                    afterHomeExecuted = true;
                    runStage(Stage.AfterHome);
                }
            }
        }
    }

    private void runStage(Stage stage) {
        // Queues are visited main, first, second, pool, but this orders submission only. Each work
        // runs later on its own executor, and main-thread works are always posted, so none runs
        // inside this call.
        InitLogger.d(InitLogger.TAG, "Excute Stage: " + stage + ", mainQueue");
        runQueue(stage, mainQueue);

        InitLogger.d(InitLogger.TAG, "Excute Stage: " + stage + ", firstQueue");
        runQueue(stage, firstQueue);

        InitLogger.d(InitLogger.TAG, "Excute Stage: " + stage + ", secondQueue");
        runQueue(stage, secondQueue);

        InitLogger.d(InitLogger.TAG, "Excute Stage: " + stage + ", poolQueue");
        runQueue(stage, poolQueue);
    }

    private void runStartupStages() {
        if (!applicationExecuted) {
            applicationExecuted = true;
            runStage(Stage.Application);
        }
        if (!splashExecuted) {
            splashExecuted = true;
            runStage(Stage.Splash);
        }
    }

    /**
     * A work runs only if its stage matches, its name is in the works set and its class loads.
     * Each StageWorkInfo gets a fresh instance, so one name registered twice runs twice.
     */
    private void runQueue(Stage stage, List<StageWorkInfo> queue) {
        for (StageWorkInfo workInfo : queue) {
            if (workInfo.stage == stage) {
                InitWorkInfo initWorkInfo = worksSet.getWorksSet().get(workInfo.workName);
                if (initWorkInfo == null) continue;
                Class workCls = mainClassLoader.loadWorkClass(initWorkInfo);
                if (workCls != null) {
                    try {
                        // Needs an accessible no-argument constructor. Instances that are not
                        // InitWork are skipped, and load or construction errors are logged only in
                        // debug.
                        Object object = workCls.newInstance();
                        if (object instanceof InitWork) {
                            dispatchWork(workInfo, (InitWork) object);
                        }
                    } catch (Throwable throwable) {
                        InitLogger.d(InitLogger.TAG, throwable.getMessage());
                    }
                }
            }
        }
    }

    private void dispatchWork(StageWorkInfo workInfo, InitWork initWork) {
        InitLogger.d(InitLogger.TAG, "  --InitWork:" + workInfo.workName);
        // delay is in milliseconds; Pool works go to the shared AsyncTask pool without it.
        if (workInfo.thread == InitThread.Main) {
            WorkScheduler.submitToMainThread(initWork, workInfo.delay);
        } else if (workInfo.thread == InitThread.FirstInit) {
            WorkScheduler.submitToInitThread(initWork, workInfo.delay);
        } else if (workInfo.thread == InitThread.SecondInit) {
            WorkScheduler.submitToInitSecondThread(initWork, workInfo.delay);
        } else if (workInfo.thread == InitThread.Pool) {
            WorkScheduler.sumit(initWork);
        }
    }

}
