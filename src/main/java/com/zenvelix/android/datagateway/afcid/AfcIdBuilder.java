/*
 * Builds a gateway id by joining the open type's enum constant name and the b and c parts with
 * underscores. b and c keep their defaults until they are set.
 */
package com.zenvelix.android.datagateway.afcid;

import com.zenvelix.android.datagateway.constants.OpenAppType;

import static com.zenvelix.android.datagateway.Constant.AFC_ID_B_DEFAULT;
import static com.zenvelix.android.datagateway.Constant.AFC_ID_C_DEFAULT;

/**
 * 流量网关ID: 打开方式_b_c
 */
public class AfcIdBuilder {
    private final OpenAppType type;
    private String b = AFC_ID_B_DEFAULT;
    private String c = AFC_ID_C_DEFAULT;

    public AfcIdBuilder(OpenAppType type) {
        this.type = type;
    }

    public AfcIdBuilder setB(String b) {
        this.b = b;
        return this;
    }

    public AfcIdBuilder setC(String c) {
        this.c = c;
        return this;
    }

    public String getAfcId() {
        // With PUSH, b "x" and c "y" this returns "PUSH_x_y". A null part shows up as "null".
        return type.name() + "_" + b + "_" + c;
    }
}
