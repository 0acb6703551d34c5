/*
 * Wraps the no-argument static calls FlutterBoostFragment.c and FlutterBoostFragment.b as
 * Runnables. Kind 0 runs c, and every other kind runs b.
 */
package app.bridge;

import com.idlefish.flutterboost.containers.FlutterBoostFragment;

// Runnable that calls one of two static FlutterBoostFragment actions, selected by kind.
public final class FragmentActionRunnable implements Runnable {

    /**
     * The instances hold no state apart from kind, so these two can be shared and posted
     * repeatedly.
     */
    public static final FragmentActionRunnable FIRST_ACTION = new FragmentActionRunnable(0);
    public static final FragmentActionRunnable SECOND_ACTION = new FragmentActionRunnable(1);

    public final int kind;

    public FragmentActionRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                FlutterBoostFragment.c();
                return;
            default:
                FlutterBoostFragment.b();
        }
    }
}
