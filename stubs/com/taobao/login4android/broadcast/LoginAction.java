// Stand-in for the account SDK's login broadcast actions; each is sent with its name as the intent action.
package com.taobao.login4android.broadcast;

public enum LoginAction {
    NOTIFY_RESET_STATUS,
    NOTIFY_LOGIN_SUCCESS,
    NOTIFY_LOGOUT,
    NOTIFY_LOGIN_CANCEL,
    NOTIFY_LOGIN_FAILED
}
