// Replacement for the Nav router's processor node: runs its processor on the intents its filter accepts.
package com.taobao.android.nav;

import android.content.Intent;

public abstract class NavProcessorNode {
    protected final NavProcessor navProcessor;

    public NavProcessorNode(NavProcessor navProcessor) {
        this.navProcessor = navProcessor;
    }

    public abstract boolean filter(Intent intent, NavContext context);

    /**
     * Returns false only when the filter accepted the intent and the processor stopped the
     * navigation.
     */
    public boolean execute(Intent intent, NavContext context) {
        if (navProcessor != null && filter(intent, context)) {
            return navProcessor.process(intent, context);
        }
        return true;
    }
}
