/*
 * Places banner widgets on a grid and then spreads each grid row's spare horizontal space evenly
 * between the widgets that are still movable. drawContent builds a FlowCanvas from the cell sizes
 * in the data. layoutWidget asks the canvas for a free block for each banner and records every row
 * the widget covers in rowWidgets. removeInvalidWidgets prunes rows, and a final loop rewrites the
 * left margins row by row. Widgets moved in one row are marked fixed, so a later row that shares
 * them uses them as bounds.
 */
package com.taobao.trip.commonui.tms.action;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.taobao.trip.commonui.tms.TmsWidget;
import com.taobao.trip.commonui.tms.algorithm.FlowCanvas;
import com.taobao.trip.commonui.tms.algorithm.SpaceAverate;
import com.taobao.trip.commonui.tms.type.TmsFlowBaseWidget;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flow组件
 */
public class TmsFlowWidget extends TmsWidget {

	private FlowCanvas flowCanvas;
	private HashMap<Integer, LinkedList<TmsFlowBaseWidget>> rowWidgets = new HashMap<Integer, LinkedList<TmsFlowBaseWidget>>();
	/**
	 * Captured in onMeasure and added to every top margin in layoutWidget; it stays 0 until the
	 * first measure pass.
	 */
	private float paddingTop ;

	public TmsFlowWidget(Context context , AttributeSet attrs , int defStyle){
		super(context, attrs, defStyle);

	}
	public TmsFlowWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TmsFlowWidget(Context context) {
		super(context);
	}

	@Override
	protected boolean drawContent(JSONObject widgetData){
		super.drawContent(widgetData);

		int baseWidth = widgetData.optInt("base_width");
		int cellWidth = widgetData.optInt("cell_width");
		int cellHeight = widgetData.optInt("cell_height");

		boolean init = false;
		try{
			// The canvas constructor throws when base_width / cell_width gives no whole column,
			// for example when cell_width is missing (0) or wider than base_width; the widget then
			// draws nothing and returns false.
			flowCanvas = new FlowCanvas(mContext, baseWidth, cellWidth,
					cellHeight);
			init = true;
		}catch(Exception e){
		}
		if(!init){
			return false;
		}

		JSONArray bannerArray = widgetData
				.optJSONArray("banner");
		if(bannerArray == null || bannerArray.length() == 0){
			return false;
		}
		layoutWidget(bannerArray);
		removeInvalidWidgets();

		if(rowWidgets.size() > 0){

			ArrayList<Integer> paddingWidgetList = new ArrayList<Integer>();

			Set<Integer> rowSetts = rowWidgets.keySet();
			for (Integer row : rowSetts) {
				int totalFixedWidth = 0;
				int firstOverloadIndex = -1;
				int firstNotOverloadIndex = -1;
				paddingWidgetList.clear();// 清空list

				LinkedList<TmsFlowBaseWidget> widgets = rowWidgets.get(row);
				int rightScreen = (int) UIUtils.getScreenWidth(mContext);
				int leftScreen = 0;
				int widgetSize = widgets.size();

				// Skips leading widgets that are already fixed, moving leftScreen to the right
				// edge of each one. The loop stops before the last widget, so at least one widget
				// always stays in the adjusted range.
				int index = 0;
				// 找到最开始的Overload的widget
				for (; index < widgetSize - 1; index++) {
					TmsFlowBaseWidget widget = widgets.get(index);
					boolean isOverload = widget.isFixed();
					if (isOverload == false) {
						break;
					} else {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) widget
								.getLayoutParams();
						leftScreen = layoutParams.leftMargin
								+ layoutParams.width;
					}
				}

				// 找到最后一个Overload的widget
				firstOverloadIndex = index;
				if (firstOverloadIndex <= widgetSize - 1) {// 防止剩余最后一个widget还不一定有重合的
					// Walks back from the end over trailing fixed widgets, moving rightScreen to
					// the left edge of each one; it stops at the last non-fixed widget or at
					// firstOverloadIndex.
					firstNotOverloadIndex = widgetSize - 1;
					for (; firstNotOverloadIndex > firstOverloadIndex; firstNotOverloadIndex--) {
						TmsFlowBaseWidget widget = widgets.get(firstNotOverloadIndex);
						boolean isOverload = widget.isFixed();
						if (isOverload == false) {
							break;
						} else {
							rightScreen = ((RelativeLayout.LayoutParams) widget
									.getLayoutParams()).leftMargin;
						}
					}
					// 总共有多长的宽度已经固定
					if (firstOverloadIndex > firstNotOverloadIndex) {
						continue;
					}

					totalFixedWidth = rightScreen - leftScreen;
					for( int j = firstOverloadIndex; j <= firstNotOverloadIndex;  j++){
						totalFixedWidth -= widgets.get(j).getInitialWidth();
					}

					if(totalFixedWidth <=0){
						continue;
					}
					// There is one gap before each widget in the range plus one after the last,
					// hence count + 1. Example: on a 1080 px screen with no fixed widgets, widgets
					// of 300 and 400 leave 380 free, giving 3 gaps, a base gap of 126 and a
					// remainder of 2 handed to averateTail.
					int moveSize = firstNotOverloadIndex - firstOverloadIndex + 2;
					// 计算出总共有多长的宽度（即可调节的） 然后每个平分
					int averate = totalFixedWidth / moveSize;
					// 暂时算出来的宽度 首尾没平均 需要修正
					for (int i = firstOverloadIndex; i <= firstNotOverloadIndex + 1; i++) {
						paddingWidgetList.add(averate);
					}
					// 首尾平均
					int remainder = totalFixedWidth% moveSize;
					if (remainder > 0) {
						SpaceAverate.averateTail(paddingWidgetList, 0, moveSize, remainder);
					}
					// 给widget平均加上margin
					for (int i = firstOverloadIndex; i <= firstNotOverloadIndex; i++) {
						TmsFlowBaseWidget widget = widgets.get(i);
						// Marking the widget fixed makes any later row that also holds it treat it
						// as a bound instead of moving it again.
						widget.setFixed(true);
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) widget
								.getLayoutParams();
						// Margins become absolute by chaining, so each widget starts one gap after
						// the right edge of the one before it; the first widget of a row is
						// measured from x = 0. In the example, if the first two gaps stay 126, the
						// widgets get leftMargin 126 and 126 + 300 + 126 = 552.
						params.leftMargin = paddingWidgetList.get(i - firstOverloadIndex);
						params.width = widget.getInitialWidth();
						if (i > 0) {
							TmsFlowBaseWidget formerWidget = widgets.get(i - 1);
							RelativeLayout.LayoutParams formerParams = (RelativeLayout.LayoutParams) formerWidget
									.getLayoutParams();
							params.leftMargin += formerParams.width;
							params.leftMargin += formerParams.leftMargin;
						} 



					}
				}
			}
		}



		return true;
	}

	/**
	 * Skips banners that are null, cannot take the factor, have a non-positive cell width or
	 * height, or whose view is not a TmsFlowBaseWidget; a banner the canvas has no room for is
	 * never added.
	 */
	protected void layoutWidget(JSONArray bannerArray){
		for(int i=0;i<bannerArray.length();i++){
			JSONObject bannerInfo = bannerArray.optJSONObject(i);
			if(bannerInfo == null){
				continue;
			}
			//小组件计算规则
			try {
				bannerInfo.put("factor" , flowCanvas.getFactor());
			} catch (JSONException e1) {
				continue;
			}

			int x = bannerInfo.optInt("width");
			int y = bannerInfo.optInt("height");

			if(x <= 0 || y <=0){
				continue;
			}
			TmsFlowBaseWidget container;
			try{
				container = (TmsFlowBaseWidget)getBannerView(bannerInfo);
			}catch(ClassCastException e){
				continue;
			}
			if(container == null){
				continue;
			}
			Point p = flowCanvas.occupyArea(x, y);

			if (p != null) {
				container.setPointX(p.x);
				container.setPointY(p.y);

				// 将容器所占的每一行记录到行表中，按x坐标排序
				for (int j = p.y; j < p.y + y; j++) {
					LinkedList<TmsFlowBaseWidget> widgets;
					if (rowWidgets.containsKey(j)) {
						widgets = rowWidgets.get(j);
					} else {
						widgets = new LinkedList<TmsFlowBaseWidget>();
						rowWidgets.put(j, widgets);
					}
					int insertIndex = widgets.size();
					int cursor = 0;
					for (; cursor < widgets.size(); cursor++) {
						TmsFlowBaseWidget w = widgets.get(cursor);
						if (w.getPointX() > container.getPointX()) {
							insertIndex = cursor;
							break;
						}
					}
					widgets.add(insertIndex, container);

				}

				// 将格子大小转换成俄罗斯图片大小
				int width = x * flowCanvas.getGridWidth();
				int height = y * flowCanvas.getGridHeight();
				int mtop = 0;
				int mbottom = 0;
				int h = 0;
				h = container.getInitialHeight();
				// When the view reports its own height, it keeps that height and the spare space
				// becomes margins, with the odd pixel on top. Example: a 2-row block of 288 px and
				// a view height of 251 leave 37, giving mtop 19 and mbottom 18.
				if (h > 0) {
					int diff = height - h;
					if (diff % 2 == 0) {
						mtop = mbottom = diff / 2;
					} else {
						mtop = (diff + 1) / 2;
						mbottom = diff - mtop;
					}
					height = h;
				}

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container
						.getLayoutParams();
				if (params == null) {
					params = new RelativeLayout.LayoutParams(width, height);
					container.setLayoutParams(params);
				} else {
					params.width = width;
					params.height = height;
				}
				params.leftMargin = p.x * flowCanvas.getGridWidth();
				params.topMargin = (int) (p.y * flowCanvas.getGridHeight() + mtop + paddingTop);
				params.bottomMargin += mbottom;
				container.setGravity(Gravity.CENTER);

				addView(container);
			}
		}
	}

	/**
	 * Width is the exact size when one is given, otherwise the screen width. Height is the exact
	 * size, otherwise the canvas's used row count times the grid height, with both paddings added
	 * to the measured height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int width = 0;
		switch (widthMode) {
		case MeasureSpec.EXACTLY: // exactly size eg:match_parent
			width = widthSize;
			break;
		case MeasureSpec.AT_MOST: // wrap_content
		case MeasureSpec.UNSPECIFIED:// unspecify
			width = (int) UIUtils.getScreenWidth(mContext);
			break;
		}

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int height = 0;
		switch (heightMode) {
		case MeasureSpec.EXACTLY: // exactly size eg:match_parent
			height = heightSize;
			break;
		case MeasureSpec.AT_MOST: // wrap_content
		case MeasureSpec.UNSPECIFIED:// unspecify
			int gridH = flowCanvas.getGridHeight();
			int maxRow = flowCanvas.getRow(); //取可变区域最大的行数
			height = maxRow * gridH;
			break;
		}

		paddingTop = getPaddingTop();

		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, (int)(height + getPaddingBottom() + paddingTop));
	}

	/**
	 * 删除不需要concat的点
	 */
	protected void removeInvalidWidgets(){
		// Visits rows in the map's iteration order. It drops rows with fewer than two widgets and
		// rows where a widget after the first has a non-positive initial width. It also drops any
		// row visited later that falls inside the vertical span computed for an earlier row.
		Iterator<Map.Entry<Integer, LinkedList<TmsFlowBaseWidget>>> iterator = rowWidgets
				.entrySet().iterator();
		HashSet<Integer> skipRows = new HashSet<Integer>();

		while (iterator.hasNext()) {
			Map.Entry<Integer, LinkedList<TmsFlowBaseWidget>> entry = iterator
					.next();
			if (skipRows.contains(entry.getKey())) {
				iterator.remove();
				continue;
			}
			LinkedList<TmsFlowBaseWidget> widgetList = entry.getValue();
			if (widgetList.size() <= 1) {
				iterator.remove();
				skipRows.add(entry.getKey());
				continue;
			}

			int firstMarginTop = -1;
			int firstHeight = -1;
			int marginTop = -1;
			int height = -1;

			boolean remove = false;
			for (TmsFlowBaseWidget widget : widgetList) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) widget.getLayoutParams();
				marginTop = params.topMargin;
				height = params.height;
				// 记录第一个widget的位置
				if(firstMarginTop == -1 && firstHeight == -1){
					firstHeight = height;
					firstMarginTop = marginTop;
					continue;
				}
				if(widget.getInitialWidth() <= 0){
					remove = true;
					break;
				}
			}

			// The span comes from the last widget examined, using integer division by the grid
			// height. For example, topMargin 150 and height 288 on a 144 px grid mark rows 1 and 2
			// as skipped.
			int startRow = marginTop / flowCanvas.getGridHeight();
			int endRow = startRow + height / flowCanvas.getGridHeight();
			for (int i = startRow; i < endRow; i++) {
				skipRows.add(i);
			}

			if(remove){
				iterator.remove();
			}
		}
	}

	@Override
	public String getType() {
		return "0";
	}



}
