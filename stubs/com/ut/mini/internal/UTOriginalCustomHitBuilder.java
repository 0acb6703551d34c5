// Replacement for the user-tracking raw event builder: page, event id, three args and properties as given.
package com.ut.mini.internal;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {

    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        setProperty("PAGE", page);
        setProperty("EVENTID", String.valueOf(eventId));
        setProperty("ARG1", arg1);
        setProperty("ARG2", arg2);
        setProperty("ARG3", arg3);
        setProperties(args);
    }
}
