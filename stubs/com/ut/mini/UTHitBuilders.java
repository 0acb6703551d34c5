// Replacement for the user-tracking event builders: each builds the field map of one event
// (PAGE, EVENTID, ARG1..ARG3 and the event's properties) that UTTracker.send records.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    static final String PAGE = "PAGE";
    static final String EVENTID = "EVENTID";
    static final String ARG1 = "ARG1";
    static final String ARG2 = "ARG2";
    static final String ARG3 = "ARG3";

    public static class UTHitBuilder {

        protected final Map<String, String> fields = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                if (value == null) {
                    fields.remove(key);
                } else {
                    fields.put(key, value);
                }
            }
            return this;
        }

        /** Each value as its text: callers hand on maps of other values (such as styled text) as well. */
        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) properties).entrySet()) {
                    setProperty((String) entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
                }
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    /** A custom event (event id 19999); ARG1 is the event name. */
    public static class UTCustomHitBuilder extends UTHitBuilder {

        public UTCustomHitBuilder(String eventLabel) {
            fields.put(EVENTID, "19999");
            if (eventLabel != null) {
                fields.put(ARG1, eventLabel);
            }
        }

        public UTCustomHitBuilder setEventPage(String page) {
            if (page != null) {
                fields.put(PAGE, page);
            }
            return this;
        }
    }

    /** A control click (event id 2101); ARG1 is "Button-" + control name, behind the page name when given. */
    public static class UTControlHitBuilder extends UTHitBuilder {

        public UTControlHitBuilder(String controlName) {
            fields.put(EVENTID, "2101");
            fields.put(ARG1, "Button-" + controlName);
        }

        public UTControlHitBuilder(String pageName, String controlName) {
            fields.put(EVENTID, "2101");
            if (pageName != null) {
                fields.put(PAGE, pageName);
                fields.put(ARG1, pageName + "_Button-" + controlName);
            } else {
                fields.put(ARG1, "Button-" + controlName);
            }
        }
    }
}
