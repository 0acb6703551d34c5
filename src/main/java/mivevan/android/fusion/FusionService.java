/*
 * Routes each message to an actor chosen by the message's actor name. Actors are created lazily
 * from the @Service annotation on the runtime class and cached by name. Call init or setContext
 * before the first process call, because each new actor receives the context held at the moment it
 * is created and keeps it afterwards. process reports failures by writing error code 7 onto the
 * message and still returning true; the actor's own result is returned only when the actor runs
 * without throwing.
 */
package mivevan.android.fusion;

import android.content.Context;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.fusion.annotation.Actor;
import mivevan.android.fusion.annotation.Service;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class FusionService {
    public static volatile transient IpChange $ipChange;
    /**
     * Filled only by loadActor; nothing in this class removes entries, so each created actor is
     * reused for the service's lifetime.
     */
    public Map<String, FusionActor> actors;
    public Context context;

    static {
        ReportUtil.a(668935891);
    }

    public void setContext(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{this, context});
        } else {
            this.context = context;
        }
    }

    public void init(Context context) {
        setContext(context);
    }

    public FusionService() {
        this.actors = new HashMap<>();
    }

    // Looks up a cached actor or instantiates it from the @Service annotation's actor list.
    private FusionActor loadActor(String actorName) {
        FusionActor fusionActor = this.actors.get(actorName);
        if (fusionActor == null) {
            // Read from the runtime class returned by getClass(); when no annotation is found, no
            // actor can be resolved and process records an error.
            Service service = getClass().getAnnotation(Service.class);
            if (service == null) {
                return null;
            }
            Actor[] actorList = service.actorList();
            try {
                for (Actor actor : actorList) {
                    if (actor != null) {
                        String name = actor.name();
                        Class<? extends FusionActor> value = actor.value();
                        // Empty names never match, and the first matching entry wins. For example,
                        // with entries a→X and a→Y, a request for "a" creates X and ignores Y.
                        if (name != null && name.length() > 0 && name.equals(actorName)) {
                            // newInstance needs a no-arg constructor; if it throws, the exception
                            // is caught and logged below and nothing is cached, so a later call
                            // tries again.
                            fusionActor = value.newInstance();
                            fusionActor.setContext(this.context);
                            this.actors.put(name, fusionActor);
                            return fusionActor;
                        }
                    }
                }
            } catch (Throwable t) {
                UniApi.getLogger().e("FusionService", String.format("load actor %s failed!", actorName), t);
            }
        }
        // Either the cached actor, or null when no entry matched or creation failed.
        return fusionActor;
    }

    public boolean process(FusionMessage fusionMessage) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Lfliggyx/android/fusion/FusionMessage;)Z", new Object[]{this, fusionMessage})).booleanValue();
        }
        // A null message is skipped but still reported as handled.
        if (fusionMessage != null) {
            FusionActor loadActor = loadActor(fusionMessage.getActor());
            if (loadActor != null) {
                try {
                    return loadActor.processFusionMessage(fusionMessage);
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                    fusionMessage.setError(7, "system error", e.getMessage());
                    return true;
                }
            }
            // Reached when no actor resolves; an actor name "pay" with no match gives the detail
            // "[pay] actor is null."
            fusionMessage.setError(7, "system error", "[" + fusionMessage.getActor() + "] actor is null.");
        }
        return true;
    }
}
