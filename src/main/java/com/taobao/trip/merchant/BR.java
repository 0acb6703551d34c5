package com.taobao.trip.merchant;

/**
 * This module declares no bindable property ids of its own.
 */
public class BR {
}
