// Tangram layout framework stand-in: an event on the Tangram bus, with its type in a and its string arguments in c.
package com.tmall.wireless.tangram3.eventbus;

import java.util.HashMap;
import java.util.Map;

public class Event {
    public String a;
    public Map<String, String> c = new HashMap<>();
}
