// Stand-in type for the native crash SDK's report-complete callback.
package com.taobao.android.tcrash.core;

public interface OnCompletedListener {

    void onCompleted(String reason);
}
