package mivevan.android.poplayer;

/**
 * A host page that takes the events its pop layers post to it.
 */
public interface OnPoplayerEvent {

    void onPoplayerEvent(String eventName, String params);
}
