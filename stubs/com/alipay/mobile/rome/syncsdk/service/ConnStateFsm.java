// Replacement for the long-link SDK's connection state machine: only its states are used here.
package com.alipay.mobile.rome.syncsdk.service;

public class ConnStateFsm {

    public enum State {
        INIT
    }
}
