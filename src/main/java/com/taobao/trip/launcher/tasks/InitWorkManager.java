/*
 * Builds and starts dependency graphs of startup init tasks from JSON asset files, one file per
 * launch stage. Each bean becomes a main-thread or background task in its own TaskGroup. Groups
 * are chained from the beans with no deps down to their dependents, and the groups that end the
 * chains are combined. Tasks add their names to a shared completed set, which runTaskWithDeps
 * checks when it runs a home-stage task and its deps directly on the calling thread.
 */
package com.taobao.trip.launcher.tasks;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zenvelix.android.taskmanager.Task;
import com.zenvelix.android.taskmanager.TaskGroup;
import com.taobao.trip.common.update.AssetUtil;
import com.taobao.trip.common.util.FileUtil;
import com.taobao.trip.common.util.TLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InitWorkManager {
    public static final String TAG = InitWorkManager.class.getSimpleName();
    private static InitWorkManager instance;
    /**
     * Written from task threads, which is why it is a synchronized set. Names stay in it for the
     * life of the instance.
     */
    private Set<String> completedTasks = Collections.synchronizedSet(new HashSet<String>());
    private JSONArray bizDeps;

    public static InitWorkManager getInstance() {
        if (instance == null) {
            instance = new InitWorkManager();
        }
        return instance;
    }

    public TaskGroup getMainTaskGroup() {
        return buildAndEnqueue("initflow_main_application.json", "main");
    }

    public TaskGroup getHomeTaskGroup() {
        return buildAndEnqueue("initflow_main_after_home.json", "home");
    }

    public TaskGroup getChannelTaskGroup() {
        return buildAndEnqueue("initflow_channel_application.json", "channel");
    }

    public TaskGroup getMiniAppTaskGroup() {
        return buildAndEnqueue("initflow_miniapp_application.json", "miniapp");
    }

    /**
     * Returns null when the config is missing or yields no beans. Example: if A has no deps and B
     * and C each depend on A, then A is the only root. Linking chains A before B and A before C,
     * and the groups of B and C are combined because no bean lists them as a dependency.
     */
    public TaskGroup buildTaskGroup(String jsonPath, String stage) {
        List<TaskBean> totalTaskBeans = loadTaskBeans(jsonPath);
        if (totalTaskBeans == null || totalTaskBeans.size() == 0) {
            return null;
        }

        int taskSize = totalTaskBeans.size();
        List<TaskBean> task0BeanList = new ArrayList<>();
        // Keyed by bean identity, since TaskBean does not override equals or hashCode.
        HashMap<TaskBean, TaskGroup> taskMap = new HashMap<>();
        for (int i = 0; i < taskSize; i++) {
            TaskBean bean = totalTaskBeans.get(i);
            if (bean.getDeps() == null || bean.getDeps().size() == 0) {
                task0BeanList.add(bean);
            }

            Task task = createTask(bean, stage);
            TaskGroup taskGroup = TaskGroup.beginWith(task);
            taskMap.put(bean, taskGroup);
        }

        for (int i = 0; i < task0BeanList.size(); i++) {
            linkDependents(task0BeanList.get(i), totalTaskBeans, taskMap);
        }

        // Picks the beans whose names appear in no deps list, which are the last task of each
        // chain.
        List<TaskBean> finalTaskBeans = getTopLevelTasks(totalTaskBeans);
        List<TaskGroup> taskGroups = new ArrayList<>();
        for (int i = 0; i < finalTaskBeans.size(); i++) {
            taskGroups.add(taskMap.get(finalTaskBeans.get(i)));
        }
        TaskGroup finalTaskGroup = TaskGroup.combine(taskGroups);
        return finalTaskGroup;
    }

    /**
     * Each stage getter goes through here, so calling a getter also starts that stage's tasks.
     */
    private TaskGroup buildAndEnqueue(String jsonPath, String stage) {
        TaskGroup taskGroup = buildTaskGroup(jsonPath, stage);
        taskGroup.enqueue();
        return taskGroup;
    }

    /**
     * Walks depth-first: the bean's group is chained before each direct dependent's group, and the
     * walk then continues from that dependent. A bean reachable through several paths is walked
     * once per path.
     */
    private void linkDependents(TaskBean taskBean, List<TaskBean> total, HashMap<TaskBean, TaskGroup> taskMap) {
        TaskGroup preTaskGroup = taskMap.get(taskBean);
        List<TaskBean> dependents = findDependents(taskBean, total);
        if (dependents != null && dependents.size() > 0) {
            for (int i = 0; i < dependents.size(); i++) {
                TaskBean taskBean1 = dependents.get(i);
                TaskGroup taskGroup = taskMap.get(taskBean1);
                preTaskGroup.then(taskGroup);
                linkDependents(taskBean1, total, taskMap);
            }
        }
    }

    private Task createTask(TaskBean bean, String stage) {
        // Only a value of exactly 1 selects the main thread; any other value runs in the
        // background.
        if (bean.getIsMainThread() == 1) {
            return new SyncTask(bean, stage);
        }
        return new AsyncTask(bean, stage);
    }

    /**
     * Collects every dep name, then keeps the beans whose name is not in that list. For A, B with
     * deps [A] and C with deps [A], the list is [A, A] and the result is B and C.
     */
    private List<TaskBean> getTopLevelTasks(List<TaskBean> total) {
        List<String> dependencies = new ArrayList<>();
        List<TaskBean> result = new ArrayList<>();
        for (int i = 0; i < total.size(); i++) {
            if (total.get(i).getDeps() != null && total.get(i).getDeps().size() > 0) {
                dependencies.addAll(total.get(i).getDeps());
            }
        }
        for (int i = 0; i < total.size(); i++) {
            if (!dependencies.contains(total.get(i).getName())) {
                result.add(total.get(i));
            }
        }
        return result;
    }

    /**
     * 从dependencies里面找出所有依赖{@param taskBean}的tasks
     */
    private List<TaskBean> findDependents(TaskBean taskBean, List<TaskBean> dependencies) {
        List<TaskBean> result = new ArrayList<>();
        if (taskBean == null || dependencies == null || dependencies.size() <= 0) {
            return result;
        }
        for (int i = 0; i < dependencies.size(); i++) {
            if (dependencies.get(i).getDeps() != null && dependencies.get(i).getDeps().size() > 0) {
                for (int j = 0; j < dependencies.get(i).getDeps().size(); j++) {
                    // A bean that lists the same name twice is added twice.
                    if (dependencies.get(i).getDeps().get(j).equals(taskBean.getName())) {
                        result.add(dependencies.get(i));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads the asset as text and parses it into beans. An empty path or empty text gives null,
     * and empty text is also logged.
     */
    private List<TaskBean> loadTaskBeans(String configPath) {
        if (TextUtils.isEmpty(configPath)) {
            return null;
        }
        String text = FileUtil.getText(AssetUtil.getInputStream(configPath));
        if (!TextUtils.isEmpty(text)) {
            return JSONArray.parseArray(text, TaskBean.class);
        } else {
            TLog.e(TAG, "parseConfigFile is empty" + configPath);
        }
        return null;
    }

    /**
     * Both task types call this after runInitTask returns, and that also happens after a logged
     * failure, so a completed name means the task was attempted.
     */
    public void markCompleted(String taskName) {
        completedTasks.add(taskName);
    }

    public boolean isCompleted(String taskName) {
        return completedTasks.contains(taskName);
    }

    /**
     * Runs a home-stage task on the caller's thread after first recursing into each of its dep
     * names, so those run before it. The config is reloaded on every call. A name not in the
     * config does nothing, and a task that is already completed is skipped.
     */
    public void runTaskWithDeps(String taskName) {
        List<TaskBean> taskBeensInHome = loadTaskBeans("initflow_main_after_home.json");
        for (int i = 0; i < taskBeensInHome.size(); i++) {
            TaskBean taskBean = taskBeensInHome.get(i);
            if (TextUtils.equals(taskBean.getName(), taskName) && !isCompleted(taskName)) {
                List<String> deps = taskBean.getDeps();
                if (deps != null && deps.size() > 0) {
                    for (String dep : deps) {
                        runTaskWithDeps(dep);
                    }
                }
                InitWorkExecuter.runInitTask(taskBean.getClassName(), taskBean.isDebug(), "home");
                markCompleted(taskName);
                return;
            }
        }
    }

    /**
     * Reads and parses the asset only while the cached value is null. An empty asset is logged but
     * still passed to the parser.
     */
    public JSONArray getBizDeps(){
        if(bizDeps == null){
            String bizDepsString = FileUtil.getText(AssetUtil.getInputStream("initflow_biz_deps.json"));
            if(TextUtils.isEmpty(bizDepsString)){
                TLog.e(TAG,"bizDepsJson is empty");
            }
            bizDeps = JSON.parseArray(bizDepsString);
        }
        return bizDeps;
    }
}
