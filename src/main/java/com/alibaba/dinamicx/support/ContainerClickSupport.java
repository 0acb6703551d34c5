/*
 * Reports plain Tangram cell clicks to a ClickListener, passing the cell data with no event name
 * or arguments. Both the template events in ContainerClickEventHandler and these direct clicks use
 * the same listener interface.
 */
package com.alibaba.dinamicx.support;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.tangram3.structure.BaseCell;
import com.tmall.wireless.tangram3.support.SimpleClickSupport;

public class ContainerClickSupport extends SimpleClickSupport {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1241630013);
    }
    private ClickListener clickListener;

    /**
     * eventName and eventArgs are null for direct cell clicks. They are filled in only when the
     * click comes from a template event.
     */
    public interface ClickListener {
        void onEvent(@NonNull View view, @NonNull JSONObject data, @Nullable String eventName, @Nullable JSONObject eventArgs);
    }

    public ContainerClickSupport(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * final, so subclasses cannot change this path. Without a listener the click is ignored, and
     * baseCell must be non-null when a listener exists.
     */
    @Override
    public final void a(View view, BaseCell baseCell, int i) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Landroid/view/View;Lcom/tmall/wireless/tangram3/structure/BaseCell;I)V", new Object[]{this, view, baseCell, new Integer(i)});
        } else if (this.clickListener != null) {
            this.clickListener.onEvent(view, baseCell.m, null, null);
        }
    }
}
