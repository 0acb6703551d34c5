package mivevan.android.badge;

/**
 * Told when the badge of a node changes.
 */
public interface BadgeListener {

    void badgeChanged(String nodeId, NodeItem nodeItem);
}
