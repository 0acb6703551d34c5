// Container engine stand-in: the view one container component is rendered into.
package com.taobao.android.container;

import android.content.Context;
import android.widget.FrameLayout;

public class DXCRootView extends FrameLayout {
    public DXCRootView(Context context) {
        super(context);
    }
}
