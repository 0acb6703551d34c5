package com.taobao.trip.merchant;

/**
 * Values shared across the app while it runs.
 */
public class Constants {

    /**
     * The business server session id of the signed-in user; empty when signed out. It mirrors the
     * "sid" value kept by AppUtils.
     */
    public static String SID = "";
}
