// Replacement for the agoo push SDK's result callback of bind and unbind requests.
package org.android.agoo.common;

public abstract class CallBack {

    public abstract void onSuccess();

    public abstract void onFailure(String errorCode, String errorMsg);
}
