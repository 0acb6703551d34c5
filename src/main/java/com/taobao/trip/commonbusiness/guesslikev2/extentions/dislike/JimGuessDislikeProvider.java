/*
 * Shows a dislike overlay on top of a card's root view. init stores the engine and page tracking
 * values, then registers a DXFOptionEventHandler on the engine under a fixed event id, with the
 * handler linked back to this provider. Later, showFloatingView places one lazily created
 * JimGuessDislikeView over the given root and passes it those stored values, so init must run
 * first.
 */
package com.taobao.trip.commonbusiness.guesslikev2.extentions.dislike;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.DXCRootView;

public class JimGuessDislikeProvider {

	private JimGuessDislikeView mFloatingView;
	private ContainerEngine containerEngine;
	private String mPageName;
	private String mSpmAb;

	public void init(ContainerEngine containerEngine, String pageName, String spamAb) {
		this.containerEngine = containerEngine;
		DXFOptionEventHandler eventHandler = new DXFOptionEventHandler();
		eventHandler.setProvider(this);
		this.containerEngine.registerEventHandler(4837484560135516902L, eventHandler);
		this.mPageName = pageName;
		this.mSpmAb = spamAb;
	}

	/**
	 *
	 * @param idOfRemove 删除的id
	 * @param jumpInfo 跳转信息
	 * @param DXCModelId 删除哪一个model
	 */
	public void showFloatingView(String idOfRemove, JSONObject jumpInfo, String DXCModelId,  View root) {

		if(root == null){
			return;
		}

		// Roots of any other type are ignored, because the overlay is added through
		// DXCRootView.addView.
		if(root instanceof DXCRootView){
			Context context = root.getContext();

			if(mFloatingView == null){
				mFloatingView = new JimGuessDislikeView(context);
			}
			mFloatingView.setContainerEngine(containerEngine);

			// A reused overlay may still be attached to an earlier root, and a view can have only
			// one parent, so it must be detached before addView.
			if(mFloatingView.getParent() != null) {
				ViewParent parent2 = mFloatingView.getParent();
				mFloatingView.setVisibility(View.GONE);
				((ViewGroup) parent2).removeView(mFloatingView);
			}

			mFloatingView.setPageNameAndSpmAb(mPageName, mSpmAb);
			// Sized to the root's current laid-out size, so a root that has not been laid out yet
			// gives 0 by 0.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(root.getWidth(), root.getHeight());
			((DXCRootView) root).addView(mFloatingView, layoutParams);
			mFloatingView.show(idOfRemove, jumpInfo, DXCModelId);
		}

	}

}
