// Replacement for the mtop gateway client's remote-configuration listener.
package mtopsdk.common.config;

import android.content.Context;

import java.util.Map;

public interface MtopConfigListener {
    void a(Context context);

    String getConfig(String groupName, String key, String defaultValue);

    Map<String, String> b(String instanceId);
}
