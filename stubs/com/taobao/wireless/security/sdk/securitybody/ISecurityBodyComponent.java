// Stand-in type for the security guard's risk-body component.
package com.taobao.wireless.security.sdk.securitybody;

public interface ISecurityBodyComponent {

    void initSecurityBody(String appKey);
}
