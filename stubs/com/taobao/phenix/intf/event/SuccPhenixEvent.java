// Stand-in for the Phenix success event: the decoded drawable; this stand-in never reports intermediate (progressive) results.
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

public class SuccPhenixEvent extends PhenixEvent {
    private final BitmapDrawable drawable;

    public SuccPhenixEvent(String url, BitmapDrawable drawable) {
        super(url);
        this.drawable = drawable;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    public BitmapDrawable d() {
        return drawable;
    }

    /**
     * Whether this is an intermediate image of a progressive load.
     */
    public boolean f() {
        return false;
    }

    public boolean isIntermediate() {
        return f();
    }

    public BitmapDrawable a() {
        return drawable;
    }

    public boolean c() {
        return f();
    }

    public boolean e() {
        return f();
    }
}
