// Container engine stand-in: a view that wraps the engine's root list and the current tab's list, to share their
// nested scrolling.
package com.taobao.android.container;

import android.view.ViewGroup;

public interface IContainerWrapper {
    void setRoot(ViewGroup root);

    void setCurrentChild(ViewGroup child);

    void setTopHeight(int topHeight);
}
