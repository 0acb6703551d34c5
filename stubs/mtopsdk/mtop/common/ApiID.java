// Replacement for the mtop gateway client's handle of an async call: lets the caller cancel it.
package mtopsdk.mtop.common;

import java.util.concurrent.Future;

public class ApiID {
    private volatile Future<?> call;
    private volatile boolean cancelled;

    public ApiID(Future<?> call) {
        this.call = call;
    }

    public void setCall(Future<?> call) {
        this.call = call;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean cancelApiCall() {
        cancelled = true;
        Future<?> c = call;
        return c == null || c.cancel(true);
    }
}
