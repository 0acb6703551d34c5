// Stand-in for the ACCS push-connection SDK's error.
package com.taobao.accs;

public class AccsException extends Exception {

    public AccsException(String message) {
        super(message);
    }
}
