// Stand-in for TLog's pull of remote log commands (a remote service): there are no commands to pull.
package pull;

public final class PullLogsRunnable implements Runnable {

    public static final PullLogsRunnable INSTANCE = new PullLogsRunnable();

    private PullLogsRunnable() {
    }

    @Override
    public void run() {
    }
}
