/*
 * Runs the registered redirect tasks once, on a background thread, and waits up to five seconds
 * for each to say whether it wants a redirect. Then it lets only the lowest-numbered priority
 * among those that asked open its page. Tasks are keyed by priority in tasksByPriority, and their
 * answers collect under that same key in pendingPriorities and pendingObjects, guarded by the
 * pendingPriorities lock.
 */
package com.zenvelix.android.datagateway.redirect;

import android.content.Context;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.RunningPageStack;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 回到首页重定向策略
 */
public class HomeResumeRedirectStrategy{
    /**
     * A lower value wins because the priority queue polls the smallest, so scene renew (0) goes
     * ahead of the login strategy (1).
     */
    public static final int PRIORITY_SCENE_RENEW = 0;
    public static final int PRIORITY_LOGIN_STRATEGY = 1;

    /**
     * 待处理任务堆
     */
    Queue<Integer> pendingPriorities = new PriorityQueue<Integer>();
    SparseArray<JSONObject> pendingObjects = new SparseArray();
    //CountDownLatch不能复用，只执行一次。
    CountDownLatch completionLatch;

    /**
     * One task per priority; a second task with the same priority replaces the first.
     */
    private SparseArray<BaseRedirectTask> tasksByPriority = new SparseArray<BaseRedirectTask>();

    public HomeResumeRedirectStrategy(){
        SceneRestoreRedirectTask sceneRestoreRedirectTask = new SceneRestoreRedirectTask();
        tasksByPriority.put(sceneRestoreRedirectTask.getTaskPrority(),sceneRestoreRedirectTask);
    }
    /**
     * @param useDefault true:默认策略 false:自定义策略
     */
    public HomeResumeRedirectStrategy(boolean useDefault){
        // With false, no task is registered, so execute returns at once.
        if(useDefault){
            SceneRestoreRedirectTask sceneRestoreRedirectTask = new SceneRestoreRedirectTask();
            tasksByPriority.put(sceneRestoreRedirectTask.getTaskPrority(),sceneRestoreRedirectTask);
        }
    }
    public void execute(final Context context){
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if(tasksByPriority.size()==0){
                    return;
                }
                // The latch doubles as a run-once flag: a second execute on the same instance
                // returns without running any task.
                synchronized (HomeResumeRedirectStrategy.this) {
                    if(completionLatch!=null){
                        //已执行过。
                        return;
                    }
                    completionLatch = new CountDownLatch(tasksByPriority.size());
                }
                for(int i=0;i<tasksByPriority.size();i++) {
                    final BaseRedirectTask task = tasksByPriority.valueAt(i);
                    task.executeTask(context, new BaseRedirectTask.RedirectTaskCallback() {

                        @Override
                        public void onNeedNotRedirect() {
                            completionLatch.countDown();
                        }

                        @Override
                        public void onNeedRedirect(JSONObject object) {
                            synchronized (pendingPriorities) {
                                pendingPriorities.add(task.getTaskPrority());
                                pendingObjects.put(task.getTaskPrority(),object);
                            }
                            completionLatch.countDown();
                        }
                    });
                }
                try {
                    // The wait ends after five seconds even if some task never reports; answers
                    // that arrive later are stored but not acted on by this run. An interrupt is
                    // logged and the run continues with the answers it already has.
                    completionLatch.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    UniApi.getLogger().e("HomeResumeRouterStrategy",e);
                }
                synchronized (pendingPriorities) {
                    if(pendingPriorities.size()>0){
                        // Only the highest-precedence pending answer is used; the rest stay
                        // queued.
                        int priority = pendingPriorities.poll();
                        if(   tasksByPriority.get(priority)==null
                                || pendingObjects.get(priority) ==null){
                            return;
                        }
                        // Navigation starts from the executor thread, against whichever activity
                        // is on top at that moment.
                        tasksByPriority.get(priority).redirectNewPage(RunningPageStack.getTopActivity(),pendingObjects.get(priority));
                    }
                }
            }
        });
    }
}
