/*
 * Base list adapter that keeps its rows in a mutable ArrayList and serves them to an AdapterView
 * by position. The constructor adopts the caller's list, or a new empty one for null. getCount,
 * getItem and getItemId read that list. replaceItems swaps its contents in place and calls
 * notifyDataSetChanged so attached views refresh. When $ipChange holds an IpChange, each method
 * forwards to ipc$dispatch instead.
 */
package com.taobao.trip.flutter.commonui.photoselect.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public class MBaseAdapter<T> extends BaseAdapter {
    public static transient volatile IpChange $ipChange;
    /**
     * This field is public and is the same object the caller passed in. Edits made directly to it
     * reach the view only after notifyDataSetChanged.
     */
    public ArrayList<T> items;
    public Context context;

    static {
        ReportUtil.a(-1748483755);
    }

    public MBaseAdapter(Context context, ArrayList<T> arrayList) {
        this.context = context;
        if (arrayList == null) {
            this.items = new ArrayList<>();
        } else {
            // The list is kept by reference, so later edits by the caller change the adapter's
            // rows too.
            this.items = arrayList;
        }
    }

    @Override
    public int getCount() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getCount.()I", new Object[]{this})).intValue();
        }
        ArrayList<T> arrayList = this.items;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ipChange.ipc$dispatch("getItem.(I)Ljava/lang/Object;", new Object[]{this, new Integer(i)});
        }
        // There is no bounds check here, so a position outside 0 to getCount()-1 throws
        // IndexOutOfBoundsException.
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getItemId.(I)J", new Object[]{this, new Integer(i)})).longValue();
        }
        // The position doubles as the id, so ids follow positions and do not survive replaceItems.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (View) ipChange.ipc$dispatch("getView.(ILandroid/view/View;Landroid/view/ViewGroup;)Landroid/view/View;", new Object[]{this, new Integer(position), convertView, parent}) : null;
    }

    public void replaceItems(List<T> list) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/util/List;)V", new Object[]{this, list});
        } else if (list != null) {
            // Copying first keeps replaceItems(adapter.items) working. Without the copy, clear()
            // would empty the very list about to be iterated, and the adapter would end up blank.
            List<T> source = new ArrayList<>(list);
            this.items.clear();
            for (T t : source) {
                this.items.add(t);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Always throws InstantReloadException for an unknown method name, passed on unchecked through
     * rethrow$.
     */
    public static Object ipc$super(MBaseAdapter adapter, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()),
                    "com/taobao/trip/flutter/commonui/photoselect/widget/MBaseAdapter"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
