/*
 * A dialog that shows either a caller-supplied content view stretched to full width or, when none
 * is given, a list of two fixed choices that reports taps to an optional item listener. The
 * content is chosen in onCreate, so the view or listener must be passed through the constructor
 * before the dialog is first shown.
 */
package com.zenvelix.photoselect.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class CustSelectDlg extends android.app.Dialog {
	ListView listView;
	Context context;
	View mContentView;

	public CustSelectDlg(Context context, View v) {
		this(context);
		mContentView = v;
	}

	List<String> getData() {
		List<String> data = new ArrayList<String>();
		// The entries mean take a photo and choose from the album; the item listener receives list
		// position 0 or 1 for them.
		data.add("拍照");
		data.add("从相册中选择");
		return data;
	}

	AdapterView.OnItemClickListener mItemListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mContentView != null) {
			this.setContentView(mContentView);
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		} else {
			this.setContentView(R.layout.cust_select_dlg);
			listView = this.findViewById(R.id.lv_list_select);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					R.layout.pc_photo_listitem_index, getData());
			listView.setAdapter(adapter);
			if (mItemListener != null)
				listView.setOnItemClickListener(mItemListener);
		}
	}

	public CustSelectDlg(Context context, AdapterView.OnItemClickListener v) {
		this(context);
    	mItemListener = v;
	}

	public CustSelectDlg(Context context) {
		super(context, 2131951888);
		this.context = context;

	}

	public CustSelectDlg(Context context, int resId) {
		super(context, resId);
		this.context = context;

	}
}
