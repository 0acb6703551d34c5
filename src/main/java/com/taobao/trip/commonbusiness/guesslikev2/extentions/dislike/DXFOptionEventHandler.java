package com.taobao.trip.commonbusiness.guesslikev2.extentions.dislike;

import android.view.View;
import android.view.ViewParent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.DXCRootView;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import mivevan.android.uniapi.UniApi;

/**
 * The "more options" tap of a guess-you-like card: args are the item id, its find-same jump info
 * (a JSON object, may be absent) and the id of the card's model. The provider's dislike overlay is
 * shown over the card's container root view.
 */
public class DXFOptionEventHandler extends DXAbsEventHandler {
    private JimGuessDislikeProvider mProvider;

    public void setProvider(JimGuessDislikeProvider provider) {
        mProvider = provider;
    }

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        if (mProvider == null || args == null || args.length == 0 || runtimeContext == null) {
            return;
        }
        try {
            String id = args[0] == null ? null : String.valueOf(args[0]);
            JSONObject jumpInfo = args.length > 1 && args[1] instanceof JSONObject ? (JSONObject) args[1] : null;
            String modelId = args.length > 2 && args[2] != null ? String.valueOf(args[2]) : null;
            mProvider.showFloatingView(id, jumpInfo, modelId, findContainerRoot(runtimeContext.getNativeView()));
        } catch (Throwable e) {
            UniApi.getLogger().w("DXFOptionEventHandler", e);
        }
    }

    private static View findContainerRoot(View view) {
        View current = view;
        while (current != null && !(current instanceof DXCRootView)) {
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return current;
    }
}
