/*
 * Describes one startup work: the name it is looked up by, the class to instantiate for it, and
 * the bundle id parsed from its meta-data key.
 */
package com.zenvelix.initflow.api;

public class InitWorkInfo {
    public String className;
    public String workName;
    public String bundleId;

    @Override
    public String toString() {
        return "InitWorkInfo{" +
                "workName='" + workName + '\'' +
                ", className='" + className + '\'' +
                ", bundleId='" + bundleId + '\'' +
                '}';
    }
}
