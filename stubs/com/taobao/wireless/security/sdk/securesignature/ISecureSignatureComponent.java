// Stand-in type for the security guard's request-signing component.
package com.taobao.wireless.security.sdk.securesignature;

import com.taobao.wireless.security.sdk.SecurityGuardParamContext;

public interface ISecureSignatureComponent {

    String signRequest(SecurityGuardParamContext context);
}
