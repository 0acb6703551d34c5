/*
 * Builds a prompt from a layout that shows the given message text and two buttons, each of which
 * forwards its tap to the callback. The left button passes back the mLeftBtnType given at
 * construction, and the other button calls toDaiGou. Only TO_LOGIN_12306 and TO_DEL_CONTACT
 * replace the left button's label from the layout. The title view is shown only when isShowTitle
 * is true.
 */
package com.taobao.trip.commonbusiness.train.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class TrainZhanZuoFailedView extends LinearLayout {
	private String content;
	/**
	 * These are the left-button modes. leftBtnAction receives the value unchanged, and TO_THINK or
	 * any unlisted value keeps the label defined in the layout.
	 */
	public static final int TO_THINK = 1;
	public static final int TO_LOGIN_12306 = 2;
	public static final int TO_DEL_CONTACT = 3;
	int mLeftBtnType;
	private boolean isShowTitle;
	TrainZhanzuoFailedCallback mTrainZhanzuoFailedCallback;
	/**
	 * Both click handlers call the callback with no null check, so it must be non-null before a
	 * button can be tapped.
	 */
	public TrainZhanZuoFailedView(Context context,@NonNull String content,final int mLeftBtnType,boolean isShowTitle,final TrainZhanzuoFailedCallback mTrainZhanzuoFailedCallback) {
		super(context);
		this.mTrainZhanzuoFailedCallback = mTrainZhanzuoFailedCallback;
		this.content = content;
		this.mLeftBtnType = mLeftBtnType;
		this.isShowTitle = isShowTitle;
		View view = LayoutInflater.from(getContext()).inflate(R.layout.trip_train_train_upgrade_prompt, this);
		((TextView) view.findViewById(R.id.train_zhan_failed_text)).setText(this.content);
		view.findViewById(R.id.train_zhan_failed_think).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrainZhanZuoFailedView.this.mTrainZhanzuoFailedCallback.leftBtnAction(TrainZhanZuoFailedView.this.mLeftBtnType);
			}
		});
		view.findViewById(R.id.train_zhan_failed_daigou).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrainZhanZuoFailedView.this.mTrainZhanzuoFailedCallback.toDaiGou();
			}
		});
		if(this.mLeftBtnType == TO_LOGIN_12306){
			((TextView) view.findViewById(R.id.train_zhan_failed_think)).setText("换12306账号");
		}else if(this.mLeftBtnType == TO_DEL_CONTACT){
			((TextView) view.findViewById(R.id.train_zhan_failed_think)).setText("删除常旅客");
		}
		if(this.isShowTitle){
			view.findViewById(R.id.upgrade_tvTitle).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.upgrade_tvTitle).setVisibility(View.GONE);
		}
	}

	public interface TrainZhanzuoFailedCallback {

		void leftBtnAction(int mLeftBtnType);

		void toDaiGou();
	}
}
