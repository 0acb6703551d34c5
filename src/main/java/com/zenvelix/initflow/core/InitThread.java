/*
 * Lists four thread kinds: Main, FirstInit, SecondInit and Pool.
 */
package com.zenvelix.initflow.core;

public enum InitThread {
    Main,FirstInit,SecondInit,Pool;



}
