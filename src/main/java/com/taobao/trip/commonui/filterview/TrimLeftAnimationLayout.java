/*
 * Lays out children in a single horizontal row inside a RelativeLayout by giving each one a left
 * margin, with a 5dp gap after every child. pushView places a new view at the offset that follows
 * all current children, and popupView removes one child and animates each later child leftwards
 * over 200 ms to close the gap. Both methods take widths from each child's LayoutParams width
 * rather than its measured size.
 */
package com.taobao.trip.commonui.filterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.taobao.trip.commonui.util.UIUtils;

public class TrimLeftAnimationLayout extends RelativeLayout{

	
	public TrimLeftAnimationLayout(Context context) {
		super(context);
	}
	
	public TrimLeftAnimationLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	
	/**
	 * Looks up the child's index; a view that is not a child yields -1, which the index overload
	 * ignores.
	 */
	public void popupView(View view) {
		this.popupView(this.indexOfChild(view));
	}
	
	/**
	 * The margin is the sum of every current child's params width plus 5dp each, whatever index is
	 * passed; e.g. two children of width 100 px with a 5dp gap of 10 px give a margin of 220.
	 */
	public void pushView(int index,View view){
		//push时当下 偏移位置和间距
		int childCount = this.getChildCount();
		// With no children the view is added with its params untouched, so it keeps whatever
		// margin it already has.
		if(childCount > 0){
			View lastView = this.getChildAt(childCount-1);
			RelativeLayout.LayoutParams lastParam = (LayoutParams) lastView.getLayoutParams();
			int offset = 0;
			for(int i=0;i<this.getChildCount();i++){
				View v = this.getChildAt(i);
				RelativeLayout.LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
				int moveLeft = layoutParams.leftMargin;
				v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				offset = offset+layoutParams.width+UIUtils.dip2px(getContext(),5f);
			}
			RelativeLayout.LayoutParams pushViewParam = (LayoutParams) view.getLayoutParams();
			// A view without params gets wrap-content params so the margin can still be set.
			if(pushViewParam == null){
				pushViewParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			pushViewParam.leftMargin = offset;
			view.setLayoutParams(pushViewParam);
		}
		this.addView(view,index);
	}
	
	
	
	public void popupView(int index) {
		// Out-of-range indexes, including -1 from an unknown view, are ignored.
		if (index < 0 || index >= this.getChildCount()) {
			return;
		}
		View popupView = this.getChildAt(index);
		this.removeView(popupView);
		int offset = 0;
		// Walks the remaining children in index order; the running offset advances by each child's
		// params width plus 5dp whether or not that child moves.
		for (int i = 0; i < this.getChildCount(); i++) {
			final View v = this.getChildAt(i);
			RelativeLayout.LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
			final int move = offset;
			// Children before the removed one already sit at their offset, so no animation starts
			// for them.
			if (offset != layoutParams.leftMargin) {
				// 需要移动
				final int moveLeft = layoutParams.leftMargin;
				final int distance = moveLeft - move;
				// slides the left margin from its current value towards the new offset
				Animation animation = new Animation() {
					@Override
					protected void applyTransformation(float interpolatedTime,
							Transformation t) {
						RelativeLayout.LayoutParams params = (LayoutParams) v.getLayoutParams();
						// e.g. a margin of 220 moving to 110 gives a distance of 110, so at
						// interpolatedTime 0.5 the margin is 165.
						params.leftMargin = (int) (moveLeft - distance * interpolatedTime);
						v.setLayoutParams(params);
					}
				};
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						RelativeLayout.LayoutParams params = (LayoutParams) v.getLayoutParams();
						// Sets the exact target at the end, so the int cast during the frames
						// leaves no stray pixel.
						params.leftMargin = move;
						v.setLayoutParams(params);
					}
				});
				animation.setDuration(200);
				v.startAnimation(animation);
			}
			offset = offset+layoutParams.width+UIUtils.dip2px(getContext(),5f);
		}
	}
}
