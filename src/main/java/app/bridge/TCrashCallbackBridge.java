/*
 * Adapts one TCrashAdapter to two callback interfaces, so one object can be registered both as a
 * completion listener and as an ANR file interceptor. Each callback forwards the adapter and its
 * own arguments to a static TCrashAdapter method.
 */
package app.bridge;

import com.taobao.android.tcrash.AnrCompletedAction;
import com.taobao.android.tcrash.TCrashAdapter;
import com.taobao.android.tcrash.core.OnCompletedListener;

import java.io.File;

public final class TCrashCallbackBridge implements OnCompletedListener, AnrCompletedAction.AnrFileInterceptor {
    public final TCrashAdapter adapter;

    public TCrashCallbackBridge(TCrashAdapter adapter, int unused) {
        this.adapter = adapter;
    }

    @Override
    public void intercept(File file, boolean isMainProcess) {
        TCrashAdapter.i(adapter, file, isMainProcess);
    }

    @Override
    public void onCompleted(final String reason) {
        TCrashAdapter.h(adapter, reason);
    }
}
