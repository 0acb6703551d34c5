/*
 * Creates an invisible View the size of the component bounds and forwards its clicks to an
 * OnClickSeedListener. render itself does nothing, so callers use renderClickArea.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

public class ClickAreaRender extends AbsComponentRender {
    private OnClickSeedListener clickSeedListener;


    @Override
    public void render(Context context, JSONObject jsonObject, OnRenderListener listener) {

    }

    /**
     * aniType goes into the listener's index argument, and -1 is passed as aniType.
     */
    public void renderClickArea(final int aniType, final String interactiveType, final OnRenderListener listener) {
        View view = new View(context);
        view.setLayoutParams(layoutParams);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setSeedListener may be called after
                // rendering. With no listener set, a click does nothing.
                if (clickSeedListener != null) {
                    clickSeedListener.onClickSeed();
                }

            }

        });
        listener.onRendered(aniType, view, -1);
    }


    public void setSeedListener(OnClickSeedListener clickSeedListener) {
        this.clickSeedListener = clickSeedListener;
    }

    public interface OnClickSeedListener {
        void onClickSeed();
    }
}
