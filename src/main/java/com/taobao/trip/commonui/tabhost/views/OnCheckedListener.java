package com.taobao.trip.commonui.tabhost.views;

/**
 * Told when a TabButton is tapped.
 */
public interface OnCheckedListener {

    /**
     * An unchecked button was tapped; returning false refuses the check and it stays unchecked.
     */
    boolean checked(TabButton v);

    /**
     * A checked button became unchecked.
     */
    void unChecked(TabButton v);

    /**
     * The checked button was tapped again.
     */
    void reClicked(TabButton v);
}
