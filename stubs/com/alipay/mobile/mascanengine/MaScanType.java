// Replacement for the scan engine's code kinds: QR codes, product bar codes (EAN/UPC) and other bar codes such as
// those on express parcels.
package com.alipay.mobile.mascanengine;

public enum MaScanType {
    QR,
    PRODUCT,
    EXPRESS
}
