package com.taobao.trip.commonui.widget.bookingbutton;

/**
 * Settings of BookingButton.
 */
public class Config {

    /**
     * The colour of the button, in the order of the layout attribute's values (0 is GRAY).
     */
    public enum TYPE {
        GRAY, ORANGE, YELLOW
    }
}
