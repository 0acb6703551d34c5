/*
 * Represents one page visit as a node in a doubly linked chain, holding the Activity, its class
 * name, its content root view and the touch steps recorded on it. fromActivity and
 * createForwardModel build nodes, and setPrevious and setNext link them. toPageTrackModel turns a
 * node into a PageTrackModel by inspecting the node in next: that node's last operation and
 * previous page decide whether the move counts as a return, and its steps become the operations.
 * Display names come from the app's child-view listener when it gives a non-empty name, and
 * otherwise from className.
 */
package com.alibaba.androidimonkey.model;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.androidimonkey.AndroidiMonkey;
import com.alibaba.androidimonkey.utils.ActivityManagerHook;
import com.alibaba.androidimonkey.utils.ConfigUtil;
import com.alibaba.androidimonkey.utils.LogUtil;
import com.alibaba.androidimonkey.utils.Util;
import com.alibaba.androidimonkey.utils.ViewUtil;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityModel {
    /**
     * When this is non-null, every method forwards its call to ipc$dispatch with a method key and
     * its arguments, and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Neighbouring visits, either of which may be null. When one is missing, the name getters
     * return "-" and the return checks give false.
     */
    public ActivityModel previous;
    public ActivityModel next;
    public Activity activity;
    /**
     * Stays "Root" until fromActivity or setClassName replaces it.
     */
    public String className = "Root";
    public String tag;
    public String intentUrl;
    public View rootView;
    /**
     * Holds the steps recorded for this visit. getOperations creates it lazily, and copies share
     * it by reference.
     */
    private TouchModel touchModel;

    static {
        ReportUtil.a(515955923);
    }

    /**
     * Delegates to copy, so a clone gets a fresh root view lookup but no next link and no tag.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ipChange.ipc$dispatch("clone.()Ljava/lang/Object;", new Object[]{this});
        }
        return copy();
    }

    /**
     * 根据activity创建新的ActivityModel
     */
    public static ActivityModel fromActivity(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ActivityModel) ipChange.ipc$dispatch("a.(Landroid/app/Activity;)Lcom/alibaba/androidimonkey/model/ActivityModel;", new Object[]{activity});
        }
        // The activity must be non-null, because both the root view lookup and getClass
        // dereference it. The root view is captured once, here at creation.
        ActivityModel activityModel = new ActivityModel();
        activityModel.rootView = getRootView(activity);
        activityModel.className = activity.getClass().getName();
        activityModel.activity = activity;
        return activityModel;
    }

    public static ActivityModel createForwardModel() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ActivityModel) ipChange.ipc$dispatch("a.()Lcom/alibaba/androidimonkey/model/ActivityModel;", new Object[0]);
        }
        // Placeholder node with no activity. getActivityName returns "-" for it because the
        // child-name listener is consulted only when an activity is attached.
        ActivityModel activityModel = new ActivityModel();
        activityModel.setClassName("-");
        activityModel.setTag("forward");
        return activityModel;
    }

    public ActivityModel copy() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ActivityModel) ipChange.ipc$dispatch("b.()Lcom/alibaba/androidimonkey/model/ActivityModel;", new Object[]{this});
        }
        // Shallow copy: previous, activity, touchModel and intentUrl are shared, while next and
        // tag are not carried over. rootView is looked up again from the activity, or left null
        // when there is no activity.
        ActivityModel activityModel = new ActivityModel();
        activityModel.previous = previous;
        activityModel.className = className;
        activityModel.activity = activity;
        activityModel.touchModel = touchModel;
        activityModel.rootView = activity != null ? getRootView(activity) : null;
        activityModel.intentUrl = intentUrl;
        return activityModel;
    }



    public PageTrackModel toPageTrackModel() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (PageTrackModel) ipChange.ipc$dispatch("c.()Lcom/alibaba/androidimonkey/model/PageTrackModel;", new Object[]{this});
        }
        PageTrackModel pageTrackModel = new PageTrackModel();

        //设置属性
        if (activity != null) {
            // Only nodes with an attached activity get clickable elements; placeholder nodes leave
            // the element list unset.
            pageTrackModel.setElements(ViewUtil.collectClickableElements(getRootView(activity)));
        }
        // The from field takes the next node's display name, or "-" when there is no next node.
        pageTrackModel.setFromActivity(getNextActivityName());
        pageTrackModel.setActivityName(getActivityName());
        pageTrackModel.setMapId(ConfigUtil.getConfig("map_id"));

        // A return is assumed when the next node's last operation is "back", or when the next
        // node's previous page carries this node's name.
        boolean isgoBack=false;
        if (isBackNavigation() || isSameAsNext()) {
            isgoBack=true;
        }
        // With no next node or no recorded steps, a single tap on an empty target is used, so the
        // record always has at least one operation. Calling getOperations here also gives the next
        // node an empty step list.
        if (getNextModel()==null||Util.isEmpty(getNextModel().getOperations())){
            List<OperateModel> operateModels =new ArrayList<>();
            operateModels.add(new OperateModel("","tap")); //补充一个操作
            pageTrackModel.setOperations(operateModels);
        }else{
            List<OperateModel> trackModels = getNextModel().getOperations();
            // Only the last recorded step is considered for relabelling as a back step.
            OperateModel operateModel=trackModels.get(trackModels.size()-1);
            if (isgoBack&&(TextUtils.isEmpty(operateModel.getTarget()))){ //补上back操作
                operateModel.setTarget("back");
                operateModel.setAction("back");
            }
            pageTrackModel.setOperations(trackModels);
        }


        // Looks up the URL stored for this page's display name; the result may be empty.
        String intentUrl=ActivityManagerHook.getIntentUrl(getActivityName());
        LogUtil.info("intentUrl："+intentUrl);

        // A return to a page that has a stored URL is recorded as a forward move to that URL.
        // Without a URL the direction is backward, and the operations are replaced by a single
        // back step whose target is "back".
        if (isgoBack) {
            if (!TextUtils.isEmpty(intentUrl)) { //有intentUrl时按前进处理
                pageTrackModel.setIntentUrl(intentUrl);
                pageTrackModel.setUrl(intentUrl);
                pageTrackModel.setDirection("forward");
                LogUtil.info("back to intentUrl："+intentUrl);
            } else{ //否则记为后退操作
                pageTrackModel.setDirection("backward");
                List<OperateModel> trackModels = new ArrayList<>();
                trackModels.add(new OperateModel("back", "back"));
                pageTrackModel.setOperations(trackModels);
            }
        } else {
            // Ordinary forward move: both URL fields are set to the lookup result even when it is
            // empty.
            pageTrackModel.setIntentUrl(intentUrl);
            pageTrackModel.setUrl(intentUrl);
            pageTrackModel.setDirection("forward");
        }

        return pageTrackModel;
    }

    public boolean isHomeActivity() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("d.()Z", new Object[]{this});
        }
        // Compares the configured home_activity value with className, ignoring case. The
        // listener's child name is not consulted here.
        return ConfigUtil.getConfig("home_activity").equalsIgnoreCase(className);
    }

    public String getPreviousActivityName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("e.()Ljava/lang/String;", new Object[]{this});
        }
        // Uses the neighbour's display name, so a child-view name from the listener can appear
        // here.
        return previous != null ? previous.getActivityName() : "-";
    }

    public String getNextActivityName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("f.()Ljava/lang/String;", new Object[]{this});
        }
        return next != null ? next.getActivityName() : "-";
    }

    public ActivityModel getNextModel() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ActivityModel) ipChange.ipc$dispatch("g.()Lcom/alibaba/androidimonkey/model/ActivityModel;", new Object[]{this});
        }
        return next;
    }

    public boolean isBackNavigation() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("h.()Z", new Object[]{this});
        }
        // True only when the next node's last operation is exactly "back". The values "reset", a
        // step target and "touch is null" all give false.
        return next != null && "back".equals(next.getLastOperation());
    }

    public boolean isSameAsNext() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("i.()Z", new Object[]{this});
        }
        // Example: this node is named "A" and next.previous is also named "A", so the user is back
        // on A and the result is true. If next has no previous, its name is "-", which matches
        // only a page named "-".
        return next != null && next.getPreviousActivityName().equals(getActivityName());
    }

    public void setNext(ActivityModel next) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/alibaba/androidimonkey/model/ActivityModel;)V", new Object[]{this, next});
            return;
        }
        // Sets only this side of the link; setting the other node's previous is left to the
        // caller.
        this.next = next;
    }

    public void setPrevious(ActivityModel previous) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Lcom/alibaba/androidimonkey/model/ActivityModel;)V", new Object[]{this, previous});
            return;
        }
        this.previous = previous;
    }




    public String getActivityName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("j.()Ljava/lang/String;", new Object[]{this});
        }
        // A non-empty name from the listener wins. A missing listener, no attached activity, or a
        // null or empty name falls back to className.
        if (AndroidiMonkey.getInstance().getChildViewListener() != null && activity != null) {
            String childName = AndroidiMonkey.getInstance().getChildViewListener().getChildName(activity);
            if (!TextUtils.isEmpty(childName)) {
                return childName;
            }
        }
        return className;
    }

    public static String getIntentName(Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.(Landroid/content/Intent;)Ljava/lang/String;", new Object[]{intent});
        }
        if (AndroidiMonkey.getInstance().getChildViewListener() != null && intent != null) {
            String childName = AndroidiMonkey.getInstance().getChildViewListener().getChildName(intent);
            if (!TextUtils.isEmpty(childName)) {
                return childName;
            }
        }
        // Without a listener name, returns the explicit component's class name. It returns "" when
        // the intent or its component is null.
        return intent != null && intent.getComponent() != null ? intent.getComponent().getClassName() : "";
    }

    public void setClassName(String className) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, className});
            return;
        }
        this.className = className;
    }

    public Activity getActivity() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Activity) ipChange.ipc$dispatch("k.()Landroid/app/Activity;", new Object[]{this});
        }
        return activity;
    }

    public static View getRootView(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("b.(Landroid/app/Activity;)Landroid/view/View;", new Object[]{activity});
        }
        // Starts from the window's decor view and lets ViewUtil.findContentView pick the content
        // root, so the activity must have a window.
        View decorView = activity.getWindow().getDecorView();
        return ViewUtil.findContentView(decorView);
    }

    public String getLastOperation() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("l.()Ljava/lang/String;", new Object[]{this});
        }
        // Checks in this order. No touch model gives "touch is null", a reset gives "reset", and a
        // back touch gives "back". Otherwise it returns the last step's target, where an empty
        // target reads as "无", and an empty step list also gives "touch is null".
        return touchModel != null ? touchModel.isReset() ? "reset" : touchModel.isBackType() ? "back" : !Util.isEmpty(touchModel.getSteps()) ? touchModel.getSteps().get(touchModel.getSteps().size() - 1).getTarget() : "touch is null" : "touch is null";
    }

    public List<OperateModel> getOperations() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("m.()Ljava/util/List;", new Object[]{this});
        }
        // Creates the touch model on first use and installs a new empty list when the steps are
        // empty, so even a read changes this node.
        if (touchModel == null) {
            touchModel = new TouchModel();
        }

        if (Util.isEmpty(touchModel.getSteps())) {
            touchModel.setSteps(new ArrayList<OperateModel>());
        }

        return touchModel.getSteps();
    }

    public String getTag() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("n.()Ljava/lang/String;", new Object[]{this});
        }
        return tag;
    }

    public void setTag(String tag) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Ljava/lang/String;)V", new Object[]{this, tag});
            return;
        }
        this.tag = tag;
    }

    public void setTouchModel(TouchModel touchModel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/alibaba/androidimonkey/model/TouchModel;)V", new Object[]{this, touchModel});
            return;
        }
        this.touchModel = touchModel;
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
        }
        // Prints the display name, so logs show the child name whenever the listener gives one.
        return getActivityName();
    }
}
