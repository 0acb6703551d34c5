package mivevan.android.FAtomKitAndroid.plugins.AtomTrack.listener;

/**
 * Base for receivers of one action; onReceive does nothing unless a subclass overrides it.
 */
public abstract class Receiver {
    public String action;
    public Receiver(String action){
        this.action = action;
    }
    public void onReceive(Object data) {}
    public interface OnResult {

    }
}
