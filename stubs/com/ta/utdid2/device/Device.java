// Replacement for the device id library's device record.
package com.ta.utdid2.device;

public class Device {

    Device() {
    }

    /**
     * The subscriber id (IMSI). Apps can no longer read it without a privileged permission, so it
     * is empty.
     */
    public String c() {
        return "";
    }
}
