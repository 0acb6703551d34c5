// Replacement for the Baichuan member SDK's sign-out result callback.
package com.ali.auth.third.login.callback;

public interface LogoutCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
