package app.bridge;

import com.taobao.trip.flutter.TripFlutterView;

// Runnable that performs one of two deferred actions on a TripFlutterView, selected by kind.
public final class FlutterViewRunnable implements Runnable {

    public final int kind;
    public final TripFlutterView view;

    /**
     * kind 0 adds the fragment lazily; any other value adds it immediately.
     */
    public FlutterViewRunnable(TripFlutterView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Both branches are static calls that take the view as their only argument.
                TripFlutterView.addFragmentLazily(view);
                return;
            default:
                TripFlutterView.addFragmentNow(view);
                return;
        }
    }
}
