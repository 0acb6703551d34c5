/*
 * Defines five no-argument void callbacks that each implementing class must supply.
 */
package mivevan.android.launcher.privacy;

public interface Stage {
    void onDenial();
    void onApproval();
    void onRise();
    void onFall();
    void onOther();
}
