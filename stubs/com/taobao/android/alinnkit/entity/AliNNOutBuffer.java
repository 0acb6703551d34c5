// Replacement for the on-device neural network kit's named output buffer of an inference.
package com.taobao.android.alinnkit.entity;

public class AliNNOutBuffer {
    public String name;
    public float[] buffer;
}
