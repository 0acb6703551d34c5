/*
 * Pull-to-refresh header that inflates a layout with a tip label and an icon, and rewrites the
 * label as the pull state changes. The header type and background type must be set before
 * getPullRefreshView runs, because that method reads both to choose the icon and the background.
 * The tip label is assigned only there, so the pull callbacks and onStateChanged depend on it
 * having run first. The clip height is kept as top padding on the content view, so the visible
 * part grows as the user pulls.
 */
package com.taobao.trip.commonui.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.trip.commonui.util.UIUtils;

/**
 * 特性的圆圈刷新控件
 */
public class FeatureCircleRefreshHeader extends RefreshViewLayout.BasePullRefreshView implements OnPullListener {

	public static enum RefreshHeaderType{
		NORMAL,
		FLIGHT,
		HOTEL,
		TICKET,
		SUPERMARKET
	}
	private TextView tipText;
	private ImageView iconView;
	private View pullView;
	
	/**
	 * Read only in getPullRefreshView; the default picks the normal icon.
	 */
	private RefreshHeaderType headerType = RefreshHeaderType.NORMAL;

	private RefreshHeaderBackgroundType backgroundType = RefreshHeaderBackgroundType.WHITE;
	
	public static enum RefreshHeaderBackgroundType {
		WHITE,BLUE
	}
	
	public FeatureCircleRefreshHeader(Context context) {
		super(context);
	}

	@Override
	protected int getClipHeight() {
		// The inverse of setClipHeight: top padding plus content height.
		return getContentView().getPaddingTop() + getContentHeight();
	}
	
	@Override
	protected View getPullRefreshView() {
		pullView = getActivity().getLayoutInflater().inflate(R.layout.hy_nearby_layout_header, null);
		// Each background type sets a color on the inflated view and again on its wrapper below.
		if(backgroundType == RefreshHeaderBackgroundType.WHITE){
			pullView.setBackgroundColor(Color.parseColor("#f2f3f4"));
		}else if(backgroundType == RefreshHeaderBackgroundType.BLUE){
			pullView.setBackgroundColor(Color.parseColor("#f2f3f4"));
		}
		tipText = (TextView) pullView.findViewById(R.id.tip);
		iconView = pullView.findViewById(R.id.icon);
		// Valid resource ids are positive, so -1 marks the case where no branch picked an icon and
		// the layout's own image is kept.
		int icon = -1;
		switch (headerType) {
		case NORMAL:
			icon = R.drawable.pagefailed_normal_btn;
			break;
		case FLIGHT:
			// Only the flight icon gets a fixed 77 by 30 dp box and is scaled to fit inside it.
			iconView.getLayoutParams().width = UIUtils.dip2px(77f);
			iconView.getLayoutParams().height = UIUtils.dip2px(30f);
			iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			icon = R.drawable.pagefailed_hy_flight;
			break;
		case HOTEL:
			icon = R.drawable.pagefailed_hy_hotel;
			break;
		case TICKET:
			icon = R.drawable.pagefailed_hy_ticket;
			break;
		case SUPERMARKET:
			icon = R.drawable.pagefailed_hy_supermarket;
			break;
		default:
			break;
		}
		if (icon>0) {
			iconView.setImageResource(icon);
		}
		// The wrapper makes the pulled view full width with wrap-content height.
		LinearLayout content = new LinearLayout(getActivity());
		content.addView(pullView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if(backgroundType == RefreshHeaderBackgroundType.WHITE){
			content.setBackgroundColor(Color.parseColor("#f2f3f4"));
		}else if(backgroundType == RefreshHeaderBackgroundType.BLUE){
			content.setBackgroundColor(Color.parseColor("#f2f3f4"));
		}
		return content;
	}

	@Override
	public void onCanRefreshing(View refreshView) {
		// Unlike onStateChanged, these callbacks also make the tip visible.
		tipText.setVisibility(View.VISIBLE);
		tipText.setText("释放刷新...");
	}

	@Override
	public void onPulling(View refreshView) {
		tipText.setVisibility(View.VISIBLE);
		tipText.setText("下拉刷新...");
	}

	@Override
	public void onRefreshing(View refreshView) {
		tipText.setVisibility(View.VISIBLE);
		tipText.setText("正在刷新...");
	}
	
	@Override
	protected void onStateChanged(RefreshViewLayout.PullRefreshState oldState,
			RefreshViewLayout.PullRefreshState newState) {
		// DONE resets the label to the same prompt as PULL_TO_REFRESH; NOMORE shows its own
		// message.
		switch (newState) {
		case RELEASE_TO_REFRESH:
			tipText.setText("释放刷新...");
			break;
		case PULL_TO_REFRESH:
			tipText.setText("下拉刷新...");
			break;
		case REFRESHING:
			tipText.setText("正在刷新...");
			break;
		case NOMORE:
			tipText.setText("无可用加载项");
			break;
		case DONE:
			tipText.setText("下拉刷新...");
			break;
		default:
			break;
		}
	}

	@Override
	protected final void setClipHeight(int clipHeight) {
		// Padding is the part of the clip above the content height; e.g. a clip of 150 with
		// content 100 gives 50 px of top padding, and a clip below the content height gives
		// negative padding.
		int bottomBarH = clipHeight - getContentHeight();
		getContentView().setPadding(0, bottomBarH, 0, 0);
	}

	
	public void setRefreshHeaderBackgroundType(RefreshHeaderBackgroundType viewBackgroundType){
		backgroundType = viewBackgroundType;
	}
	
	public void setRefreshHeaderType(RefreshHeaderType type) {
		headerType = type;
	}

}
