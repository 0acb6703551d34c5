// Stand-in for the real-person identity verification SDK: the outcome of a verification.
package com.alibaba.security.realidentity;

public enum RPResult {
    AUDIT_PASS,
    AUDIT_FAIL,
    AUDIT_NOT
}
