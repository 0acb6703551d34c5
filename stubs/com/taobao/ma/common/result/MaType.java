// Replacement for the code-scanning SDK's code kinds: QR codes, third-generation codes, product bar codes and
// express-parcel bar codes.
package com.taobao.ma.common.result;

public enum MaType {
    QR,
    GEN3,
    PRODUCT,
    EXPRESS
}
