/*
 * Declares four stages; their ordinal() values rise in declaration order, 0 to 3.
 */
package com.zenvelix.initflow.core;

public enum Stage {
    //Application->Splash->Home->AfterHome
    Application,
    Splash,
    Home,
    AfterHome;
}
