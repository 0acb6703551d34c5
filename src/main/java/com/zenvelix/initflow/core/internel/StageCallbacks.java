/*
 * Drives the Splash, Home and AfterHome stages from activity lifecycle events, using the activity
 * class name to tell the splash page, excluded pages and the home page apart. Each trigger both
 * sets the manager's current stage and runs it, and StageManager runs any skipped earlier stages
 * first.
 */
package com.zenvelix.initflow.core.internel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvelix.initflow.core.Stage;

import java.util.HashSet;
import java.util.Set;

public class StageCallbacks implements Application.ActivityLifecycleCallbacks {

    private StageManager stageManager;
    private String homeActivityName;
    private String splashActivityName;
    private HashSet<String> containedNames = new HashSet<String>();

    /**
     * pageNames must be non-null. The splash name joins the excluded names so it never counts as a
     * page that triggers Home or AfterHome.
     */
    public StageCallbacks(StageManager stageManager, String splashActivityName, String homeActivityName, Set<String> pageNames) {
        this.stageManager = stageManager;

        containedNames.addAll(pageNames);
        containedNames.add(splashActivityName);

        this.homeActivityName = homeActivityName;
        this.splashActivityName = splashActivityName;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String pageName = activity.getClass().getName();
        if (!stageManager.getStageExcuted(Stage.Splash) && TextUtils.equals(pageName, splashActivityName)) {
            stageManager.setCurStage(Stage.Splash);
            stageManager.excute(Stage.Splash);
            return;
        }
        // Example with splash S, home H and excluded ad page A: creating S runs Splash, creating A
        // does nothing, and creating H runs Home only. A first page that is none of these runs
        // Home and AfterHome at once.
        if (!stageManager.getStageExcuted(Stage.Home) && !containedNames.contains(pageName)) {
            stageManager.setCurStage(Stage.Home);
            stageManager.excute(Stage.Home);
            if (!stageManager.getStageExcuted(Stage.AfterHome) && !TextUtils.equals(pageName, homeActivityName)) {
                stageManager.setCurStage(Stage.AfterHome);
                stageManager.excute(Stage.AfterHome);

            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The first resumed page outside the excluded set runs AfterHome; for H in the example
        // above, its onCreate ran Home and its resume now runs AfterHome.
        if (!stageManager.getStageExcuted(Stage.AfterHome)) {
            String pageName = activity.getClass().getName();
            if (!containedNames.contains(pageName)) {
                stageManager.setCurStage(Stage.AfterHome);
                stageManager.excute(Stage.AfterHome);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
