/*
 * A ContextWrapper built with no base context that forwards activity starts, resources, theme and
 * receiver registration to a target context held through a weak reference. When that reference is
 * unset or its referent has been collected, each call falls back to the wrapper's own inherited
 * implementation. Every method first checks the static $ipChange field and, when it is set, hands
 * the call to it and returns its result instead of running the body.
 */
package mivevan.android.appcompat.asyncview;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class ViewContext extends ContextWrapper {

      public static transient volatile com.android.alibaba.ip.runtime.IpChange $ipChange;
      static {com.taobao.codetrack.sdk.util.ReportUtil.a(66313027);}

    /**
     * A weak reference does not keep the target context reachable; once it is collected, get()
     * returns null and every method below takes its super fallback. No code shown here assigns
     * this field, so it stays null unless something else sets it.
     */
    private WeakReference<Context> contextRef;

    public Context getContext() {
          // Same dispatch check as in every method of this class: a non-null $ipChange takes over
          // the call, and its return value is cast to the declared return type.
          com.android.alibaba.ip.runtime.IpChange change= $ipChange;
        if (change != null && change instanceof com.android.alibaba.ip.runtime.IpChange) {
 return ((Context)change.ipc$dispatch("a.()Landroid/content/Context;", new Object[]{this})); }
        // Yields null both when no reference was set and when the referent has been collected, so
        // callers must handle null.
        return this.contextRef != null? this.contextRef.get():null;
    }

    @Override
    public void startActivity(Intent intent) {
          com.android.alibaba.ip.runtime.IpChange change= $ipChange;
        if (change != null && change instanceof com.android.alibaba.ip.runtime.IpChange) {
 change.ipc$dispatch("startActivity.(Landroid/content/Intent;)V", new Object[]{this, intent});return;}
        // The referent is read once into a local, so the null check and the forwarded call use the
        // same object even if it is collected in between.
        Context context = this.contextRef != null ? this.contextRef.get() : null;
        if (context != null) {
            context.startActivity(intent);
        } else {
            super.startActivity(intent);
        }
    }

    /**
     * The overloads with a Bundle of options exist only from API level 16, which the annotation
     * declares; they follow the same forward-or-fallback rule as the single-argument form.
     */
    @TargetApi(16)
    @Override
    public void startActivity(Intent intent, Bundle options) {
          com.android.alibaba.ip.runtime.IpChange change= $ipChange;
        if (change != null && change instanceof com.android.alibaba.ip.runtime.IpChange) {
 change.ipc$dispatch("startActivity.(Landroid/content/Intent;Landroid/os/Bundle;)V", new Object[]{this, intent, options});return;}
        Context context = this.contextRef != null ? this.contextRef.get() : null;
        if (context != null) {
            context.startActivity(intent, options);
        } else {
            super.startActivity(intent, options);
        }
    }

    @Override
    public void startActivities(Intent[] intents) {
          com.android.alibaba.ip.runtime.IpChange change= $ipChange;
        if (change != null && change instanceof com.android.alibaba.ip.runtime.IpChange) {
 change.ipc$dispatch("startActivities.([Landroid/content/Intent;)V", new Object[]{this, intents});return;}
        // The whole array goes to one target, so the intents are never split between the target
        // context and the fallback.
        Context context = this.contextRef != null ? this.contextRef.get() : null;
        if (context != null) {
            context.startActivities(intents);
        } else {
            super.startActivities(intents);
        }
    }

    @TargetApi(16)
    @Override
    public void startActivities(Intent[] intents, Bundle options) {
          com.android.alibaba.ip.runtime.IpChange change= $ipChange;
        if (change != null && change instanceof com.android.alibaba.ip.runtime.IpChange) {
 change.ipc$dispatch("startActivities.([Landroid/content/Intent;Landroid/os/Bundle;)V", new Object[]{this, intents, options});return;}
        Context context = this.contextRef != null ? this.contextRef.get() : null;
        if (context != null) {
            context.startActivities(intents, options);
        } else {
            super.startActivities(intents, options);
        }
    }

    @Override
    public Resources getResources() {
          com.android.alibaba.ip.runtime.IpChange change= $ipChange;
        if (change != null && change instanceof com.android.alibaba.ip.runtime.IpChange) {
 return ((Resources)change.ipc$dispatch("getResources.()Landroid/content/res/Resources;", new Object[]{this})); }
        // Resources come from the target context while it is alive, so views built with this
        // wrapper resolve resources the way the target does.
        Context context = this.contextRef != null ? this.contextRef.get() : null;
        return context != null?context.getResources():super.getResources();
    }

    @Override
    public Resources.Theme getTheme() {
          com.android.alibaba.ip.runtime.IpChange change= $ipChange;
        if (change != null && change instanceof com.android.alibaba.ip.runtime.IpChange) {
 return ((Resources.Theme)change.ipc$dispatch("getTheme.()Landroid/content/res/Resources$Theme;", new Object[]{this})); }
        // The theme follows the same rule, taken from the target when present and from the wrapper
        // otherwise.
        Context context = this.contextRef != null ? this.contextRef.get() : null;
        return context != null?context.getTheme():super.getTheme();
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
          com.android.alibaba.ip.runtime.IpChange change= $ipChange;
        if (change != null && change instanceof com.android.alibaba.ip.runtime.IpChange) {
 return ((Intent)change.ipc$dispatch("registerReceiver.(Landroid/content/BroadcastReceiver;Landroid/content/IntentFilter;)Landroid/content/Intent;", new Object[]{this, receiver, filter})); }
        // Unlike the start methods, this goes through getContext() and swallows any Throwable,
        // whether from the target or from the fallback; a failed registration returns null, the
        // same value a successful registration can return when no sticky broadcast matches.
        try {
            Context e = this.getContext();
            return e != null?e.registerReceiver(receiver, filter):super.registerReceiver(receiver, filter);
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
          com.android.alibaba.ip.runtime.IpChange change= $ipChange;
        if (change != null && change instanceof com.android.alibaba.ip.runtime.IpChange) {
 return ((Intent)change.ipc$dispatch("registerReceiver.(Landroid/content/BroadcastReceiver;Landroid/content/IntentFilter;Ljava/lang/String;Landroid/os/Handler;)Landroid/content/Intent;", new Object[]{this, receiver, filter, broadcastPermission, scheduler})); }
        // Same forward-or-fallback and swallow-to-null behaviour, passing the permission and
        // handler through unchanged.
        try {
            Context e = this.getContext();
            return e != null?e.registerReceiver(receiver, filter, broadcastPermission, scheduler):super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
          com.android.alibaba.ip.runtime.IpChange change= $ipChange;
        if (change != null && change instanceof com.android.alibaba.ip.runtime.IpChange) {
 change.ipc$dispatch("unregisterReceiver.(Landroid/content/BroadcastReceiver;)V", new Object[]{this, receiver});return;}
        // If the target context's call throws, the error is discarded and control falls out of
        // this block instead of returning, so the inherited unregisterReceiver is tried next; that
        // second attempt also discards any error, so this method never throws from either call.
        try {
            Context e = this.getContext();
            if (e != null) {
                e.unregisterReceiver(receiver);
                return;
            }
        } catch (Throwable ignored) {
        }

        try {
            super.unregisterReceiver(receiver);
        } catch (Throwable ignored) {
        }

    }



    /**
     * Passes a null base to ContextWrapper, so each super fallback in this class delegates to a
     * missing base; being protected, instances can only come from this package or subclasses.
     */
    protected ViewContext() {
        super((Context)null);
    }
}
