/*
 * Renders a DinamicX text node in a plain TextView, then passes the text, a head icon URL and a
 * head icon position to HeadIconTextViewUtil.setHeadIcon. The two extra values arrive through the
 * attribute setters, keyed by long attribute hashes, and onClone copies them so cloned nodes keep
 * them. Each overridden method first checks the static $ipChange hook. When the hook holds an
 * IpChange, the call goes to ipc$dispatch with a signature string instead of running the local
 * body. ipc$super and the private super$ helpers let that forwarded code still reach the
 * DXTextViewWidgetNode implementations.
 */
package com.taobao.trip.fliggydinamicx.wigetnode;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.widget.DXTextViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.fliggydinamicx.view.HeadIconTextViewUtil;

public class DXHeadIconTextViewWidgetNode extends DXTextViewWidgetNode {

    /**
     * Static hook checked at the top of each overridden method; null means the local body runs.
     * Every instance of this class shares it, and it is separate from the Builder's own field.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(574676327);
    }

    /**
     * Set from the int attribute with key -8793255852568612344L; the field starts at 0, though
     * getDefaultValueForIntAttr reports 8 for that key.
     */
    private int headIconPosition = 0;
    /**
     * Set from the string attribute with key 35001506941L; it stays null until that attribute is
     * set and is passed as is to setHeadIcon.
     */
    private String headIconUrl;

    @Override
    public DXWidgetNode build(Object object) {
        IpChange ipChange = $ipChange;
        // Returns a fresh, empty node and does not use the argument locally; attribute values come
        // later through the setters or onClone.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new DXHeadIconTextViewWidgetNode() : (DXWidgetNode) ipChange.ipc$dispatch("build.(Ljava/lang/Object;)Lcom/taobao/android/dinamicx/widget/DXWidgetNode;", new Object[]{this, object});
    }

    @Override
    public View onCreateView(Context context) {
        IpChange ipChange = $ipChange;
        // A plain TextView is created because the head icon is applied to it later, in
        // onRenderView.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new TextView(context) : (View) ipChange.ipc$dispatch("onCreateView.(Landroid/content/Context;)Landroid/view/View;", new Object[]{this, context});
    }

    @Override
    public void onClone(DXWidgetNode src, boolean recursive) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The superclass copies its own attributes first; the instanceof check guards the
            // cast, so a null source or another node type gets only the superclass copy.
            super.onClone(src, recursive);
            if (src != null && (src instanceof DXHeadIconTextViewWidgetNode)) {
                this.headIconPosition = ((DXHeadIconTextViewWidgetNode) src).headIconPosition;
                this.headIconUrl = ((DXHeadIconTextViewWidgetNode) src).headIconUrl;
            }
        } else {
            ipChange.ipc$dispatch("onClone.(Lcom/taobao/android/dinamicx/widget/DXWidgetNode;Z)V", new Object[]{this, src, new Boolean(recursive)});
        }
    }

    @Override
    public void onRenderView(Context context, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The superclass render runs first, so setHeadIcon always works on the TextView after
            // the superclass has handled it.
            super.onRenderView(context, view);
            if (view != null) {
                // The cast assumes the view came from onCreateView; a view that is not a TextView
                // would throw ClassCastException here.
                TextView textView = (TextView) view;
                CharSequence text = getText();
                // Null or empty text becomes an empty string so toString() never runs on null; a
                // node with no text still calls setHeadIcon with "".
                if (TextUtils.isEmpty(text)) {
                    text = "";
                }
                HeadIconTextViewUtil.setHeadIcon(headIconUrl, headIconPosition, text.toString(), textView);
            }
        } else {
            ipChange.ipc$dispatch("onRenderView.(Landroid/content/Context;Landroid/view/View;)V", new Object[]{this, context, view});
        }
    }

    @Override
    public void onMeasure(int width, int height) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Measurement is left entirely to the text node; this class adds nothing for the icon.
            super.onMeasure(width, height);
        } else {
            ipChange.ipc$dispatch("onMeasure.(II)V", new Object[]{this, new Integer(width), new Integer(height)});
        }
    }

    @Override
    public int getDefaultValueForIntAttr(long key) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("getDefaultValueForIntAttr.(J)I", new Object[]{this, new Long(key)})).intValue();
        }
        // Only this key gets the custom default of 8; every other key falls through to the
        // superclass.
        if (key == -8793255852568612344L) {
            return 8;
        }
        return super.getDefaultValueForIntAttr(key);
    }

    @Override
    public void onSetIntAttribute(long key, int value) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The superclass setter runs for every key, including the position key, before the
            // local field is updated.
            super.onSetIntAttribute(key, value);
            if (key == -8793255852568612344L) {
                this.headIconPosition = value;
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("onSetIntAttribute.(JI)V", new Object[]{this, new Long(key), new Integer(value)});
    }

    @Override
    public void onSetStringAttribute(long key, String value) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // As with ints, the superclass sees every string attribute, and only key 35001506941L
            // is also kept locally.
            super.onSetStringAttribute(key, value);
            if (key == 35001506941L) {
                this.headIconUrl = value;
            }
        } else {
            ipChange.ipc$dispatch("onSetStringAttribute.(JLjava/lang/String;)V", new Object[]{this, new Long(key), value});
        }
    }

    // Lets patch code reach the superclass implementations, keyed by the method name's hash.
    public static Object ipc$super(DXHeadIconTextViewWidgetNode node, String name, Object... args) {
        try {
            Integer result;
            // Cases are matched by String.hashCode of the requested name; an unknown hash throws
            // InstantReloadException that names the string, its hash and this class.
            switch (name.hashCode()) {
                case -1133248269: {
                    int defaultValue = node.super$getDefaultValueForIntAttr(((Number) args[0]).longValue());
                    // The int result is boxed because the method returns Object; the void cases
                    // return null.
                    result = new Integer(defaultValue);
                    break;
                }
                case -740240234:
                    node.super$onSetIntAttribute(((Number) args[0]).longValue(), ((Number) args[1]).intValue());
                    result = null;
                    break;
                case -303753557:
                    node.super$onRenderView((Context) args[0], (View) args[1]);
                    result = null;
                    break;
                case 650865254:
                    node.super$onMeasure(((Number) args[0]).intValue(), ((Number) args[1]).intValue());
                    result = null;
                    break;
                case 1115049375:
                    node.super$onSetStringAttribute(((Number) args[0]).longValue(), (String) args[1]);
                    result = null;
                    break;
                case 2119721610:
                    // The Boolean argument is unboxed for the boolean parameter, so a null there
                    // would throw NullPointerException.
                    node.super$onClone((DXWidgetNode) args[0], (Boolean) args[1]);
                    result = null;
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            name, Integer.valueOf(name.hashCode()),
                            "com/taobao/trip/fliggydinamicx/wigetnode/DXHeadIconTextViewWidgetNode"));
            }
            return result;
        } catch (Throwable thrown) {
            // Any throwable from a superclass call, checked ones included, leaves unwrapped
            // through rethrow$.
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Implements IDXBuilderWidgetNode so that nodes can be created without an existing instance.
     * build returns a new DXHeadIconTextViewWidgetNode unless the Builder's own $ipChange hook is
     * set.
     */
    public static class Builder implements IDXBuilderWidgetNode {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(-1438425794);
            ReportUtil.a(349752956);
        }

        @Override
        public DXWidgetNode build(Object object) {
            IpChange ipChange = $ipChange;
            return (ipChange == null || !(ipChange instanceof IpChange)) ? new DXHeadIconTextViewWidgetNode() : (DXWidgetNode) ipChange.ipc$dispatch("build.(Ljava/lang/Object;)Lcom/taobao/android/dinamicx/widget/DXWidgetNode;", new Object[]{this, object});
        }
    }

    /**
     * Private bridges called only from ipc$super, so forwarded code can reach the superclass
     * bodies that the overrides here hide.
     */
    private int super$getDefaultValueForIntAttr(long key) {
        return super.getDefaultValueForIntAttr(key);
    }

    private void super$onSetIntAttribute(long key, int value) {
        super.onSetIntAttribute(key, value);
    }

    private void super$onRenderView(Context context, View view) {
        super.onRenderView(context, view);
    }

    private void super$onMeasure(int width, int height) {
        super.onMeasure(width, height);
    }

    private void super$onSetStringAttribute(long key, String value) {
        super.onSetStringAttribute(key, value);
    }

    private void super$onClone(DXWidgetNode src, boolean recursive) {
        super.onClone(src, recursive);
    }
}
