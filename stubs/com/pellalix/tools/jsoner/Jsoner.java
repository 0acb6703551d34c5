// Replacement for the jsoner library's Jsoner interface: a model that reads itself from and writes itself to a JSONObject.
package com.pellalix.tools.jsoner;

import org.json.JSONObject;

public interface Jsoner {
    void fromJson(JSONObject json);

    JSONObject toJson();
}
