/*
 * Notified with the device state whenever MobileStateManager sees a bandwidth change.
 */
package com.zenvelix.android.performancev2.pstate;

public interface IState {
    void onEnterState(MobileState.State state);
}
