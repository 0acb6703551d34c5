/*
 * Runs recorded touch commands one after another and clicks the views, list items and web elements
 * that each command's steps point to. Touch commands come from a deque: executeTouch handles one,
 * and afterRunnable records it and moves to the next, either when an activity resumes, on a
 * configured timeout or at once after a failure. Each unit of work is a TagRunnable placed on a
 * blocking deque. A background thread takes one task at a time, runs it on the handler's looper,
 * then waits out the task's delay before taking the next. Work a task queues while it runs jumps
 * ahead of older queued tasks, so a click path is resolved level by level before anything else
 * runs.
 */
package com.alibaba.androidimonkey;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.androidimonkey.callback.TouchCallback;
import com.alibaba.androidimonkey.datacollect.DataCollector;
import com.alibaba.androidimonkey.model.OperateModel;
import com.alibaba.androidimonkey.model.TouchModel;
import com.alibaba.androidimonkey.utils.ConfigUtil;
import com.alibaba.androidimonkey.utils.LogUtil;
import com.alibaba.androidimonkey.utils.MonkeyViewManager;
import com.alibaba.androidimonkey.utils.ReflectUtil;
import com.alibaba.androidimonkey.utils.Util;
import com.alibaba.androidimonkey.utils.ViewUtil;
import com.alibaba.androidimonkey.utils.WebViewTouchHelper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 负责管理及执行点击事件
 */
public class TouchManager {

    /**
     * Receives each touch before it runs (consumeTouch can skip it), each finished touch
     * (onTouchRecorded) and the end of the run (onTouchFinished); while null, afterRunnable never
     * advances and goes straight to the all-done task.
     */
    private TouchCallback callback;

    /**
     * Touch command now in progress; afterRunnable reports it and replaces it with the next one
     * polled from touchQueue.
     */
    private TouchModel currentTouch;

    /**
     * Tasks waiting for the worker thread; children of a finished task are pushed to its head,
     * plain offers go to its tail.
     */
    private LinkedBlockingDeque<TagRunnable> taskQueue = new LinkedBlockingDeque<>();
    /**
     * Remaining touch commands; startTouchQueue swaps in the caller's deque and this class polls
     * from it, so the caller should not keep using it.
     */
    private ArrayDeque<TouchModel> touchQueue = new ArrayDeque<>();

    /**
     * Bound to the looper of the thread that builds the manager; every task, timeout and wake-up
     * runs there, while the worker thread only takes tasks and waits.
     */
    private Handler handler = new Handler(Looper.myLooper());

    /**
     * Field initializers run before this body, so lock and the shared runnables already exist when
     * the worker thread starts.
     */
    public TouchManager() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs for as long as the process lives; there is no stop flag.
                while (true) {
                    // The lock is held from take through wait, so a wake-up posted by the task
                    // cannot call notify before this thread is waiting; wait releases the lock for
                    // it.
                    synchronized (lock) {
                        try {
                            // 从阻塞队列中取出一个任务，运行任务
                            LogUtil.debug("----------start take...");
                            // Blocks while the deque is empty, which keeps the thread idle until
                            // offerRunnable or onActivityResume adds work.
                            final TagRunnable take = taskQueue.take();
                            LogUtil.debug("take："+take.tag);
                            logQueue();
                            // 处理任务
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the handler's looper, so all view access and all
                                    // offerRunnable calls made by the task happen on that thread.
                                    LogUtil.debug("start：" + take.tag);
                                    take.run();
                                    LogUtil.debug("finish：" + take.tag);
                                    // Children are pushed from last to first, so they run in the
                                    // order they were offered and before any older task; for
                                    // children [A, B] and queue [X], the queue becomes [A, B, X].
                                    if (take.nextRunnables != null) {
                                        for (int i = take.nextRunnables.size()-1; i >= 0; i--) {
                                            LogUtil.debug("addFirst：" + take.nextRunnables.get(i).tag);
                                            taskQueue.addFirst(take.nextRunnables.get(i));
                                        }
                                        logQueue();
                                    }

                                    // 任务完成，并延迟一个周期
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 唤醒当前的wait线程
                                            synchronized (lock) {
                                                // Fires after the task's delay, or after
                                                // operate_interval when that delay is zero or less;
                                                // tasks built with 1L therefore let the next task
                                                // start about 1 ms later.
                                                lock.notify();
                                                LogUtil.debug("----------notify：" + take.tag);
                                            }
                                        }
                                    }, take.delay > 0 ? take.delay : ConfigUtil.getInt("operate_interval"));
                                }
                            });
                            // 本次任务完成后，线程wait，等待被唤醒
                            LogUtil.debug("wait...");
                            // The worker sleeps here until the delayed notify above, so at most
                            // one task runs per delay period.
                            lock.wait();
                            LogUtil.debug("wake up...");
                        } catch (Exception e) {
                            // A failed take or wait is logged and the loop goes on; the notify
                            // here finds no waiter because this thread holds the lock.
                            e.printStackTrace();
                            synchronized (lock) {
                                lock.notify();
                                LogUtil.debug("----------notify：" + e.getCause());
                            }
                            LogUtil.error(e);
                        }
                    }
                }

            }
        });
        // Named so that thread dumps show it.
        thread.setName("takeTouchFromQueueThread");
        thread.start();
    }

    /**
     * A resumed activity counts as the end of the current touch: pending tasks are dropped and
     * afterRunnable is queued to record it and start the next touch.
     */
    public void onActivityResume() {
        LogUtil.debug("touch onActivityResume");

        taskQueue.clear();
        offerRunnable(null, afterRunnable);
    }

    /**
     * Null or empty input is ignored and the current state is kept; otherwise the first command
     * starts right away on the calling thread.
     */
    public void startTouchQueue(ArrayDeque<TouchModel> touchQueue) {

        if (touchQueue != null && touchQueue.size() > 0) {
            this.touchQueue = touchQueue;
            currentTouch = this.touchQueue.poll();
            executeTouch(currentTouch);
        }
    }

    /**
     * Starts one command without waiting for it to finish; the command is finished later by
     * onActivityResume, by the timeout posted below, or right away by queuing afterRunnable when
     * it is skipped or fails. A null command means the deque is drained, so the all-done task is
     * queued instead.
     */
    private void executeTouch(TouchModel touch) {
        try {
            LogUtil.debug("take touch from queue：" + (touch == null ? "无" : touch.toString()));
            if (touch == null) {
                offerRunnable(null, allDoneRunnable);
                return;
            }

            boolean intercept = false;
            if (callback != null) {
                // A true return skips the command, though it is still logged and still counted as
                // done.
                intercept = callback.consumeTouch(touch);
            }

            logTouch(touch);

            if (intercept) {
                LogUtil.info("touch is intercept：" + touch);
                offerRunnable(null, afterRunnable);
            } else {
                // Type names are compared ignoring case; an unknown type does nothing and only
                // waits for the timeout below.
                if ("operate".equalsIgnoreCase(touch.getType())) {
                    // 操作
                    if (touch.isBackAction()) {
                        // 返回
                        doBack();
                    } else {
                        // 根据步骤逐个执行
                        executeSteps(touch);
                    }
                } else if ("back".equalsIgnoreCase(touch.getType())) {
                    // 返回
                    if (touch.isMultiStep()) {
                        // 多步返回
                        executeSteps(touch);
                    } else {
                        // 单步返回，直接调用doBack
                        doBack();
                    }
                } else if ("reset".equalsIgnoreCase(touch.getType())) {
                    // 重启
                    AndroidiMonkey.getInstance().goHome();
                } else if ("goto".equalsIgnoreCase(touch.getType())) {
                    // 跳转
                    doGoto(touch);
                } else if ("exit".equalsIgnoreCase(touch.getType())) {
                    // 退出
                    TouchManager.this.doExit();
                }
                // Fallback if no activity resumes: afterRunnable runs straight on the handler
                // after operate_time_out, not through the task deque; afterRunnable and
                // allDoneRunnable cancel it.
                handler.postDelayed(afterRunnable, ConfigUtil.getInt("operate_time_out"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.info("异常：" + e.getMessage() + "," + e.getCause());
            // Any exception while starting a command still moves on to the next command.
            offerRunnable(null, afterRunnable);
        }
    }

    /**
     * Writes the expected target page and a readable block with the command type, its URL if any,
     * and one line per step with the action, the optional label and the target.
     */
    private void logTouch(TouchModel touch) {
        LogUtil.info("期望到达：" + touch.getTargetPage());
        LogUtil.debug("执行指令（" + touch.getType() + "）：" + touch);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" \n>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> 执行指令（" + touch.getType() + "）" + (TextUtils.isEmpty(touch.getUrl()) ? "" : "\nURL：" + touch.getUrl()) + "");
        if (!Util.isListEmpty(touch.getSteps())) {
            for (OperateModel step : touch.getSteps()) {
                stringBuilder.append("\n>>>> " + step.getAction() + " >>>> 控件：" + (TextUtils.isEmpty(step.getLabel()) ? "" : ("（" + step.getLabel() + "）")) + step.getTarget());
            }
        }
        LogUtil.info(stringBuilder.toString());
    }

    /**
     * While repeat is positive and the counter is below it, a new run_id is set from the clock and
     * the app is sent home to run again; otherwise the collected data is uploaded. With repeat 2
     * and the counter starting at 0, two extra runs happen before the upload.
     */
    public void doExit() {
        if (ConfigUtil.getInt("repeat") > 0 && ConfigUtil.count < ConfigUtil.getInt("repeat")) {
            ConfigUtil.setSetting("run_id", String.valueOf(System.currentTimeMillis()));
            ConfigUtil.count++;
            LogUtil.info("repeatCount：" + ConfigUtil.count + "，limit=" + ConfigUtil.getInt("repeat"));
            AndroidiMonkey.getInstance().goHome();
        } else {
            DataCollector.getInstance().upload();
        }
    }

    /**
     * Success does not advance the command deque; only an empty URL or a failed parse or start
     * queues afterRunnable.
     */
    public void doGoto(TouchModel touch) {
        if (!TextUtils.isEmpty(touch.getUrl())) {
            try {
                // The URL is parsed as an Intent URI with flags 0, so it may hold an intent: URI
                // as well as a plain one.
                Intent intent = Intent.parseUri(touch.getUrl(), 0);
                AndroidiMonkey.getInstance().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error("GOTO失败：" + touch, e);
                offerRunnable(null, afterRunnable);
            }
        } else {
            LogUtil.info("GOTO失败：没有URL\n" + touch);
            offerRunnable(null, afterRunnable);
        }
    }

    /**
     * Each step is queued as its own top-level task, in step order; an empty step list finishes
     * the command at once.
     */
    public void executeSteps(TouchModel touch) {
        if (!Util.isListEmpty(touch.getSteps())) {
            // A single tap with an empty target or the target "无" has nothing to click, so the
            // command's URL is opened instead.
            if (touch.getSteps().size() == 1 && "tap".equals(touch.getSteps().get(0).getAction())
                    && (TextUtils.isEmpty(touch.getSteps().get(0).getTarget()) || "无".equals(touch.getSteps().get(0).getTarget()))) {
                // 唯一个点击操作只需拉起目标页面
                LogUtil.info("the only touch is null");
                doGoto(touch);
            } else {
                for (OperateModel step : touch.getSteps()) {
                    // 如果是html，需要借助WebViewTouchHelper
                    if (step.isHtmlTarget()) {
                        dispatchWebClick(null, step);
                    } else {
                        dispatchClick(null, MonkeyViewManager.getInstance().getRootView(), touch, step.getTargetParts());
                    }
                }
            }
        } else {
            LogUtil.info("touch.getSteps is null");
            offerRunnable(null, afterRunnable);
        }
    }

    /**
     * Queues one task that resolves path against the live view tree when it runs, not now; when
     * preRunnable is given, the task becomes its child so it runs right after it. A null path
     * queues nothing.
     */
    private void dispatchClick(final TagRunnable preRunnable, final View view, final TouchModel touch, final String[] path) {
        if (path == null) {
            LogUtil.info("dispatchClick：path is null");
            return;
        }
        LogUtil.debug("dispatchClick：" + Arrays.toString(path));
        // Both indexes are positions in path matching a class from the configured lists; a
        // negative value means no match.
        int adapterViewIndex = ViewUtil.findMatchingIndex(path, ConfigUtil.getList("adapter_view"));
        int recyclerViewIndex = ViewUtil.findMatchingIndex(path, ConfigUtil.getList("recycle_view"));
        // The container that comes first in the path wins, and the adapter branch wins a tie; e.g.
        // an adapter match at 3 and a recycler match at 5 picks the adapter branch.
        if (adapterViewIndex >= 0 && (recyclerViewIndex < 0 || (recyclerViewIndex >= 0 && adapterViewIndex <= recyclerViewIndex))) {
            offerRunnable(preRunnable, new TagRunnable("findAdapterViewAndSelection-" + Arrays.toString(path)) {
                @Override
                public void run() {
                    // The root view is read when the task runs, so it reflects the page showing at
                    // that time.
                    dispatchAdapterClick(this, MonkeyViewManager.getInstance().getRootView(), view, touch, path);
                }
            });
        } else if (recyclerViewIndex >= 0 && (adapterViewIndex < 0 || (adapterViewIndex >= 0 && recyclerViewIndex <= adapterViewIndex))) {
            offerRunnable(preRunnable, new TagRunnable("findRecyclerViewAndSelection-" + Arrays.toString(path)) {
                @Override
                public void run() {
                    dispatchRecyclerClick(this, MonkeyViewManager.getInstance().getRootView(), view, touch, path);
                }
            });
        } else {
            offerRunnable(preRunnable, new TagRunnable("click-" + Arrays.toString(path)) {
                @Override
                public void run() {
                    dispatchViewClick(this, MonkeyViewManager.getInstance().getRootView(), view, touch, path);
                }
            });
        }
    }

    /**
     * Queues a task that, 300 ms after it runs, asks the web view helper for the step's target in
     * the current view and taps the returned point.
     */
    private void dispatchWebClick(final TagRunnable preRunnable, final OperateModel step) {
        offerRunnable(preRunnable, new TagRunnable("webview click-" + step.getTarget()) {
            @Override
            public void run() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WebViewTouchHelper.getInstance().handleJsCallback(step.getTargetValue(),
                                TouchExecute.getInstance().getActivityStack().getCurrentView(),
                                new WebViewTouchHelper.OnWebViewCallbackAdapter() {
                                    @Override
                                    public void onPosition(int x, int y) {
                                        try {
                                            // Uses the device's input shell command, so the tap
                                            // goes through the system input path, not through a
                                            // view method.
                                            Runtime.getRuntime().exec("input tap " + x + " " + y);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }, 300);
            }
        });
    }

    /**
     * Looks for the AdapterView named in path, first under currentView (the item matched by an
     * earlier level, null at the top) and then under the root. It then queues a selection of the
     * item and either a click on that item or a dispatch of the rest of the path inside it.
     */
    private void dispatchAdapterClick(final TagRunnable preRunnable, final View view, final View currentView, final TouchModel touch,
                                      final String[] path) {
        View targetView;
        targetView = ViewUtil.findViewByPathUntil(currentView, path, ConfigUtil.getList("adapter_view"));
        if (targetView == null) {
            targetView = ViewUtil.findViewByPathUntil(view, path, ConfigUtil.getList("adapter_view"));
            if (targetView == null) {
                LogUtil.info("getViewInPath fail（AdapterView）" +
                        "\ncurrentView=" + currentView +
                        "\nrootView=" + view +
                        "\ntouch=" + touch +
                        "\npath：" + Arrays.toString(path));
                // Nothing is queued when the view is missing, so the command ends only through the
                // timeout or a resume.
                return;
            }
        }
        // A matched view that is not an AdapterView is handled as a plain view path in the current
        // task.
        if (!ViewUtil.isAssignable(AdapterView.class, targetView.getClass())) {
            LogUtil.info("view（" + targetView + "）is not AdapterView" +
                    "\ncurrentView=" + currentView +
                    "\nrootView=" + view +
                    "\ntouch=" + touch +
                    "\npath：" + Arrays.toString(path));
            dispatchViewClick(preRunnable, MonkeyViewManager.getInstance().getRootView(), currentView, touch, path);
            return;
        }

        final View adapterView = targetView;
        // The path element after the matched container is the item position to select and click.
        final int position = ViewUtil.getIndexAfterMatch(path, ConfigUtil.getList("adapter_view"));
        // Both tasks use the same preRunnable, so setSelection runs first and the click or the
        // deeper dispatch follows it.
        offerRunnable(preRunnable, new TagRunnable("adapterView setSelection-" + position) {
            @Override
            public void run() {
                LogUtil.action("setSelection（" + adapterView + "）：" + position);
                ((AdapterView) adapterView).setSelection(position);
            }
        });
        // The path elements after the matched container; if more than one is left, the item is not
        // the final target.
        final List<String> list = ViewUtil.getPathAfterMatch(path, ConfigUtil.getList("adapter_view"));

        if (list.size() > 1) {
            offerRunnable(preRunnable, new TagRunnable("adapterView dispatchClick-" + list.toString(), 1l) {
                @Override
                public void run() {
                    // Children exist only for visible items, so the index is relative to the first
                    // visible one; position 12 with first visible 10 gives child 2.
                    final View childAtView = ((AdapterView) adapterView).getChildAt(position - ((AdapterView) adapterView).getFirstVisiblePosition());
                    LogUtil.debug("adapterView，dispatchClick" +
                            "\nposition:" + position + " - " + (((AdapterView) adapterView).getFirstVisiblePosition()) + " = " + (position - ((AdapterView) adapterView).getFirstVisiblePosition()) +
                            "\nchildAtView：" + childAtView + "__" + ViewUtil.describeViewTexts(childAtView));
                    // The head element is dropped before the rest of the path is resolved inside
                    // the item.
                    list.remove(0);
                    dispatchClick(this, childAtView, touch, list.toArray(new String[list.size()]));
                }
            });
        } else {
            // The tag is built now from the current first visible position; the task recomputes
            // the index after setSelection has run.
            offerRunnable(preRunnable, new TagRunnable("adapterView performItemClick：" + (position - ((AdapterView) targetView).getFirstVisiblePosition())) {
                @Override
                public void run() {
                    try {
                        View childAt = ((AdapterView) adapterView).getChildAt(position - ((AdapterView) adapterView).getFirstVisiblePosition());
                        // The adapter's item id for the position is passed as the item id to the
                        // item-click handler.
                        boolean clicked = ((AdapterView) adapterView).performItemClick(childAt, position, ((AdapterView) adapterView).getAdapter().getItemId(position));
                        LogUtil.action("点击item（" + clicked + "）：" + childAt + "__" + ViewUtil.describeViewTexts(childAt) +
                                "\ncount=" + ((AdapterView) adapterView).getCount() +
                                "\nposition=" + position + " - " + (((AdapterView) adapterView).getFirstVisiblePosition()) + " = " + (position - ((AdapterView) adapterView).getFirstVisiblePosition()) +
                                "\n" + Arrays.toString(path) + "\n" + touch +
                                "\nchildAtView=" + childAt + "__" + ViewUtil.describeViewTexts(childAt)
                        );

                        // When no item-click listener took the click, the view tree of the item is
                        // logged and a direct view click is tried.
                        if (!clicked) {
                            ViewUtil.printViewTree(1, childAt);
                            performClick(adapterView, childAt, touch, path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.error("performItemClick执行出现Exception", e);
                    }

                }
            });
        }
    }

    /**
     * Like the adapter branch, but the target item must be on screen to be clicked, so the queued
     * task scrolls and checks itself again until the item shows up or the scroll limit is reached.
     */
    private void dispatchRecyclerClick(final TagRunnable preRunnable, final View view, final View currentView, final TouchModel touch, final String[] path) {
        View targetView;

        targetView = ViewUtil.findViewByPathUntil(currentView, path, ConfigUtil.getList("recycle_view"));
        if (targetView == null) {
            targetView = ViewUtil.findViewByPathUntil(view, path, ConfigUtil.getList("recycle_view"));
            if (targetView == null) {
                LogUtil.info("getViewInPath fail（RecycleView）" +
                        "\ncurrentView=" + currentView +
                        "\nrootView=" + view +
                        "\ntouch=" + touch +
                        "\npath：" + Arrays.toString(path));
                return;
            }
        }
        if (!ViewUtil.isAssignable(RecyclerView.class, targetView.getClass())) {
            LogUtil.info("view（" + targetView + "）is not RecyclerView" +
                    "\ncurrentView=" + currentView +
                    "\nrootView=" + view +
                    "\ntouch=" + touch +
                    "\npath：" + Arrays.toString(path));
            dispatchViewClick(preRunnable, MonkeyViewManager.getInstance().getRootView(), currentView, touch, path);
            return;
        }
        final RecyclerView recyclerView = (RecyclerView) targetView;

        final int finalPosition = ViewUtil.getIndexAfterMatch(path, ConfigUtil.getList("recycle_view"));

        // Resets the shared scroll counter for this list; it lives on the manager, so one list
        // scroll runs at a time.
        scrollCount = 0;
        offerRunnable(preRunnable, new TagRunnable("recyclerView scrollToPosition-" + finalPosition) {
            @Override
            public void run() {
                scrollAndClick(this);

            }

            // Reads the visible range again on each call because the earlier scroll may have moved
            // it; an empty list ends here with nothing queued.
            private void scrollAndClick(final TagRunnable preRunnable) {
                if (recyclerView.getChildCount() == 0) {
                    LogUtil.info("recyclerView has no child：" + recyclerView);
                    return;
                }
                // Adapter positions of the first and last attached children form the visible
                // range.
                final int firstVisibleItemPosition = recyclerView.getLayoutManager().getPosition(recyclerView.getChildAt(0));
                final int lastVisibleItemPosition = recyclerView.getLayoutManager().getPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
                final int lastItemPosition = recyclerView.getAdapter().getItemCount() - 1;

                // Index into the attached children; it is null when the item is not attached, e.g.
                // position 2 with first visible 10 gives index -8.
                View toView = recyclerView.getChildAt(finalPosition - firstVisibleItemPosition);
                LogUtil.debug("finalPosition=" + finalPosition + "，\n" +
                        "firstVisibleItemPosition=" + firstVisibleItemPosition + "，\n" +
                        "lastVisibleItemPosition=" + lastVisibleItemPosition + "，\n" +
                        "lastItemPosition=" + lastItemPosition);
                // An item outside the visible range needs a scroll before it can be clicked.
                if (finalPosition > lastVisibleItemPosition || finalPosition < firstVisibleItemPosition) {
                    // Counts 0 through 8 are allowed, so up to nine scroll rounds are tried before
                    // clicking whatever is at the index.
                    if (scrollCount <= 8) {
                        scrollCount++;
                        // The scroll target is clamped to the last item; asking for 40 in a list
                        // of 30 items scrolls to 29.
                        int scrollItemPosition = finalPosition > lastItemPosition ? lastItemPosition : finalPosition;
                        LogUtil.action("scrollTo(" + scrollCount + ")：" + scrollItemPosition);
                        // All three scroll calls are made for the same position, one right after
                        // another.
                        recyclerView.smoothScrollToPosition(scrollItemPosition);
                        recyclerView.scrollToPosition(scrollItemPosition);
                        recyclerView.getLayoutManager().scrollToPosition(scrollItemPosition);

                        // At the last item a shell swipe from (500,500) to (100,100) is also sent,
                        // which drags the content upward.
                        if (scrollItemPosition == lastItemPosition) {
                            try {
                                Runtime.getRuntime().exec("input swipe 500 500 100 100");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // The next round is a child of this one, so it runs next, after
                        // operate_interval, with time for the scroll to settle.
                        offerRunnable(preRunnable, new TagRunnable(preRunnable.tag + "：recyclerViewScrollTo=" + scrollItemPosition) {
                            @Override
                            public void run() {
                                scrollAndClick(this);
                            }
                        });
                    } else {
                        // After the scroll limit the click goes ahead anyway with the child at the
                        // computed index, which may be null.
                        final List<String> list = ViewUtil.getPathAfterMatch(path, ConfigUtil.getList("recycle_view"));
                        if (list.size() > 1) {
                            final View matchedChild = toView;
                            offerRunnable(preRunnable, new TagRunnable("recyclerView dispatchClick-" + list.toString(), 1l) {
                                @Override
                                public void run() {
                                    LogUtil.debug("recyclerView dispatchClick" +
                                            "\nposition：" + finalPosition + " - " + firstVisibleItemPosition + " = " + (finalPosition - firstVisibleItemPosition) +
                                            "\nchildAtView：" + matchedChild + "__" + ViewUtil.describeViewTexts(matchedChild));
                                    list.remove(0);
                                    dispatchClick(this, matchedChild, touch, list.toArray(new String[list.size()]));
                                }
                            });
                        } else {
                            // Only for the one list class whose name is checked here, the click
                            // goes through the list's gesture listener; other lists, or one with
                            // no listener, use a plain view click.
                            if (recyclerView.getClass().getName().equals("com.taobao.uikit.feature.view.TRecyclerView")) {
                                // Both fields are read by reflection: the gesture detector from
                                // the list, then its listener from the detector.
                                Object mGestureDetector = ReflectUtil.getFieldByName(recyclerView, "com.taobao.uikit.feature.view.TRecyclerView", "mGestureDetector");
                                Object mListener = ReflectUtil.getFieldByName(mGestureDetector, "android.view.GestureDetector", "mListener");
                                if (mListener == null) {
                                    performClick(recyclerView, toView, touch, list.toArray(new String[list.size()]));
                                } else {
                                    // The adapter position is reduced by the number of header
                                    // views in the list's header field, so the listener receives a
                                    // position that does not count the headers.
                                    int pos = recyclerView.getChildPosition(toView);

                                    long cookie = recyclerView.getAdapter().getItemId(pos);
                                    int headerCount = List.class.cast(ReflectUtil.getFieldByName(recyclerView, "com.taobao.uikit.feature.view.TRecyclerView", "mHeaderViews")).size();
                                    pos = pos - headerCount;
                                    try {
                                        toView.setPressed(true);
                                        // The method is looked up on the listener's class by name
                                        // and parameter types, with the list's own runtime class
                                        // as the first type, then made accessible and invoked.
                                        Method method = mListener.getClass().getDeclaredMethod("performItemClick", recyclerView.getClass(),
                                                View.class, int.class, long.class);
                                        method.setAccessible(true);
                                        method.invoke(mListener, recyclerView, toView, pos, cookie);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                performClick(recyclerView, toView, touch, list.toArray(new String[list.size()]));
                            }
                        }
                    }
                } else {
                    // Same handling as after the scroll limit, for an item that was already
                    // visible.
                    final List<String> list = ViewUtil.getPathAfterMatch(path, ConfigUtil.getList("recycle_view"));
                    if (list.size() > 1) {
                        final View matchedChild = toView;
                        offerRunnable(preRunnable, new TagRunnable("recyclerView dispatchClick-" + list.toString(), 1l) {
                            @Override
                            public void run() {
                                LogUtil.debug("recyclerView dispatchClick" +
                                        "\nposition：" + finalPosition + " - " + firstVisibleItemPosition + " = " + (finalPosition - firstVisibleItemPosition) +
                                        "\nchildAtView：" + matchedChild + "__" + ViewUtil.describeViewTexts(matchedChild));
                                list.remove(0);
                                dispatchClick(this, matchedChild, touch, list.toArray(new String[list.size()]));
                            }
                        });
                    } else {
                        if (recyclerView.getClass().getName().equals("com.taobao.uikit.feature.view.TRecyclerView")) {
                            Object mGestureDetector = ReflectUtil.getFieldByName(recyclerView, "com.taobao.uikit.feature.view.TRecyclerView", "mGestureDetector");
                            Object mListener = ReflectUtil.getFieldByName(mGestureDetector, "android.view.GestureDetector", "mListener");
                            if (mListener == null) {
                                performClick(recyclerView, toView, touch, list.toArray(new String[list.size()]));
                            } else {
                                int pos = recyclerView.getChildPosition(toView);

                                long cookie = recyclerView.getAdapter().getItemId(pos);
                                int headerCount = List.class.cast(ReflectUtil.getFieldByName(recyclerView, "com.taobao.uikit.feature.view.TRecyclerView", "mHeaderViews")).size();
                                pos = pos - headerCount;
                                try {
                                    toView.setPressed(true);
                                    Method method = mListener.getClass().getDeclaredMethod("performItemClick", recyclerView.getClass(),
                                            View.class, int.class, long.class);
                                    method.setAccessible(true);
                                    method.invoke(mListener, recyclerView, toView, pos, cookie);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            performClick(recyclerView, toView, touch, list.toArray(new String[list.size()]));
                        }
                    }
                }
            }
        });
    }

    /**
     * Resolves path under currentView first, then under the root view (passed as view), and clicks
     * the match now unless it is hidden.
     */
    private void dispatchViewClick(final TagRunnable preRunnable, final View view, final View currentView, final TouchModel touch, final String[] path) {
        View equalView;
        equalView = ViewUtil.findViewByPath(currentView, path);
        if (equalView == null) {
            equalView = ViewUtil.findViewByPath(view, path);
            if (equalView == null) {
                LogUtil.info("view 居然是 null：\n" +
                        "touch：" + touch + "\n" +
                        "path：" + Arrays.toString(path));
                // When the path cannot be found, the command's URL is opened as a fallback.
                doGoto(touch);
                return;
            }
        }
        final View targetView = equalView;
        // A view that is not VISIBLE is made visible in a child task, and the click waits in a
        // second child task.
        if (targetView.getVisibility() != View.VISIBLE) {
            LogUtil.debug("view setVisibility-" + targetView);
            // The 2000 ms delay gives the view time to lay out before the click task that follows
            // it.
            offerRunnable(preRunnable, new TagRunnable("view setVisibility-" + targetView, 2000l) {
                @Override
                public void run() {
                    targetView.setVisibility(View.VISIBLE);
                }
            });
            LogUtil.debug("view delay click-" + targetView);
            offerRunnable(preRunnable, new TagRunnable("view delay click-" + targetView) {
                @Override
                public void run() {
                    performClick(view, targetView, touch, path);
                }
            });
        } else {
            // A visible view is clicked inside the current task, so nothing more is queued.
            performClick(view, targetView, touch, path);
        }
    }

    /**
     * view and path are used only in log lines; a null target only logs.
     */
    private void performClick(View view, final View targetView, TouchModel touch, String[] path) {
        if (targetView == null) {
            LogUtil.info("ready to click，but can not find view" +
                    "\nrootView：" + view +
                    "\npath：" + Arrays.toString(path) +
                    "\ntouch：" + touch);
            return;
        }
        try {
            // performClick returns true only when a click listener ran, which decides whether raw
            // touch events are sent.
            boolean clicked = targetView.performClick();
            LogUtil.action("点击-click（" + clicked + "）：" + targetView + "__" + ViewUtil.describeViewTexts(targetView) + "\npath：" + Arrays.toString(path) + "\ntouch：" + touch);
            if (!clicked) {
                // If no click listener took the click, an ACTION_DOWN and then an ACTION_UP with
                // event time 100 ms after down are sent at (10,10) inside the view.
                long downTime = SystemClock.uptimeMillis();
                targetView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 10, 10, 0));
                boolean touched = targetView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 100, MotionEvent.ACTION_UP,
                        10, 10, 0));
                LogUtil.action("点击-touch（" + touched + "）");
            }

        } catch (Exception e) {
            LogUtil.error("performClick执行出现Exception：" + touch, e);

        }
    }

    // 最后一个touch完成时执行
    private TagRunnable allDoneRunnable = new TagRunnable("all touch done", 1l) {
        @Override
        public void run() {
            // With no callback nothing runs here, and the command timeout is not cancelled.
            if (callback != null) {
                callback.onTouchFinished();
                handler.removeCallbacks(afterRunnable);
            }
        }
    };

    // 单个touch完成后执行
    private TagRunnable afterRunnable = new TagRunnable("after touch", 1l) {
        @Override
        public void run() {
            // Cancels the pending command timeout so this does not run twice for one command when
            // it came through the queue.
            handler.removeCallbacks(afterRunnable);
            // Reports the finished command, then polls the next one; a drained deque gives null
            // and executeTouch then queues the all-done task.
            if (callback != null && currentTouch != null) {
                LogUtil.debug("currentTouch：" + currentTouch);
                callback.onTouchRecorded(currentTouch);
                currentTouch = touchQueue.poll();
                executeTouch(currentTouch);
            } else {
                LogUtil.info("afterRunnable failed：" + "callback=" + callback + "，currentTouch=" + currentTouch);
                // Without a callback or a current command the run ends here through the all-done
                // task.
                executeTouch(null);
            }
        }
    };

    /**
     * A failure queues afterRunnable; otherwise the command ends by a resume or the timeout that
     * executeTouch posts.
     */
    public void doBack() {
        try {
            if (AndroidiMonkey.getInstance().getDoBackListener() != null) {
                AndroidiMonkey.getInstance().getDoBackListener();
                TouchExecute.getInstance().getActivityStack().getTopActivity().getActivity();
            } else {
                // With no back listener set, going back means finishing the top activity in the
                // activity stack.
                TouchExecute.getInstance().getActivityStack().getTopActivity().getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("doBack执行失败", e);
            offerRunnable(null, afterRunnable);
        }

    }

    /**
     * Should be set before startTouchQueue; without it, commands never advance past the first one.
     */
    public void setTouchCallback(TouchCallback callback) {
        this.callback = callback;
    }

    /**
     * Monitor shared by the worker thread and the delayed wake-up; a zero-length array is used
     * only as an object to lock on.
     */
    private byte[] lock = new byte[0];

    /**
     * With no preRunnable the task goes to the tail of the deque. Otherwise it becomes a child of
     * preRunnable, and the worker pushes the children to the head right after preRunnable.run()
     * returns, so this must be called synchronously inside that run().
     */
    private void offerRunnable(TagRunnable preRunnable, TagRunnable runnable) {
        if (preRunnable != null) {
            LogUtil.debug("offer：preRunnable=" + preRunnable.tag + "，next=" + runnable.tag);
            // The child list is created on the first child only, so tasks without children keep
            // null, which the worker checks for.
            if (preRunnable.nextRunnables == null) {
                preRunnable.nextRunnables = new ArrayList<>();
            }
            preRunnable.nextRunnables.add(runnable);
        } else {
            LogUtil.debug("offer：" + runnable.tag);
            taskQueue.offer(runnable);
        }
    }

    /**
     * Joins the tags of the queued tasks for debug logs and writes "空" when the deque is empty;
     * the deque's iterator tolerates changes made while it runs.
     */
    private void logQueue() {
        String quque = "";
        for (TagRunnable tagRunnable : taskQueue) {
            quque += tagRunnable.tag + "，";
        }
        LogUtil.debug("queue：" + (TextUtils.isEmpty(quque) ? "空" : quque));
    }

    /**
     * Counts the scroll rounds for the list item now being sought; dispatchRecyclerClick resets
     * it.
     */
    private int scrollCount = 0;

    /**
     * A task with a log tag, the wait to use after it runs, and the tasks it spawned while
     * running; subclasses put the work in run().
     */
    public class TagRunnable implements Runnable {

        public String tag;
        /**
         * Milliseconds the worker waits after this task before taking another; zero or less means
         * operate_interval.
         */
        public long delay;
        /**
         * Filled through offerRunnable while the task runs, then pushed to the head of the deque.
         */
        public List<TagRunnable> nextRunnables;

        /**
         * Cloning hands back copy(), a new delegating task, not a field-by-field clone.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * Leaves tag null and delay 0, so the worker falls back to operate_interval.
         */
        public TagRunnable() {

        }

        public TagRunnable(String tag) {
            this.tag = tag;
            // Tag-only tasks wait the configured interval, which gives the UI time to react before
            // the next task.
            delay = ConfigUtil.getInt("operate_interval");
        }

        public TagRunnable(String tag, long delay) {
            this.tag = tag;
            // Used with 1L for follow-up tasks that should run almost at once.
            this.delay = delay;
        }

        /**
         * The copy shares tag and delay, gets no child list, and runs this task's run(); cloning
         * the copy wraps it once more.
         */
        public TagRunnable copy() {
            TagRunnable tagRunnable = new TagRunnable() {
                @Override
                public Object clone() throws CloneNotSupportedException {
                    return super.copy();
                }

                @Override
                public void run() {

                    TagRunnable.this.run();
                }
            };
            tagRunnable.tag = tag;
            tagRunnable.delay = delay;
            return tagRunnable;
        }

        /**
         * Does nothing by default, so a task built without overriding run() only spends its delay.
         */
        @Override
        public void run() {

        }
    }

}
