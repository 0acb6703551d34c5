// Replacement for the on-device neural network kit's compute back ends, each with its native code.
package com.taobao.android.alinnkit.core;

public enum AliNNForwardType {
    FORWARD_CPU(0);

    public final int type;

    AliNNForwardType(int type) {
        this.type = type;
    }
}
