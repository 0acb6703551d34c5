/*
 * Serves as the process-wide entry point for staged startup work. Callers register works by stage
 * and thread. prepare() merges work classes declared in the app's meta-data and hooks activity
 * lifecycle callbacks, and start() runs the current stage. The singleton owns one WorksSet, which
 * maps work names to classes, and one StageManager, which holds the queues and per-stage flags.
 * Works must be registered with addInitWork before their stage runs, because each stage scans its
 * queues only once.
 */
package com.zenvelix.initflow.core;

import android.app.Application;
import android.text.TextUtils;

import com.zenvelix.initflow.api.InitWorkInfo;
import com.zenvelix.initflow.core.internel.InitLogger;
import com.zenvelix.initflow.core.internel.StageCallbacks;
import com.zenvelix.initflow.core.internel.StageManager;
import com.zenvelix.initflow.core.internel.StageWorkInfo;
import com.zenvelix.initflow.core.internel.WorksSet;
import com.zenvelix.initflow.core.internel.WorksSetUtils;

import java.util.Map;
import java.util.Set;

public class InitFlow {
    private StageManager stageManager;
    private WorksSet worksSet = null;


    public static InitFlow getInstance() {
        return InitFlowHolder.instance;
    }

    /**
     * Tries to instantiate a class named after WorksSet with a trailing underscore. Any failure,
     * including a missing class or a failed cast, falls back to an empty WorksSet, so worksSet is
     * never null afterwards.
     */
    private InitFlow() {
        String clsName = WorksSet.class.getName() + "_";
        try {
            Class cls = getClass().getClassLoader().loadClass(clsName);
            Object object = cls.newInstance();
            worksSet = (WorksSet) object;
            InitLogger.d("InitLogger", "workSet:" + worksSet.getWorksSet());
        } catch (Throwable throwable) {
            worksSet = new WorksSet();
        }

        stageManager = new StageManager(worksSet);
    }

    public void setInitWorkClassLoader(InitWorkClassLoader initWorkClassLoader) {
    }

    public boolean getEnable() {
        return stageManager.getEnable();
    }

    public void addInitWork(Stage stage, InitThread thread, String workName) {
        addInitWork(stage, thread, workName, 0);
    }

    /**
     * Input with a null stage or thread, or a null or empty name, is dropped silently. The name
     * must match a key in the works set when the stage runs, or the work is skipped. delayMillis
     * is passed on to the thread's executor.
     */
    public void addInitWork(Stage stage, InitThread thread, String workName, long delayMillis) {
        if (stage != null && thread != null && !TextUtils.isEmpty(workName)) {
            StageWorkInfo workInfo = new StageWorkInfo();
            workInfo.stage = stage;
            workInfo.thread = thread;
            workInfo.workName = workName;
            workInfo.delay = delayMillis;
            stageManager.addQueue(workInfo);
        }
    }

    public void addWorksSet(Map<String, InitWorkInfo> workInfoMap) {
        if (worksSet != null) {
            worksSet.addWorksSet(workInfoMap);
        }
    }

    /**
     * 初始化启动流程
     * application:ApplicationContext
     * splashActivityName:启动页，经过该流程后,所有后续启动任务在该activity就绪时执行
     * homeActivityName: 首页Activiyt,经过该流程后,所有后续启动任务在该acitivty就绪时执行
     * excludeAcitivtuNames:启动流程忽略的activity(第一个页面如果是广告页，则将其配置到excludeAcitivtuNames中)
     */
    public void prepare(Application application, String splashActivityName, String homeActivityName, Set<String> excludeAcitivtuNames) {
        //扫描启动任务集
        worksSet.addWorksSet(WorksSetUtils.parser(application));
        InitLogger.d("InitLogger", worksSet.getWorksSet().toString());
        //进入Application阶段
        stageManager.setCurStage(Stage.Application);
        //初始化ActivityLifeCycle回调，以驱动其他阶段任务的执行
        application.registerActivityLifecycleCallbacks(new StageCallbacks(stageManager, splashActivityName, homeActivityName, excludeAcitivtuNames));
    }

    /**
     * Runs whichever stage is current, which also runs every earlier stage not yet run; after
     * prepare() that is the Application stage.
     */
    public void start() {
        stageManager.excute();
    }

    //开启或关闭启动任务
    public void setEnable(boolean enable) {
        stageManager.setEnable(enable);
    }


    private static class InitFlowHolder {
        private static InitFlow instance = new InitFlow();
    }

}
