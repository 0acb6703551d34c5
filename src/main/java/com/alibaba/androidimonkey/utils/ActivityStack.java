/*
 * Keeps an in-memory stack of ActivityModel entries, one per Activity instance, with the top as
 * the last list element. Each entry carries the operations recorded on it. pushActivity adds an
 * entry or raises an existing one, and removeActivity drops it. The entry gets a copy of the old
 * top as its previous link. onActivityPaused followed by onActivityResumed sets the resumed
 * model's next link to a copy of the paused one. List reads and writes lock on activityList
 * itself. The paused, resumed and current models are held through weak references, so their
 * getters fall back to null or "-" once a model is collected.
 */
package com.alibaba.androidimonkey.utils;

import android.app.Activity;
import android.view.View;

import com.alibaba.androidimonkey.model.ActivityModel;
import com.alibaba.androidimonkey.model.OperateModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用activities和操作路径栈
 * 用于记录当前Activity操作路径
 */
public class ActivityStack {

    /** 记录Activity栈 **/
    private List<ActivityModel> activityList = new ArrayList<>();

    /**onPause锁**/
    private byte[] pauseLock = new byte[0];
    /**操作锁**/
    private byte[] operateLock = new byte[0];

    /** onPause Activity**/
    private WeakReference<ActivityModel> pauseActivity;

    /** onResume Activity **/
    private WeakReference<ActivityModel> resumeActivity;

    /** 最后切换到的Activity **/
    private WeakReference<ActivityModel> currentActivity;

    /**
     * 刷新当前Activity
     */
    public void refreshCurrentActivity(){
        // Takes a new weak reference to the top model, which getLastActivityName and
        // getCurrentOperates then read; an empty stack stores a reference to null.
        ActivityModel model = getTopActivity();
        currentActivity = new WeakReference<>(model);
    }

    /**
     * 获取最外层的activity名称
     * **/
    public String getTopActivityName(){
        ActivityModel top = getTopActivity();
        if(top!=null)
        return top.getActivityName();
        else return "";
    }

    /**
     * 获取最外层的Activity的View
     * **/
    public View getCurrentView(){
        // Returns null when the stack is empty, the model holds no Activity, or the Activity has
        // no window.
        ActivityModel top = getTopActivity();
        if(top!=null && top.getActivity()!=null && top.getActivity().getWindow()!=null)
            return top.getActivity().getWindow().getDecorView();
        else return null;
    }
    /**
     * 获取上一Activity的名称
     */
    public String getLastActivityName(){
        // currentActivity is set only by refreshCurrentActivity and onActivityPaused; "-" means
        // neither has run or the model was collected.
        if(currentActivity!=null && currentActivity.get()!=null)
            return currentActivity.get().getActivityName();

        return "-";
    }

    /**
     * 获取当前Activity的所有操作
     */
    public List<OperateModel> getCurrentOperates(){
        // Returns null, not an empty list, when there is no current model.
        if(currentActivity!=null && currentActivity.get()!=null)
            return currentActivity.get().getOperations();

        return null;
    }
    /**
     * 获取最外层Activity的对象模型
     */
    public ActivityModel getTopActivity() {
        // 如果堆栈size大于0
        synchronized (activityList) {
            // The top is the last element.
            if (activityList.size() > 0) {
                // 获取最外层的Activity
                return activityList.get(activityList.size() - 1);
            }
        }
        return null;
    }

    /**
     * 获取最外层Activity的类名称
     */
    public String getTopActivityClassName(){
        // Stays empty when the stack is empty or the top model holds no Activity.
        String className = "";
        ActivityModel top = getTopActivity();
        Activity topActivity = top!=null ? top.getActivity() : null;
        if(topActivity!=null && topActivity.getClass()!=null){
            className = topActivity.getClass().getName();
        }
        return className;
    }
    // 通过activity找到栈object
    public ActivityModel findActivityModel(final Activity activity) {
        // 从栈底向栈顶搜索
        synchronized (activityList) {
            // A match needs the same intent name and the very same Activity instance, so two
            // instances of one class are separate entries.
            if (activityList.size() > 0) {
                for (ActivityModel _activityModel : activityList) {
                    if (_activityModel != null) {
                        if (ActivityModel.getIntentName(activity.getIntent()).equals(_activityModel.getActivityName())) {
                            if (activity == _activityModel.getActivity()) {
                                return _activityModel;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 添加一个Activity
     */
    public void pushActivity(final Activity activity) {
        if(activity!=null){
            // 如果没找到栈对象，则新生成一个对象push到最上面
            ActivityModel model = findActivityModel(activity);
            if (model == null) {
                // A new entry's previous link is a copy of the old top, or null when the stack was
                // empty.
                model = ActivityModel.fromActivity(activity);
                ActivityModel topActivity = getTopActivity();
                model.setPrevious(topActivity!=null?topActivity.copy():null);
                synchronized (activityList) {
                    activityList.add(model);
                }
            } else {
                // 把找到的栈对象提升到最上面
                synchronized (activityList) {
                    // 按对象移除
                    Iterator<ActivityModel> iterator = activityList.iterator();
                    // Every element identical to model is removed, then it is added once at the
                    // top. Example: stack [A, B, C] with B found becomes [A, C, B].
                    while (iterator.hasNext()) {
                        if (iterator.next() == model) {
                            iterator.remove();
                        }
                    }
                    activityList.add(model);
                }
                LogUtil.debug("find activity before add："+activity);
            }
            LogUtil.debugList("ActivityStack", activityList);
        }else{
            LogUtil.error("activity can not be null");
        }

    }

    /**
     * 清除Activity
     */
    public void removeActivity(final Activity activity) {
        // 找到栈对象后从栈中移除
        ActivityModel model = findActivityModel(activity);
        // An activity that is not on the stack is ignored apart from the debug log.
        if(model!=null) {
            synchronized (activityList) {
                // 按对象移除
                Iterator<ActivityModel> iterator = activityList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next() == model) {
                        iterator.remove();
                    }
                }
            }

        }

        LogUtil.debugList("ActivityStack", activityList);
    }


    /**
     * 添加一个操作
     * @param touch 触摸点信息
     */
    public void addOperate(OperateModel touch) {
        ActivityModel currentActivity = getTopActivity();
        // 将最后一次操作添加到堆栈最上面的Activity中
        if (currentActivity != null) {

            // Stored "back" operations are dropped before the new one is appended. A back
            // therefore survives only while it is the latest operation: [tap, back] plus tap2
            // becomes [tap, tap2].
            Iterator<OperateModel> iter = currentActivity.getOperations().iterator();
            while (iter.hasNext()) {
                OperateModel model = iter.next();
                if(model!=null && "back".equals(model.getAction())){
                    iter.remove();
                }
            }
            currentActivity.getOperations().add(touch);
            LogUtil.info("add Touch："+ touch +"\ncurrentActivity=" +currentActivity);
            LogUtil.debugList("operateList", currentActivity.getOperations());
        }else LogUtil.info("add Touch：currentActivity is null");
    }

    /**
     * 添加一个操作的同时清除之前所有操作
     * @param operationModel 触摸点信息
     */
    public void replaceOperate(OperateModel operationModel) {
        // Leaves the top model with exactly the given operation; an empty stack changes nothing.
        synchronized (operateLock) {
            ActivityModel currentActivity = getTopActivity();

            // 将最后一次操作添加到堆栈最上面的Activity中
            if (currentActivity != null) {
                currentActivity.getOperations().clear();
                currentActivity.getOperations().add(operationModel);
                LogUtil.debugList("operateList", currentActivity.getOperations());
            }
        }
    }

    /**
     * Activity onPause 时调用，记录Pause Activity
     */
    public ActivityModel onActivityPaused(Activity activity){
        // pauseLock serialises this with onActivityResumed, so a resume reads the pause recorded
        // just before it.
        synchronized (pauseLock) {
            ActivityModel model = findActivityModel(activity);
            if (model == null) {
                LogUtil.error("OnPauseActivity is null：" + activity);
                return null;
            }

            pauseActivity = new WeakReference<>(model);
            // The paused model also becomes the current one read by getLastActivityName and
            // getCurrentOperates.
            currentActivity = new WeakReference<>(model);
            LogUtil.info("onActivityPaused：\n" +
                    "onPauseActivity="+ (model!=null? model.getActivityName(): "null"));
            return pauseActivity.get();
        }
    }

    /**
     * Sets the paused model without taking pauseLock and without changing currentActivity.
     */
    public void setPauseActivity(ActivityModel pauseModel){
        pauseActivity = new WeakReference<>(pauseModel);
    }



    /**
     * Activity onResumed 时调用，使用onActivityPaused 记录的Pause Activity
     */
    public ActivityModel onActivityResumed(Activity activity){
        synchronized (pauseLock) {
            ActivityModel model = findActivityModel(activity);
            if (model == null) {
                LogUtil.error("OnResumeActivity is null：" + activity);
                return null;
            }
            // Resuming wipes the model's recorded operations, so each visit starts with an empty
            // list.
            model.getOperations().clear();
            resumeActivity = new WeakReference<>(model);
            LogUtil.info("onActivityResume：\n" +
                    "ResumeActivity="+ (model!=null? model.getActivityName(): "null") +"\n" +
                    "PauseActivity="+ (pauseActivity==null ||pauseActivity.get()==null ? "null": pauseActivity.get().getActivityName()));


            // next becomes a copy of the last paused model, or null if none was recorded or it was
            // collected. Example: pausing A then resuming B sets B's next to a copy of A.
            if(resumeActivity.get()!=null)
                resumeActivity.get().setNext(pauseActivity!=null && pauseActivity.get()!=null?pauseActivity.get().copy():null);
            return resumeActivity.get();
        }
    }

    /**
     * 处理Activity的resume，并将其标记为forward
     */
    public ActivityModel onActivityForward(Activity activity){
        // onActivityResumed may return null for an unknown activity; resumeActivity then wraps
        // null and this method returns null.
        resumeActivity = new WeakReference<>(onActivityResumed(activity));
        if(resumeActivity!=null && resumeActivity.get()!=null) {
            // Only resumes routed through this method get the "forward" tag; onActivityResumed
            // itself leaves the tag unchanged.
            resumeActivity.get().setTag("forward");
            return resumeActivity.get();
        }

        return null;
    }

    /**
     * Both getters return null once the weakly held model has been collected or was never set.
     */
    public ActivityModel getResumeActivity(){
        if(resumeActivity!=null && resumeActivity.get()!=null )
            return resumeActivity.get();

        return null;
    }

    public ActivityModel getCurrentActivity(){
        if(currentActivity!=null && currentActivity.get()!=null )
            return currentActivity.get();

        return null;
    }

}
