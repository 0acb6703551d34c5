/*
 * Shared stateless instances let callers post a network callback without allocating a new
 * Runnable; disconnectCallback runs c and connectCallback runs a.
 */
package app.bridge;

import com.taobao.android.diagnose.collector.NetworkObserver;

// 按 kind 分派到 NetworkStatusCallback 的两个无参静态方法
public final class NetworkStatusTask implements Runnable {

    public final int kind;

    public NetworkStatusTask(int kind) {
        this.kind = kind;
    }

    public static final NetworkStatusTask disconnectCallback = new NetworkStatusTask(0);

    public static final NetworkStatusTask connectCallback = new NetworkStatusTask(1);

    @Override
    public final void run() {
        // Any kind other than 0 behaves like connectCallback.
        switch (kind) {
            case 0:
                NetworkObserver.NetworkStatusCallback.c();
                return;
            default:
                NetworkObserver.NetworkStatusCallback.a();
                return;
        }
    }
}
