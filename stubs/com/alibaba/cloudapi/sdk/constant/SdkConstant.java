// Replacement for the cloud API gateway SDK's constants: the charset of request and response bodies.
package com.alibaba.cloudapi.sdk.constant;

public class SdkConstant {
    public static final String CLOUDAPI_ENCODING = "UTF-8";
}
