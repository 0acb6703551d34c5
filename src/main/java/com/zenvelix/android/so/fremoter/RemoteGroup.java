/*
 * Enumerates three remote groups, each holding a fixed string key.
 */
package com.zenvelix.android.so.fremoter;

public enum RemoteGroup {

    So("zenvelix_so"),

    File("zenvelix_file"),

    Image("zenvelix_image")

    ;


    /**
     * Distinct from Enum.name(), which returns the constant identifier, such as "So".
     */
    public final String name;

    RemoteGroup(String name) {
        this.name = name;
    }
}
