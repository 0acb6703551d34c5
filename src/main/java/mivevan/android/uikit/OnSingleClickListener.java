/*
 * Drops clicks arriving within 200 ms of the last accepted one and passes the rest to
 * onSingleClick; lastClickTime starts at 0, so the first click always passes.
 */
package mivevan.android.uikit;

import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener {
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long nowClickTime = System.currentTimeMillis();
        if (nowClickTime - lastClickTime > 200) {
            lastClickTime = nowClickTime;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
