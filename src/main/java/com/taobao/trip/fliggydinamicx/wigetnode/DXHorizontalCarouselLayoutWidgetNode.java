/*
 * Backs a DinamicX widget node with a HorizontalCarouselLayout that receives a JSON array of
 * carousel data and an indicator position. The setters store those two values under long attribute
 * keys, and onClone copies them to clones. On each render, onRenderView pushes the position and
 * then the data into the view through two private helpers. onMeasure accepts only exact size specs
 * and reports 0 for any other dimension. As in the overridden methods, a non-null $ipChange hook
 * sends each call to ipc$dispatch, and ipc$super exposes four superclass methods to that code.
 */
package com.taobao.trip.fliggydinamicx.wigetnode;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.fliggydinamicx.view.HorizontalCarouselLayout;

public class DXHorizontalCarouselLayoutWidgetNode extends DXWidgetNode {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1141771638);
    }

    /**
     * Set by onSetListAttribute for key 2034718913754788926L. It stays null until then and is
     * passed to setData as is, so the view receives null if the attribute was never set.
     */
    private JSONArray carouselData;
    /**
     * Starts at 1, the same value getDefaultValueForIntAttr reports for key 6465603590613765923L.
     */
    private int indicatorPosition = 1;

    @Override
    public DXWidgetNode build(Object object) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new DXHorizontalCarouselLayoutWidgetNode() : (DXWidgetNode) ipChange.ipc$dispatch("build.(Ljava/lang/Object;)Lcom/taobao/android/dinamicx/widget/DXWidgetNode;", new Object[]{this, object});
    }

    @Override
    public View onCreateView(Context context) {
        IpChange ipChange = $ipChange;
        // The view created here is later recognised in onRenderView by its instanceof check.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new HorizontalCarouselLayout(context) : (View) ipChange.ipc$dispatch("onCreateView.(Landroid/content/Context;)Landroid/view/View;", new Object[]{this, context});
    }

    @Override
    public void onClone(DXWidgetNode src, boolean recursive) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // After the superclass copy, the data array reference is shared with the source rather
            // than duplicated, so changes to its contents show in both nodes.
            super.onClone(src, recursive);
            if (src != null && (src instanceof DXHorizontalCarouselLayoutWidgetNode)) {
                this.carouselData = ((DXHorizontalCarouselLayoutWidgetNode) src).carouselData;
                this.indicatorPosition = ((DXHorizontalCarouselLayoutWidgetNode) src).indicatorPosition;
            }
        } else {
            ipChange.ipc$dispatch("onClone.(Lcom/taobao/android/dinamicx/widget/DXWidgetNode;Z)V", new Object[]{this, src, new Boolean(recursive)});
        }
    }

    @Override
    public void onRenderView(Context context, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // No superclass render runs here; a null view or one of another type is skipped
            // without error.
            if (view != null && (view instanceof HorizontalCarouselLayout)) {
                HorizontalCarouselLayout carouselLayout = (HorizontalCarouselLayout) view;
                // On every render the indicator position is applied before setData is called.
                bindIndicatorPosition(carouselLayout, indicatorPosition);
                bindData(carouselLayout, carouselData);
            }
        } else {
            ipChange.ipc$dispatch("onRenderView.(Landroid/content/Context;Landroid/view/View;)V", new Object[]{this, context, view});
        }
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Event binding is left wholly to the superclass; the override adds only the hook
            // check.
            super.onBindEvent(context, view, eventId);
        } else {
            ipChange.ipc$dispatch("onBindEvent.(Landroid/content/Context;Landroid/view/View;J)V", new Object[]{this, context, view, new Long(eventId)});
        }
    }

    @Override
    public void onMeasure(int width, int height) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Only EXACTLY modes are used; AT_MOST and UNSPECIFIED give 0. For example, a width
            // spec of EXACTLY 300 and a height spec of AT_MOST 200 measure as 300 by 0.
            boolean widthFixed = DXMeasureSpec.getMode(width) == View.MeasureSpec.EXACTLY;
            boolean heightFixed = DXMeasureSpec.getMode(height) == View.MeasureSpec.EXACTLY;
            setMeasuredDimension(widthFixed ? DXMeasureSpec.getSize(width) : 0, heightFixed ? DXMeasureSpec.getSize(height) : 0);
        } else {
            ipChange.ipc$dispatch("onMeasure.(II)V", new Object[]{this, new Integer(width), new Integer(height)});
        }
    }

    @Override
    public void onBeforeBindChildData() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Adds nothing to the superclass step that runs before child data is bound.
            super.onBeforeBindChildData();
        } else {
            ipChange.ipc$dispatch("onBeforeBindChildData.()V", new Object[]{this});
        }
    }

    @Override
    public int getDefaultValueForIntAttr(long key) {
        IpChange ipChange = $ipChange;
        // Nested ternary. With no hook, key 6465603590613765923L yields 1 and every other key uses
        // the superclass default; with a hook, the dispatched Number is narrowed with intValue.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? key == 6465603590613765923L ? 1 : super.getDefaultValueForIntAttr(key) : ((Number) ipChange.ipc$dispatch("getDefaultValueForIntAttr.(J)I", new Object[]{this, new Long(key)})).intValue();
    }

    @Override
    public void onSetIntAttribute(long key, int value) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Values for any other key are dropped, and the superclass int setter is not called
            // from here.
            if (key == 6465603590613765923L) {
                this.indicatorPosition = value;
            }
        } else {
            ipChange.ipc$dispatch("onSetIntAttribute.(JI)V", new Object[]{this, new Long(key), new Integer(value)});
        }
    }

    @Override
    public void onSetListAttribute(long key, JSONArray value) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Only this key stores the array, and it is kept by reference, not copied; list values
            // for other keys are dropped.
            if (key == 2034718913754788926L) {
                this.carouselData = value;
            }
        } else {
            ipChange.ipc$dispatch("onSetListAttribute.(JLcom/alibaba/fastjson/JSONArray;)V", new Object[]{this, new Long(key), value});
        }
    }

    /**
     * Thin wrapper passing the position straight to setIndicatorPosition. It expects a non-null
     * view, which the check in onRenderView ensures.
     */
    private void bindIndicatorPosition(HorizontalCarouselLayout view, int indicatorPosition) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            view.setIndicatorPosition(indicatorPosition);
        } else {
            ipChange.ipc$dispatch("a.(Lcom/taobao/trip/fliggydinamicx/view/HorizontalCarouselLayout;I)V", new Object[]{this, view, new Integer(indicatorPosition)});
        }
    }

    /**
     * Hands the whole array to setData in one call, null included; onRenderView calls it after
     * bindIndicatorPosition.
     */
    private void bindData(HorizontalCarouselLayout view, JSONArray cardsArray) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            view.setData(cardsArray);
        } else {
            ipChange.ipc$dispatch("a.(Lcom/taobao/trip/fliggydinamicx/view/HorizontalCarouselLayout;Lcom/alibaba/fastjson/JSONArray;)V", new Object[]{this, view, cardsArray});
        }
    }

    // Lets patch code reach the superclass implementations, keyed by the method name's hash.
    public static Object ipc$super(DXHorizontalCarouselLayoutWidgetNode node, String name, Object... args) {
        try {
            Integer result;
            // Only four superclass methods are reachable, chosen by the hash of the requested
            // name; any other name throws InstantReloadException.
            switch (name.hashCode()) {
                case -1834790766:
                    node.super$onBeforeBindChildData();
                    result = null;
                    break;
                case -1775895211:
                    node.super$onBindEvent((Context) args[0], (View) args[1], ((Number) args[2]).longValue());
                    result = null;
                    break;
                case -1133248269: {
                    int defaultValue = node.super$getDefaultValueForIntAttr(((Number) args[0]).longValue());
                    // Boxed because the method returns Object; the void cases return null.
                    result = new Integer(defaultValue);
                    break;
                }
                case 2119721610:
                    node.super$onClone((DXWidgetNode) args[0], (Boolean) args[1]);
                    result = null;
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            name, Integer.valueOf(name.hashCode()),
                            "com/taobao/trip/fliggydinamicx/wigetnode/DXHorizontalCarouselLayoutWidgetNode"));
            }
            return result;
        } catch (Throwable thrown) {
            // Checked and unchecked throwables both pass through rethrow$ unwrapped.
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Creates nodes of this class through IDXBuilderWidgetNode. Its build returns a new empty node
     * unless the Builder's own $ipChange hook, separate from the node's, is set.
     */
    public static class Builder implements IDXBuilderWidgetNode {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(-445997215);
            ReportUtil.a(349752956);
        }

        @Override
        public DXWidgetNode build(Object object) {
            IpChange ipChange = $ipChange;
            return (ipChange == null || !(ipChange instanceof IpChange)) ? new DXHorizontalCarouselLayoutWidgetNode() : (DXWidgetNode) ipChange.ipc$dispatch("build.(Ljava/lang/Object;)Lcom/taobao/android/dinamicx/widget/DXWidgetNode;", new Object[]{this, object});
        }
    }

    /**
     * Private bridges called only from ipc$super, giving forwarded code access to superclass
     * bodies that the overrides hide.
     */
    private void super$onBeforeBindChildData() {
        super.onBeforeBindChildData();
    }

    private void super$onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    private int super$getDefaultValueForIntAttr(long key) {
        return super.getDefaultValueForIntAttr(key);
    }

    private void super$onClone(DXWidgetNode src, boolean recursive) {
        super.onClone(src, recursive);
    }
}
