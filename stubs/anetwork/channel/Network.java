// Replacement for the network layer's entry point: sends a Request now (syncSend) or on a background thread (asyncSend).
package anetwork.channel;

import android.os.Handler;

import java.util.concurrent.Future;

public interface Network {
    Response syncSend(Request request, Object context);

    Future<Response> asyncSend(Request request, Object context, Handler handler, NetworkListener listener);
}
