// Replacement for the OSS SDK's STS credential source, asked before each signed request.
package com.alibaba.sdk.android.oss.model;

public abstract class StsTokenGetter {
    public abstract OSSFederationToken getFederationToken();
}
