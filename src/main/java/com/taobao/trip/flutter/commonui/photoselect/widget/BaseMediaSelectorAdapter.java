/*
 * Base adapter for a grid of MediaInfo items that holds grid sizing state and a click listener.
 * setItemWidth splits a given total width into columnCount square cells with grid_item_spacing
 * between neighbours and stores matching LayoutParams. Until it is called, itemWidth stays 0 and
 * layoutParams stays null.
 */
package com.taobao.trip.flutter.commonui.photoselect.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.R;
import com.taobao.trip.flutter.commonui.photoselect.model.MediaInfo;

import java.util.ArrayList;

public class BaseMediaSelectorAdapter extends MBaseAdapter<MediaInfo> {
    public static transient volatile IpChange $ipChange;
    /**
     * Number of grid columns, 4 by default; set it before setItemWidth, since the cell size is
     * computed from it at that point and is not recomputed afterwards.
     */
    public int columnCount;
    public onGridClickListener gridClickListener;
    public int itemWidth;
    public LinearLayout.LayoutParams layoutParams;

    static {
        ReportUtil.a(-561922783);
    }

    /**
     * Callback for an item click, which carries the view and an int, and for a selection, which
     * carries an int; setOnGridClickListener stores it, and it starts out null.
     */
    public interface onGridClickListener {
        void onItemClick(View view, int i);

        void onItemSelected(int i);
    }

    public BaseMediaSelectorAdapter(Context context, ArrayList<MediaInfo> arrayList) {
        super(context, arrayList);
        this.columnCount = 4;
        this.gridClickListener = null;
    }

    public void setOnGridClickListener(onGridClickListener ongridclicklistener) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.gridClickListener = ongridclicklistener;
            return;
        }
        ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/photoselect/widget/BaseMediaSelectorAdapter$onGridClickListener;)V", new Object[]{this, ongridclicklistener});
    }

    public void setItemWidth(int i) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Subtracts the columnCount - 1 gaps and divides the rest evenly, truncating. For
            // example, a width of 1080 with 8 px spacing and 4 columns gives (1080 - 24) / 4 =
            // 264.
            this.itemWidth = (i - (this.context.getResources().getDimensionPixelSize(R.dimen.grid_item_spacing) * (this.columnCount - 1))) / this.columnCount;
            // Cells are square, with both width and height set to itemWidth.
            this.layoutParams = new LinearLayout.LayoutParams(this.itemWidth, this.itemWidth);
            return;
        }
        ipChange.ipc$dispatch("a.(I)V", new Object[]{this, new Integer(i)});
    }

    public static Object ipc$super(BaseMediaSelectorAdapter adapter, String str, Object... args) {
        try {
            str.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    str, Integer.valueOf(str.hashCode()),
                    "com/taobao/trip/flutter/commonui/photoselect/widget/BaseMediaSelectorAdapter"));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void refresh() {
        IpChange ipChange = $ipChange;
        // Without $ipChange this method does nothing; it has an effect only when the call is
        // forwarded.
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return;
        }
        ipChange.ipc$dispatch("a.()V", new Object[]{this});
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
