// Replacement for the scan engine's result: the kind of code found and its text.
package com.alipay.mobile.mascanengine;

public class MaScanResult {
    public MaScanType type;
    public String text;
}
