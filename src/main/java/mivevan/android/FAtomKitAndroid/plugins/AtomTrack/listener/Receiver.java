package mivevan.android.FAtomKitAndroid.plugins.AtomTrack.listener;

/**
 * Base for named receivers; receive does nothing unless a subclass overrides it.
 */
public abstract class Receiver {
    public String name;
    public Receiver(String name){
        this.name = name;
    }
    public void receive(Object data) {}
    public interface OnResult {

    }
}
