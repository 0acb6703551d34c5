/*
 * Adapter that shows each AlbumModel in its item list as an AlbumItem row, reusing recycled rows
 * by rebinding them to the model at the requested position.
 */
package com.taobao.trip.flutter.commonui.photoselect.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.commonui.photoselect.model.AlbumModel;

import java.util.ArrayList;

public class AlbumAdapter extends MBaseAdapter<AlbumModel> {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(81103524);
    }

    public AlbumAdapter(Context context, ArrayList<AlbumModel> arrayList) {
        super(context, arrayList);
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        IpChange ipChange = $ipChange;
        AlbumItem albumItem;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (View) ipChange.ipc$dispatch("getView.(ILandroid/view/View;Landroid/view/ViewGroup;)Landroid/view/View;", new Object[]{this, new Integer(position), convertView, parent});
        }
        // A new AlbumItem is created only when there is no view to recycle; otherwise the recycled
        // view is cast to AlbumItem, which holds because this method only returns AlbumItem views.
        if (convertView == null) {
            albumItem = new AlbumItem(this.context);
            convertView = albumItem;
        } else {
            albumItem = (AlbumItem) convertView;
        }
        // update sets both cover and name, so no data from a row's previous position stays on a
        // reused row.
        albumItem.update(this.items.get(position));
        return convertView;
    }

    /**
     * Always throws: the name and its hash code are reported in an InstantReloadException, while a
     * null name instead raises NullPointerException from hashCode; either is rethrown unchecked.
     */
    public static Object ipc$super(AlbumAdapter adapter, String str, Object... args) {
        try {
            str.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    str, Integer.valueOf(str.hashCode()),
                    "com/taobao/trip/flutter/commonui/photoselect/widget/AlbumAdapter"));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
