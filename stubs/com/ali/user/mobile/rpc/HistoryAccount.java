// Stand-in for the account SDK's remembered account: the name last signed in with.
package com.ali.user.mobile.rpc;

import java.io.Serializable;

public class HistoryAccount implements Serializable {
    private static final long serialVersionUID = 1L;

    public String userInputName;

    public HistoryAccount(String userInputName) {
        this.userInputName = userInputName;
    }
}
