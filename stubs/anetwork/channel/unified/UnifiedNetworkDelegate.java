// Replacement for the network layer's service-side network delegate; requests are sent in-process by NetworkProxy, so it keeps only its context and type.
package anetwork.channel.unified;

import android.content.Context;

public class UnifiedNetworkDelegate {
    protected final Context context;
    protected int type = 1;

    public UnifiedNetworkDelegate(Context context) {
        this.context = context;
    }
}
