/*
 * Handles exposure for Tangram cells and for vlayout view lifecycle events. Tangram's cell
 * exposure callback goes to reportExposure, which informs an ExposureListener whether the item was
 * reported before and then records its key in exposedKeys. Without a listener, it dispatches the
 * item's exposureParam through TrackUtil. The lifecycle callbacks a, b and d(View) find the cell
 * for a view through mvHelper and hand its data to the onExpose, onUnexpose and onUnbind hooks.
 * Those hooks have no local work, so subclasses override them to act. When $ipChange is set, each
 * method forwards to ipc$dispatch.
 */
package com.alibaba.dinamicx.support;

import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.android.vlayout.extend.ViewLifeCycleListener;
import com.alibaba.dinamicx.dataparse.ContainerDataParser;
import com.alibaba.dinamicx.utils.TrackUtil;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.tangram3.MVHelper;
import com.tmall.wireless.tangram3.dataparser.concrete.Card;
import com.tmall.wireless.tangram3.structure.BaseCell;
import com.tmall.wireless.tangram3.support.ExposureSupport;

import java.util.HashSet;
import java.util.Set;

public class ContainerExposureSupport extends ExposureSupport implements ViewLifeCycleListener {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-646591060);
        ReportUtil.a(379068532);
    }
    private ExposureListener exposureListener;
    private ContainerDataParser.JsonResolverListener jsonResolverListener;
    private MVHelper mvHelper;
    /**
     * Holds the string found in each reported item under the resolver key. Nothing in this class
     * removes entries, so an item stays marked as exposed for the life of this object.
     */
    private Set<String> exposedKeys = new HashSet();

    public interface ExposureListener {
        void onExposure(@NonNull View view, @NonNull JSONObject data, boolean exposed);
    }

    public ContainerExposureSupport(ContainerDataParser.JsonResolverListener jsonResolverListener, MVHelper mVHelper, ExposureListener exposureListener) {
        this.exposureListener = exposureListener;
        this.mvHelper = mVHelper;
        this.jsonResolverListener = jsonResolverListener;
    }

    /**
     * Card-level exposure has no local work.
     */
    @Override
    public void a(@NonNull Card card, int i, int i2) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return;
        }
        ipChange.ipc$dispatch("a.(Lcom/tmall/wireless/tangram3/dataparser/concrete/Card;II)V", new Object[]{this, card, new Integer(i), new Integer(i2)});
    }

    @Override
    public void a(@NonNull View view, @NonNull BaseCell baseCell, int i) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            reportExposure(baseCell.m, view);
            return;
        }
        ipChange.ipc$dispatch("a.(Landroid/view/View;Lcom/tmall/wireless/tangram3/structure/BaseCell;I)V", new Object[]{this, view, baseCell, new Integer(i)});
    }

    /**
     * When mvHelper finds no cell for the view, the hook gets null data, so overriders must handle
     * null.
     */
    @Override
    public final void a(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            BaseCell baseCell = this.mvHelper.a().a(view);
            onExpose(baseCell != null ? baseCell.m : null, view);
            return;
        }
        ipChange.ipc$dispatch("a.(Landroid/view/View;)V", new Object[]{this, view});
    }

    /**
     * A public hook with no local work, and the only thing a(View) calls. Override it to react
     * when a view is exposed.
     */
    public void onExpose(JSONObject data, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return;
        }
        ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;Landroid/view/View;)V", new Object[]{this, data, view});
    }

    @Override
    public final void b(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            BaseCell baseCell = this.mvHelper.a().a(view);
            onUnexpose(baseCell != null ? baseCell.m : null, view);
            return;
        }
        ipChange.ipc$dispatch("b.(Landroid/view/View;)V", new Object[]{this, view});
    }

    /**
     * Same kind of hook for b(View). The data may be null here too when no cell was found.
     */
    public void onUnexpose(JSONObject data, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return;
        }
        ipChange.ipc$dispatch("b.(Lcom/alibaba/fastjson/JSONObject;Landroid/view/View;)V", new Object[]{this, data, view});
    }

    /**
     * Has no local work besides the forwarding.
     */
    @Override
    public final void c(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return;
        }
        ipChange.ipc$dispatch("c.(Landroid/view/View;)V", new Object[]{this, view});
    }

    /**
     * isExposed is read before the key is added, so the first report of key "42" passes false and
     * any later report passes true. On the listener path data must be non-null, because getString
     * is called on it. The TrackUtil fallback runs only when there is no listener and the data
     * contains exposureParam.
     */
    public void reportExposure(JSONObject data, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (this.exposureListener != null) {
                this.exposureListener.onExposure(view, data, isExposed(data));
                this.exposedKeys.add(data.getString(this.jsonResolverListener.getResolverKey()));
            } else if (data != null && data.containsKey("exposureParam")) {
                TrackUtil.dispatchTrackEvent(data.getJSONObject("exposureParam"));
            }
        } else {
            ipChange.ipc$dispatch("c.(Lcom/alibaba/fastjson/JSONObject;Landroid/view/View;)V", new Object[]{this, data, view});
        }
    }

    /**
     * Same cell lookup as a(View), passing the data, or null, to the onUnbind hook.
     */
    @Override
    public final void d(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            BaseCell baseCell = this.mvHelper.a().a(view);
            onUnbind(baseCell != null ? baseCell.m : null, view);
            return;
        }
        ipChange.ipc$dispatch("d.(Landroid/view/View;)V", new Object[]{this, view});
    }

    public void onUnbind(JSONObject data, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return;
        }
        ipChange.ipc$dispatch("d.(Lcom/alibaba/fastjson/JSONObject;Landroid/view/View;)V", new Object[]{this, data, view});
    }

    /**
     * The check only looks at whether the key's value is in the set. If data lacks the key,
     * getString gives null and that null is stored too. So after one key-less item is reported,
     * every other key-less item reports true.
     */
    public boolean isExposed(JSONObject data) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this.exposedKeys.contains(data.getString(this.jsonResolverListener.getResolverKey()));
        }
        return ((Boolean) ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;)Z", new Object[]{this, data})).booleanValue();
    }
}
