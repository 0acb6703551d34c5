// Replacement for the slide remote-config SDK's business stat record of one resource.
package com.taobao.slide.stat;

public class BizStatData {
    public String stage;
    public String digest;
    public int code;
    public String message;

    @Override
    public String toString() {
        return "BizStatData{stage=" + stage + ", digest=" + digest + ", code=" + code + ", message=" + message + "}";
    }
}
