// Stand-in for the native crash SDK's ANR step and its file interceptor.
package com.taobao.android.tcrash;

import java.io.File;

public class AnrCompletedAction {

    public interface AnrFileInterceptor {

        void intercept(File file, boolean isMainProcess);
    }
}
