// Replacement for the on-device user behaviour tracker: keeps the page and action events in an in-memory log that the data providers answer from.
package com.taobao.android.behavix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UserActionTrack {
    private static final int MAX_ACTIONS = 500;

    static final List<Action> ACTIONS = Collections.synchronizedList(new ArrayList<Action>());

    static final class Action {
        final String scene;
        final String actionType;
        final String actionName;
        final String bizId;
        final String[] args;
        final long timestamp = System.currentTimeMillis();

        Action(String scene, String actionType, String actionName, String bizId, String[] args) {
            this.scene = scene;
            this.actionType = actionType;
            this.actionName = actionName;
            this.bizId = bizId;
            this.args = args;
        }
    }

    private static void record(String scene, String actionType, String actionName, String bizId, String[] args) {
        synchronized (ACTIONS) {
            ACTIONS.add(new Action(scene, actionType, actionName, bizId, args));
            while (ACTIONS.size() > MAX_ACTIONS) {
                ACTIONS.remove(0);
            }
        }
    }

    public static void commitEnter(String scene, String bizId, Object context, String[] args) {
        record(scene, "pv", "enter", bizId, args);
    }

    public static void commitLeave(String scene, String bizId, String requestId, Object context, String[] args) {
        record(scene, "pv", "leave", bizId, args);
    }

    public static void commitRequest(String scene, String actionName, String requestId, String[] args) {
        record(scene, "request", actionName, requestId, args);
    }

    public static void commitTap(String scene, String actionName, String actionArg, String bizId, String[] args) {
        record(scene, "tap", actionName, bizId, args);
    }

    public static void trackAppear(String scene, String actionName, String bizId, Map<String, String> extras, String[] args) {
        record(scene, "expose", actionName, bizId, args);
    }

    public static void trackDisAppear(String scene, String actionName, String bizId, Map<String, String> extras, String[] args) {
        record(scene, "exposeEnd", actionName, bizId, args);
    }

    public static void trackScrollStart(String scene, String actionName, int offsetX, int offsetY, String[] args) {
        record(scene, "scrollStart", actionName, null, args);
    }

    public static void trackScrollEnd(String scene, String actionName, int offsetX, int offsetY, String[] args) {
        record(scene, "scrollEnd", actionName, null, args);
    }
}
