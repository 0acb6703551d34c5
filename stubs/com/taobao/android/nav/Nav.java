// Replacement for the Nav URL router library: builds a view intent of this app for a URI, runs the registered hookers and processors, resolves the activity and starts it.
package com.taobao.android.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Nav {

    public interface NavHooker {
        /** Returns false when the hooker took the navigation over; Nav then stops. */
        boolean hook(Context context, Intent intent);
    }

    public interface NavPreprocessor {
        /** Returns false to block the navigation. */
        boolean beforeNavTo(Intent intent);
    }

    public interface NavAfterProcessor {
        boolean afterNavTo(Nav nav, Intent intent);
    }

    public interface NavResolver {
        List<ResolveInfo> queryIntentActivities(PackageManager pm, Intent intent, int flags);

        ResolveInfo resolveActivity(PackageManager pm, Intent intent, int flags);

        ResolveInfo resolveActivity(PackageManager pm, Intent intent, int flags, boolean hooked);
    }

    public interface NavigationTimeMonitor {
        void onTimeConsuming(Context context, String uri, int errorCode, long time1, long time2, long time3);

        void onNavException(Context context, String uri, Exception e, boolean essential);
    }

    private static final class PriorHooker {
        final NavHooker hooker;
        final int priority;

        PriorHooker(NavHooker hooker, int priority) {
            this.hooker = hooker;
            this.priority = priority;
        }
    }

    private static final List<PriorHooker> priorHookers = new ArrayList<>();
    private static final List<NavHooker> hookers = new CopyOnWriteArrayList<>();
    private static final List<NavAfterProcessor> afterProcessors = new CopyOnWriteArrayList<>();
    private static final List<NavigationTimeMonitor> monitors = new CopyOnWriteArrayList<>();
    private static volatile NavResolver navResolver;
    private static int transitionEnter = -1;
    private static int transitionExit = -1;

    private final Context context;
    private final Bundle extras = new Bundle();
    private int requestCode = -1;
    private boolean skipHooker;
    private boolean skipPriorHooker;
    private boolean transitionDisabled;

    private Nav(Context context) {
        this.context = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    /** Higher priorities run first; prior hookers run before the plain hookers. */
    public static void registerPriorHooker(NavHooker hooker, int priority) {
        synchronized (priorHookers) {
            int i = 0;
            while (i < priorHookers.size() && priorHookers.get(i).priority >= priority) {
                i++;
            }
            priorHookers.add(i, new PriorHooker(hooker, priority));
        }
    }

    public static void registerHooker(NavHooker hooker) {
        hookers.add(hooker);
    }

    public static void registerAfterProcessor(NavAfterProcessor processor) {
        afterProcessors.add(processor);
    }

    public static void setNavResolver(NavResolver resolver) {
        navResolver = resolver;
    }

    public static void registerNavMonitor(NavigationTimeMonitor monitor) {
        monitors.add(monitor);
    }

    /** The transition applied to the next navigation that starts an activity from an activity. */
    public static void setTransition(int enter, int exit) {
        transitionEnter = enter;
        transitionExit = exit;
    }

    public Context getContext() {
        return context;
    }

    public Nav withExtras(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public Nav forResult(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Nav skipHooker() {
        skipHooker = true;
        return this;
    }

    public Nav skipPriorHooker() {
        skipPriorHooker = true;
        return this;
    }

    /** No preprocessor is ever registered here, so there is nothing to skip. */
    public Nav skipPreprocess() {
        return this;
    }

    public Nav disableTransition() {
        transitionDisabled = true;
        return this;
    }

    public boolean toUri(NavUri uri) {
        return toUri(uri == null ? null : uri.build());
    }

    public boolean toUri(String uri) {
        return toUri(TextUtils.isEmpty(uri) ? null : Uri.parse(uri.trim()));
    }

    public boolean toUri(Uri uri) {
        String uriString = uri == null ? null : uri.toString();
        if (context == null || uri == null || TextUtils.isEmpty(uri.getScheme())) {
            notifyException(uriString, new IllegalArgumentException("Nav Url is not valid"));
            return false;
        }
        long start = SystemClock.uptimeMillis();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!extras.isEmpty()) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (!skipPriorHooker) {
            List<PriorHooker> snapshot;
            synchronized (priorHookers) {
                snapshot = new ArrayList<>(priorHookers);
            }
            for (PriorHooker prior : snapshot) {
                if (!prior.hooker.hook(context, intent)) {
                    return true;
                }
            }
        }
        if (!skipHooker) {
            for (NavHooker hooker : hookers) {
                if (!hooker.hook(context, intent)) {
                    return true;
                }
            }
        }
        long hooked = SystemClock.uptimeMillis();

        PackageManager pm = context.getPackageManager();
        ResolveInfo info;
        try {
            NavResolver resolver = navResolver;
            info = resolver != null
                    ? resolver.resolveActivity(pm, intent, PackageManager.MATCH_DEFAULT_ONLY, !skipHooker)
                    : pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (RuntimeException e) {
            info = null;
        }
        if (info == null || info.activityInfo == null) {
            notifyException(intent.getDataString(), new IllegalStateException("No activity found for " + intent.getDataString()));
            return false;
        }
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        long resolved = SystemClock.uptimeMillis();

        for (NavAfterProcessor processor : afterProcessors) {
            if (!processor.afterNavTo(this, intent)) {
                return false;
            }
        }

        try {
            if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (RuntimeException e) {
            notifyException(intent.getDataString(), e);
            return false;
        }
        if (context instanceof Activity) {
            if (transitionDisabled) {
                ((Activity) context).overridePendingTransition(0, 0);
            } else if (transitionEnter >= 0 && transitionExit >= 0) {
                ((Activity) context).overridePendingTransition(transitionEnter, transitionExit);
            }
        }
        transitionEnter = -1;
        transitionExit = -1;
        long started = SystemClock.uptimeMillis();
        for (NavigationTimeMonitor monitor : monitors) {
            monitor.onTimeConsuming(context, uriString, 0, hooked - start, resolved - hooked, started - resolved);
        }
        return true;
    }

    private void notifyException(String uri, Exception e) {
        for (NavigationTimeMonitor monitor : monitors) {
            monitor.onNavException(context, uri, e, true);
        }
    }
}
