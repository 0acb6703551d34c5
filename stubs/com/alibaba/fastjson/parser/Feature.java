// Replacement for fastjson's parser Feature, read by JSON when Gson's reader hands it a decimal number.
package com.alibaba.fastjson.parser;

public enum Feature {
    UseBigDecimal;

    public final int mask = 1 << ordinal();

    public final int getMask() {
        return mask;
    }
}
