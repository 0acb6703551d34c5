/*
 * Row view for one album: the constructor inflates the album_item layout into this LinearLayout
 * and keeps its cover image and name text views, and update fills them from an AlbumModel. The
 * cover is loaded from the model's path with a placeholder resource set first, and the label
 * combines the album name with its count.
 */
package com.taobao.trip.flutter.commonui.photoselect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.R;
import com.taobao.trip.flutter.commonui.photoselect.model.AlbumModel;

import mivevan.android.uikit.image.ZenvelixImageView;

public class AlbumItem extends LinearLayout {
    public static transient volatile IpChange $ipChange;

    private Context context;

    private ZenvelixImageView coverImageView;

    private TextView nameTextView;

    static {
        ReportUtil.a(57203678);
    }

    public AlbumItem(Context context) {
        this(context, null);
    }

    public AlbumItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // attachToRoot is true, so the layout's views become children of this item; the two
        // lookups rely on album_cover and album_name existing in that layout, or the fields stay
        // null.
        LayoutInflater.from(context).inflate(R.layout.album_item, this, true);
        this.coverImageView = findViewById(R.id.album_cover);
        this.nameTextView = findViewById(R.id.album_name);
    }

    public AlbumItem(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
        // defStyle is not applied to the view; it is only written to the log.
        Log.w("StackTrace", "" + defStyle);
    }

    public void setAlbumImage(String imageUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.coverImageView.setPlaceHoldImageResId(R.drawable.album_cover_placeholder);
            this.coverImageView.setImageUrl(imageUrl);
            return;
        }
        ipChange.ipc$dispatch("setAlbumImage.(Ljava/lang/String;)V", new Object[]{this, imageUrl});
    }

    public void update(AlbumModel albumModel) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // getPath supplies the cover image URL, and getName with getCount supply the label.
            setAlbumImage(albumModel.getPath());
            setName(albumModel.getName(), albumModel.getCount());
            return;
        }
        ipChange.ipc$dispatch("update.(Lcom/taobao/trip/flutter/commonui/photoselect/model/AlbumModel;)V", new Object[]{this, albumModel});
    }

    public void setName(CharSequence name, int count) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // For example, name "Camera" with count 12 shows "Camera(12)", with no space before
            // the parenthesis.
            this.nameTextView.setText(name + "(" + String.valueOf(count) + ")");
            return;
        }
        ipChange.ipc$dispatch("setName.(Ljava/lang/CharSequence;I)V", new Object[]{this, name, new Integer(count)});
    }

    /**
     * Always throws for any name, in the same way as AlbumAdapter.ipc$super.
     */
    public static Object ipc$super(AlbumItem item, String str, Object... args) {
        try {
            str.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    str, Integer.valueOf(str.hashCode()), "com/taobao/trip/flutter/commonui/photoselect/widget/AlbumItem"));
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
