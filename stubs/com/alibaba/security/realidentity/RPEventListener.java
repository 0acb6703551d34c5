// Stand-in for the real-person identity verification SDK: receives the outcome of a verification.
package com.alibaba.security.realidentity;

public abstract class RPEventListener {
    public abstract void onFinish(RPResult result, RPDetail detail);
}
