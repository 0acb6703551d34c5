// Stand-in type for the security guard's initializer and its finish callback.
package com.taobao.wireless.security.sdk.initialize;

import android.content.Context;

public interface IInitializeComponent {

    void registerInitFinishListener(IInitFinishListener listener);

    void initialize(Context context);

    interface IInitFinishListener {

        void onSuccess();

        void onError();
    }
}
