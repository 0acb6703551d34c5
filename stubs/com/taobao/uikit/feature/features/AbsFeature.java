// Replacement for the UI kit's feature base: a behaviour attached to one host view, set up from its attributes.
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class AbsFeature<T extends View> {
    protected T host;

    public abstract void init(Context context, AttributeSet attrs, int defStyle);

    public void attach(T host) {
        this.host = host;
    }

    public T getHost() {
        return host;
    }
}
