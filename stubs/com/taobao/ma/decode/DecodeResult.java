// Replacement for the code-scanning SDK's decode result: the text, the kind (1 for QR codes, 0 for bar codes) and a
// sub-kind.
package com.taobao.ma.decode;

public class DecodeResult {
    public String strCode;
    public int type;
    public int subType;
}
