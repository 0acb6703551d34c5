package com.taobao.trip.common.api;

import android.content.Context;

import com.taobao.trip.common.api.annotation.Actor;
import com.taobao.trip.common.api.annotation.Service;
import com.taobao.trip.common.util.TLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands each message to the actor it names. Actors are put in by the service manager or loaded
 * on first use from the @Service annotation of the subclass.
 */
public class FusionService {
    public Map<String, FusionActor> actors = new HashMap<String, FusionActor>();
    public Context context;
    /**
     * The bundle the service was registered for; null for services loaded by class.
     */
    public String bundleName;

    public void init(Context context) {
        this.context = context;
    }

    public void init(Context context, String bundleName) {
        this.context = context;
        this.bundleName = bundleName;
    }

    public void putActor(String name, FusionActor actor) {
        actors.put(name, actor);
    }

    private FusionActor getActor(String name) {
        FusionActor actor = actors.get(name);
        if (actor == null && name != null) {
            Service service = getClass().getAnnotation(Service.class);
            if (service != null) {
                for (Actor item : service.actorList()) {
                    if (name.equals(item.name())) {
                        try {
                            actor = item.value().newInstance();
                            actor.init(context);
                            actors.put(name, actor);
                        } catch (Throwable e) {
                            TLog.e("FusionService", "load actor " + name + " failed", e);
                            actor = null;
                        }
                        break;
                    }
                }
            }
        }
        return actor;
    }

    /**
     * A message whose actor is missing or throws gets error 7.
     */
    public boolean processFusionMessage(FusionMessage message) {
        if (message == null) {
            return true;
        }
        FusionActor actor = getActor(message.getActor());
        if (actor == null) {
            message.setError(7, "system error", "[" + message.getActor() + "] actor is null.");
            return true;
        }
        try {
            return actor.processFusionMessage(message);
        } catch (Exception e) {
            TLog.e("FusionService", "processFusionMessage", e);
            message.setError(7, "system error", e.getMessage());
            return true;
        }
    }
}
