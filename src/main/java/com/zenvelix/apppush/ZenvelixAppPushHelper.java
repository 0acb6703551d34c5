/*
 * Shows pushes in two forms from one lazily built singleton. The first is an in-app banner
 * attached over the current top activity, which slides in, waits and slides out or is swiped away.
 * The second is a system notification built from a RemoteViews layout that the caller fills,
 * possibly asynchronously, before showPush posts it. Each notification's id keys a soft-referenced
 * click callback, a one-shot broadcast pending intent that the registered receiver maps back to
 * that callback, and a delayed handler message that cancels the notification. clear() unregisters
 * the receiver and drops the singleton and its handler.
 */
package com.zenvelix.apppush;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.lang.ref.SoftReference;

import app.bridge.IntentFilterFactory;
import app.bridge.TwoStringAppender;

public class ZenvelixAppPushHelper {

    /**
     * Read once from ZenvelixAppPushConfig when the singleton is first built. Their sum is how long
     * a notification stays before the handler cancels it.
     */
    static long dismissAnimDuration;
    static int dismissDelay;

    /**
     * The same action string is used for the receiver's filter, the click intent and the check in
     * onReceive, so all three must stay in step.
     */
    public static final String ACTION_APP_PUSH_CLICK = "zenvelix.intent.action.APP_PUSH_CLICK";
    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built object to other threads.
     */
    private static volatile ZenvelixAppPushHelper instance;

    private static final Object instanceLock = new Object();

    /**
     * Keyed by notification id. Soft references let callbacks be reclaimed under memory pressure,
     * and a tap then does nothing. Entries leave the map on a tap, on the timed cancel, or through
     * the sweep in showPush on API 22 and below.
     */
    SparseArray<SoftReference<ClickImpl>> clickCallbacks = new SparseArray<>();
    /**
     * After clear() this is null, and every show method then returns without doing anything.
     */
    private SoftReference<Context> contextRef;
    NotificationManager notificationManager;

    /**
     * Only the context passed on the first call is kept; contexts passed on later calls are
     * ignored until clear() resets the singleton.
     */
    public static ZenvelixAppPushHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ZenvelixAppPushHelper(context);
                    dismissAnimDuration = ZenvelixAppPushConfig.getHeadUpDismissAniDuration();
                    dismissDelay = ZenvelixAppPushConfig.getHeadUpNotificationDismissDelay();
                }
            }
        }
        return instance;
    }

    private ZenvelixAppPushHelper(Context context) {
        contextRef = new SoftReference<>(context);
        IntentFilter intentFilter = IntentFilterFactory.actionFilter(ACTION_APP_PUSH_CLICK);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // From API 26 the receiver is registered as not exported, and the click intent is set
            // to this package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The receiver is registered on the application context, so it does not depend on
                // the lifetime of the activity context that may have been passed in.
                context.getApplicationContext().registerReceiver(clickReceiver, intentFilter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(clickReceiver, intentFilter);
            }
        } catch (Exception e) {
            // A failed registration is only logged, and taps then never reach their callbacks.
            UniApi.getLogger().w("app_push", e.toString());
        }
    }

    /**
     * Reverses the constructor. Pending cancel messages are removed before the handler is dropped,
     * so notifications already posted stay until the user dismisses them. A later getInstance call
     * builds and registers a new helper.
     */
    public void clear() {
        if (contextRef != null && contextRef.get() != null) {
            contextRef.get().getApplicationContext().unregisterReceiver(clickReceiver);
        }
        contextRef = null;
        instance = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    private BroadcastReceiver clickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !ACTION_APP_PUSH_CLICK.equals(intent.getAction())) return;
            // A missing pushId reads as -1.
            int pushId = intent.getIntExtra("pushId", -1);
            SoftReference<ClickImpl> clickImpl = clickCallbacks.get(pushId);
            if (clickImpl != null && clickImpl.get() != null) {
                clickImpl.get().onClick(intent.getStringExtra("pushParams"));
            }
            // The entry is removed even when the callback has been reclaimed, so a callback fires
            // at most once per notification. FLAG_ONE_SHOT on the pending intent also limits each
            // notification to one broadcast.
            clickCallbacks.remove(pushId);
        }
    };


    // Cancels the notification whose id is the message's "what" once its display time is over.
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Runs on the looper of the thread that first built the singleton. It also drops
                // the click callback so the map does not keep entries for notifications that are
                // gone.
                notificationManager.cancel(msg.what);
                clickCallbacks.remove(msg.what);
            } catch (Exception e) {
                UniApi.getLogger().w("app_push", e.toString());
            }
        }
    };

    /**
     * Builds the in-app banner hidden and sets the title, content and desc (desc goes in the time
     * view) only where they are non-empty. The icon is the installed icon of a fixed package, or a
     * remote image as a fallback. The banner is then attached in a 192dp-high container to the top
     * activity's window, and the enter, wait and exit animations run.
     */
    public void showAppAndSystemPush(ZenvelixCommonPushBean pushBean, ClickImpl clickImpl) {
        if (pushBean == null || contextRef == null || contextRef.get() == null) return;
        View rootView = LayoutInflater.from(contextRef.get()).inflate(R.layout.app_push_custom_push, null, false);
        // The tag is a Boolean marking that the exit has started. Whichever comes first, a swipe
        // up or the end of the wait, sets it to true, so the slide-out runs only once.
        rootView.setTag(Boolean.valueOf(false));
        // The banner starts as GONE, and the enter animator makes it visible when it starts.
        rootView.setVisibility(View.GONE);
        final CardView rootCardView = rootView.findViewById(R.id.root);
        TextView titleTv = rootView.findViewById(R.id.tv_title);
        TextView contentTv = rootView.findViewById(R.id.tv_content);
        TextView timeTv = rootView.findViewById(R.id.tv_time);
        ZenvelixImageView icon = rootView.findViewById(R.id.iv_icon);

        if (!TextUtils.isEmpty(pushBean.title)) {
            titleTv.setText(pushBean.title);
        }
        if (!TextUtils.isEmpty(pushBean.content)) {
            contentTv.setText(pushBean.content);
        }
        if (!TextUtils.isEmpty(pushBean.desc)) {
            timeTv.setText(pushBean.desc);
        }

        PackageManager packageManager = StaticContext.getApplication().getPackageManager();
        try {
            Drawable d = packageManager.getApplicationIcon("com.taobao.trip");
            icon.setImageDrawable(d);
        } catch (PackageManager.NameNotFoundException e) {
            // Used when that package is not installed.
            icon.setImageUrl("https://gw.alicdn.com/tfs/TB14pJLj9_I8KJjy0FoXXaFnVXa-240-240.png");
        }

        // With no top activity the banner has been built but is never attached, so nothing is
        // shown.
        if (RunningPageStack.getTopActivity() == null) return;
        FrameLayout container = new FrameLayout(RunningPageStack.getTopActivity());
        container.addView(rootView);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtils.dip2px(192));
        // The container is added as extra content over the activity's existing views, as wide as
        // the window and 192dp tall.
        RunningPageStack.getTopActivity().getWindow().addContentView(container, params);

        // Display time in milliseconds, 3000 by default. A value that fails to parse keeps the
        // default; for example, "5000" shows the banner for 5 s, while "5s" keeps it at 3 s.
        long time = 3000;
        if (!TextUtils.isEmpty(pushBean.time)) {
            try {
                time = Long.parseLong(pushBean.time);
            } catch (Exception e) {

            }
        }
        // Touches on the banner are routed here. A swipe up starts the same exit as the timer, and
        // a click opens pushBean.params through the navigator when a top activity exists.
        final GestureListener gestureDetector = new GestureListener(rootView.getContext()) {
            @Override
            void onVerticalGesture(boolean verticalSwipeUp) {
                if(verticalSwipeUp && !(boolean)rootView.getTag()){
                    rootView.setTag(Boolean.valueOf(true));
                    // translationY values are pixels. The exit moves the card from 42dp, converted
                    // to pixels, back to -50px over 100 ms.
                    PropertyValuesHolder translationYAnim = PropertyValuesHolder.ofFloat("translationY", UIUtils.dip2px(42), -50);
                    ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(rootCardView, translationYAnim);
                    animator.setDuration(100);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            rootView.setVisibility(View.VISIBLE);
                            rootView.setAlpha(0.9f);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // When the exit ends, the banner is hidden and both the root view and
                            // its container are detached, so nothing is left over the activity's
                            // content. Errors during removal are ignored.
                            rootView.setVisibility(View.GONE);
                            if (rootView != null && rootView.getParent() != null) {
                                ViewParent parent = rootView.getParent();
                                if (!(parent instanceof ViewGroup)) return;
                                try {
                                    ((ViewGroup) parent).removeView(rootView);
                                    if (container.getParent() instanceof ViewGroup) {
                                        ((ViewGroup) container.getParent()).removeView(container);
                                    }
                                } catch (Throwable e) {

                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animator.start();
                }
            }

            @Override
            public void onClick(View v) {
                if (pushBean != null && !TextUtils.isEmpty(pushBean.params) && RunningPageStack.getTopActivity() != null) {
                    UniApi.getNavigator().openPage(RunningPageStack.getTopActivity(), pushBean.params, null);
                }
            }
        };
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The value GestureListener returns decides whether the touch is consumed.
                return gestureDetector.onTouchEvent(v, event);
            }
        });

        // The animations play in order: the 100 ms slide-in from -50px to 42dp, then waitAnim for
        // `time` ms. With the default, the exit starts about 3100 ms after the slide-in begins and
        // takes another 100 ms.
        AnimatorSet set = new AnimatorSet();
        PropertyValuesHolder translationYAnim = PropertyValuesHolder.ofFloat("translationY", -50, UIUtils.dip2px(42));
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(rootCardView, translationYAnim);
        animator.setDuration(100);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                rootView.setVisibility(View.VISIBLE);
                rootView.setAlpha(0.9f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // waitAnim animates no property and serves only as a timer whose end starts the exit.
        ValueAnimator waitAnim = ObjectAnimator.ofPropertyValuesHolder(rootCardView);
        waitAnim.setDuration(time);
        waitAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // If a swipe has already started the exit, this does nothing.
                if(!(boolean)rootView.getTag()){
                    rootView.setTag(Boolean.valueOf(true));
                    PropertyValuesHolder translationYAnim = PropertyValuesHolder.ofFloat("translationY", UIUtils.dip2px(42), -50);
                    ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(rootCardView, translationYAnim);
                    animator.setDuration(100);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            rootView.setVisibility(View.VISIBLE);
                            rootView.setAlpha(0.9f);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            rootView.setVisibility(View.GONE);
                            if (rootView != null && rootView.getParent() != null) {
                                ViewParent parent = rootView.getParent();
                                if (!(parent instanceof ViewGroup)) return;
                                try {
                                    ((ViewGroup) parent).removeView(rootView);
                                    if (container.getParent() instanceof ViewGroup) {
                                        ((ViewGroup) container.getParent()).removeView(container);
                                    }
                                } catch (Throwable e) {

                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.playSequentially(animator, waitAnim);
        set.start();
    }

    /**
     * Fills the common notification layout. When desc is present, it is appended to the title
     * inside a font tag, coloured with descColor or a default orange hex, and the result is
     * rendered as HTML. withSpace adds a separating space after a non-empty title. Without desc
     * the title is set as plain text. Note that the title field of the caller's bean is changed in
     * place.
     */
    public void showCommonPush(final ZenvelixCommonPushBean pushBean, final ClickImpl clickImpl) {
        if (pushBean == null) return;
        showPush(R.layout.app_push_common_push, new InitViewImpl() {
            @Override
            public void initRemoteViews(final RemoteViews rv, final InitCallback initImpl) {
                if (TextUtils.isEmpty(pushBean.title)) {
                    // A null or empty title becomes "", so the builder and the plain-text branch
                    // never see null.
                    pushBean.title = "";
                }
                if (!TextUtils.isEmpty(pushBean.desc)) {
                    if (!TextUtils.isEmpty(pushBean.title) && pushBean.withSpace) {
                        StringBuilder sb = new StringBuilder();
                        pushBean.title = TwoStringAppender.appendTwo(sb, pushBean.title, " ");
                    }
                    String content;
                    if (!TextUtils.isEmpty(pushBean.descColor)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(pushBean.title).append("<font color=\'#").append(pushBean.descColor).append("\'>");
                        content = TwoStringAppender.appendTwo(sb, pushBean.desc, "</font>");
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(pushBean.title).append("<font color=\'#FCA500\'>");
                        content = TwoStringAppender.appendTwo(sb, pushBean.desc, "</font>");
                    }

                    // API 24 and above need the mode argument. Older versions use the
                    // single-argument fromHtml.
                    rv.setTextViewText(R.id.tv_title, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(content));
                } else {
                    rv.setTextViewText(R.id.tv_title, pushBean.title);
                }
                rv.setTextViewText(R.id.tv_time, pushBean.time);
                rv.setTextViewText(R.id.tv_content, pushBean.content);

                // With an icon URL the image loads asynchronously, and the success and failure
                // listeners both call initSuccess, so the notification is posted only after the
                // load settles; a failed load shows the default icon. Without a URL the icon view
                // is hidden and the notification is posted at once.
                if (!TextUtils.isEmpty(pushBean.icon)) {
                    PhenixCreator creator = Phenix.instance().load(pushBean.icon);
                    creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            // A success event without a drawable leaves the icon slot unchanged
                            // but still posts the notification.
                            if (succPhenixEvent != null && succPhenixEvent.getDrawable() != null) {
                                rv.setImageViewBitmap(R.id.iv_icon, succPhenixEvent.getDrawable().getBitmap());
                            }
                            initImpl.initSuccess();
                            return true;
                        }
                    });
                    creator.failListener((new IPhenixListener<FailPhenixEvent>() {
                        @Override
                        public boolean onHappen(FailPhenixEvent event) {
                            rv.setImageViewResource(R.id.iv_icon, R.drawable.app_push_common_push_default_icon);
                            initImpl.initSuccess();
                            return true;
                        }
                    }));
                    creator.fetch();
                } else {
                    rv.setViewVisibility(R.id.iv_icon, View.GONE);
                    initImpl.initSuccess();
                }
            }
        }, clickImpl, pushBean.params);
    }

    /**
     * An InitViewImpl calls this once its RemoteViews are ready. showPush builds and posts the
     * notification only inside this call, so an implementation that never calls it shows nothing.
     */
    public interface InitCallback {
        void initSuccess();
    }

    public interface InitViewImpl {
        void initRemoteViews(RemoteViews rv, InitCallback initImpl);
    }

    /**
     * Receives the params string that was given to showPush when its notification is tapped.
     */
    public interface ClickImpl {
        void onClick(String params);
    }

    /**
     * Needs a live context and a non-null initImpl; without either, it returns without posting.
     */
    public void showPush(@LayoutRes int layout, InitViewImpl initImpl, final ClickImpl clickImpl, final String params) {
        final int buildVer = Build.VERSION.SDK_INT;
        if (contextRef == null || contextRef.get() == null) return;
        final Context context = contextRef.get();
        final RemoteViews rv = new RemoteViews(context.getPackageName(), layout);
        if (initImpl != null) {
            // On API 22 and below, cancel every notification still shown before posting a new one
            if (buildVer <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (clickCallbacks.size() > 0) {
                    for (; clickCallbacks.size() > 0; ) {
                        // Cancelling and removing index 0 each time empties the map, cancelling
                        // each tracked notification and dropping its callback.
                        notificationManager.cancel(clickCallbacks.keyAt(0));
                        clickCallbacks.removeAt(0);
                    }
                }
            }

            initImpl.initRemoteViews(rv, new InitCallback() {
                @Override
                public void initSuccess() {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"zenvelix_default_channel");
                    // The builder's hash code serves as the notification id, the pending-intent
                    // request code and the callback map key, which ties the tap, the timed cancel
                    // and the callback together.
                    final int pushId = builder.hashCode();
                    builder.setDefaults(Notification.DEFAULT_ALL);
                    builder.setPriority(Notification.PRIORITY_HIGH);
                    builder.setAutoCancel(true);

                    // Finds a drawable named "icon" in this package by name. getIdentifier returns
                    // 0 when no such drawable exists.
                    builder.setSmallIcon(context.getResources().getIdentifier("icon", "drawable", context.getPackageName()));
                    final Intent intent = new Intent(ACTION_APP_PUSH_CLICK);
                    // setPackage keeps the broadcast inside this app, which matches the
                    // not-exported receiver on API 26 and above.
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("pushId", pushId);
                    intent.putExtra("pushParams", params);
                    // The pushId request code gives each notification its own pending intent.
                    // FLAG_ONE_SHOT allows one send, and FLAG_IMMUTABLE keeps the extras fixed.
                    builder.setContentIntent(PendingIntent.getBroadcast(context, pushId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // API 24 and above use the custom content view setter, and older versions
                        // use setContent.
                        builder.setCustomContentView(rv);
                    } else {
                        builder.setContent(rv);
                    }
                    Notification notification = builder.build();
                    // The callback is stored before notify, so a tap can never arrive ahead of its
                    // map entry.
                    clickCallbacks.put(pushId, new SoftReference<ClickImpl>(clickImpl));
                    notificationManager.notify(pushId, notification);
                    if (handler != null) {
                        // The timed cancel fires after dismissDelay + dismissAnimDuration ms. For
                        // example, a delay of 5000 and an animation of 300 cancel the notification
                        // after 5300 ms. After clear() the handler is null, and notifications
                        // posted by late callbacks are not cancelled on a timer.
                        handler.sendEmptyMessageDelayed(pushId, dismissDelay + dismissAnimDuration);
                    }
                }
            });

        }
    }
}
