/*
 * A list row showing one album: it inflates a layout with a thumbnail and a name label, and update
 * copies an AlbumModel's most recent image URL into the thumbnail and its name with its count into
 * the label.
 */
package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.photoselect.model.AlbumModel;

public class AlbumItem extends LinearLayout {
	private ZenvelixImageView albumImage;
	private TextView nameText;

	public AlbumItem(Context context) {
		this(context, null);
	}

	public void setAlbumImage(String url) {
		albumImage.setPlaceHoldImageResId(R.drawable.pc_bg_default_selector_pic);
		albumImage.setImageUrl(url);
	}

	public void setName(CharSequence name, int number) {
		// The label is the name followed by the count in parentheses, e.g. name Camera and number
		// 12 give Camera(12).
		nameText.setText(name + "(" + String.valueOf(number) + ")");
	}

	public AlbumItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with attachToRoot true makes this LinearLayout the parent of the inflated
		// children, so the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.pc_photo_dlg_listitem_album, this, true);
		this.albumImage = findViewById(R.id.iv_album_img);
		this.nameText = findViewById(R.id.iv_album_name);
	}

	public void update(AlbumModel model) {
		this.setAlbumImage(model.getRecent());
		this.setName(model.getName(), model.getCount());
	}

	public AlbumItem(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
		Log.w("StackTrace", defStyle + "");
	}

}
