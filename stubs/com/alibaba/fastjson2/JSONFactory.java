// Replacement for fastjson2's factory: makes reader settings (a).
package com.alibaba.fastjson2;

public class JSONFactory {

    public static JSONReader.Context a() {
        return new JSONReader.Context();
    }
}
