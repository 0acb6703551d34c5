/*
 * A bottom tab bar item with an icon, a label and two badge views, which switches between a
 * selected and an unselected look. The constructors call init, which inflates the item layout and
 * caches its child views. Callers then set colours, labels, icons and optional
 * ConfigIconItem/BadgePointItem components, and call initialise to apply them. After that, select
 * and unSelect flip the shared isSelected flag, forward the change to the components and restyle
 * the label. Each state either shows a remote Lottie animation for that state or the static icon,
 * and selecting with no Lottie gives the icon a scale bounce. The asynchronous Lottie callbacks
 * read isSelected when they finish.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.tabbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zenvelix.commonui.widget.ZenvelixLottieView;
import com.zenvelix.commonui.widget.fliggylottie.ZenvelixLottieProvider;
import com.zenvelix.commonui.widget.fliggylottie.RequestCreator;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.BadgePointItem;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.ConfigIconItem;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import app.bridge.CounterLogger;
import app.bridge.PrefixedBuilderFactory;
import app.bridge.ConcatDebugLogger;

public class BottomTabBarTab extends FrameLayout {
	/**
	 * Tab height in dp. setTabWidth also subtracts it from the tab width to work out the
	 * horizontal padding used by the badge margins.
	 */
	private static final int PADDING_HEIGHT = 55;
	private static final String TAG = "BottomTabBarTab";
	/**
	 * A tension of 4 makes each keyframe of the select bounce overshoot noticeably before it
	 * settles.
	 */
	private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4);
	/**
	 * This field shadows View's own selected state; isSelected() returns it, and the posted Lottie
	 * callbacks compare against it to drop results that arrive after the state has changed.
	 */
	private boolean isSelected;
	private boolean mSelectedBold;
	protected int mBackgroundColor;
	protected int mSelectedColor;
	protected String mSelectedLabel;
	protected int mNormalColor;
	protected String mNormalLabel;
	protected Drawable mSelectedIcon;
	protected Drawable mNormalIcon;

	protected TextView mLabelView;
	protected ImageView mIconView;
	protected TextView mBadgePointView;
	protected TextView mMessageBadgePointView;
	protected ImageView mCustomIconView;
	private ZenvelixLottieView mLottieView;

	protected int mPosition;
	/**
	 * Remote Lottie URLs, one per state, set by setNetLottie and read by select/unSelect; an empty
	 * or null value means that state shows the static icon instead.
	 */
	private String mSelectedNetLottie;
	private String mNormalNetLottie;
	private ConfigIconItem mIconComponent;
	private BadgePointItem mBadgePointComponent;
	private BadgePointItem mMessageBadgePointComponent;

	/**
	 * Holds the current icon bounce so that the next select can cancel it before starting a new
	 * one.
	 */
	private AnimatorSet mAnimatorSet;

	/**
	 * Half of the amount by which the tab width exceeds PADDING_HEIGHT in px; it is added to both
	 * badges' left margins and stays 0 until setTabWidth runs.
	 */
	private int mPaddingWidth;

	public BottomTabBarTab(Context context) {
		this(context, null);
	}

	public BottomTabBarTab(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BottomTabBarTab(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BottomTabBarTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	/**
	 * Both callbacks are posted to the view, so the visibility changes happen on the UI thread.
	 * autoPlay true plays the animation from frame 0, while false parks it on its last frame
	 * (progress 1). If the load fails, the static icon is shown.
	 */
	private void loadNetLottie(String selectedNetLottie, final boolean autoPlay) {
		UniApi.getLogger().d(TAG, "loadNetLottieAndShow#ZenvelixLottieView load start");
		ZenvelixLottieProvider.get().load(selectedNetLottie).needCache( true).into(mLottieView, new RequestCreator.ZenvelixRequestCallback() {
			@Override
			public void onSuccess() {
				mLottieView.post(new Runnable() {
					@Override
					public void run() {
						// autoPlay loads belong to the selected state; skip if the state changed since.
						if (autoPlay != isSelected) {
							return;
						}
						mLottieView.setEnabled(true);
						showActiveView(mLottieView);
						// In the selected state the animation plays once from the start, because
						// init turned looping off; in the unselected state it is stopped and shown
						// finished.
						if (autoPlay) {
							mLottieView.setProgress(0f);
							mLottieView.playAnimation();
						} else {
							mLottieView.cancelAnimation();
							mLottieView.setProgress(1f);
						}
						UniApi.getLogger().d(TAG, "loadNetLottieAndShow#ZenvelixLottieView load success");
					}
				});
			}

			@Override
			public void onFail() {
				mLottieView.post(new Runnable() {
					@Override
					public void run() {
						showActiveView(mIconView);
						UniApi.getLogger().d(TAG, "loadNetLottieAndShow#ZenvelixLottieView load failed");
					}
				});

			}
		});
	}

	/**
	 * Only two views are switched: passing a ZenvelixLottieView shows the Lottie and hides the
	 * icon, and any other non-null view shows the icon and hides the Lottie. Passing null leaves
	 * both visibilities unchanged.
	 */
	private void showActiveView(View activeView) {
		if (activeView == null) {
			return;
		}
		if (activeView instanceof ZenvelixLottieView) {
			mIconView.setVisibility(GONE);
			mLottieView.setVisibility(VISIBLE);
		} else {
			mLottieView.setVisibility(GONE);
			mIconView.setVisibility(VISIBLE);
		}
	}

	public TextView getBadgePointView() {
		return mBadgePointView;
	}

	public ImageView getCustomIconView() {
		return mCustomIconView;
	}

	public ImageView getIconView() {
		return mIconView;
	}

	public TextView getLabelView() {
		return mLabelView;
	}

	@NonNull
	public TextView getMessageBadgePointView() {
		return mMessageBadgePointView;
	}

	public int getPosition() {
		return mPosition;
	}

	public int getSelectedColor() {
		return mSelectedColor;
	}

	/**
	 * Inflates tab_bar_item into this frame and caches its children; every other method depends on
	 * these fields being set, so the constructors must call this first. The layout params give
	 * full width, 55 dp height and bottom gravity. Looping is turned off so a Lottie animation
	 * plays once.
	 */
	void init() {
		LinearLayout.LayoutParams params = new LinearLayout
				.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(getContext(), PADDING_HEIGHT));
		params.gravity = Gravity.BOTTOM;
		this.setLayoutParams(params);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_bar_item, this, true);
		mLabelView = view.findViewById(R.id.tab_bar_item_label);
		mIconView = view.findViewById(R.id.tab_bar_item_icon);
		mBadgePointView = view.findViewById(R.id.tab_bar_item_badge_point);
		mMessageBadgePointView = view.findViewById(R.id.tab_bar_item_badge_message);
		mCustomIconView = view.findViewById(R.id.tab_bar_item_custom_icon);
		mLottieView = view.findViewById(R.id.tab_bar_item_lottie_view);
		mLottieView.loop(false);
	}

	/**
	 * Applies the configured icons and label colours and syncs the components with the current
	 * state. It does not set the label text or load any Lottie. Subclasses that override it must
	 * call super.
	 */
	@CallSuper
	public void initialise() {
		// setup icon view
		setIconView();
		// setup label view
		mLabelView.setSelected(isSelected);
		// ColorStateList uses the first row that matches, so the empty default row must come last;
		// put first, it would match every state and the label would always use the normal colour.
		ColorStateList colorStateList = new ColorStateList(new int[][]
				{
						{android.R.attr.state_selected},
						{-android.R.attr.state_selected},
						// default
						new int[]{}
				}
				, new int[]{
				mSelectedColor,
				mNormalColor,
				mNormalColor
		}
		);
		mLabelView.setTextColor(colorStateList);
		if (isSelected) {
			if (mIconComponent != null) {
				mIconComponent.select();
			}
			if (mBadgePointComponent != null) {
				mBadgePointComponent.select();
			}
			if (mMessageBadgePointComponent != null) {
				mMessageBadgePointComponent.select();
			}
		} else {
			if (mIconComponent != null) {
				mIconComponent.unSelect();
			}
			if (mBadgePointComponent != null) {
				mBadgePointComponent.unSelect();
			}
			if (mMessageBadgePointComponent != null) {
				mMessageBadgePointComponent.unSelect();
			}
		}
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Sets the selected state, updates the components and label, and then either loads the
	 * selected Lottie or plays the icon bounce.
	 */
	public void select() {
		isSelected = true;
		if (mIconComponent != null) {
			mIconComponent.select();
		}
		if (mBadgePointComponent != null) {
			mBadgePointComponent.select();
		}
		// When a message badge component exists, the plain badge is hidden and the message badge
		// is shown, so only one badge is visible while the tab is selected.
		if (mMessageBadgePointComponent != null) {
			if (mBadgePointComponent != null) {
				mBadgePointComponent.hide();
			}
			mMessageBadgePointComponent.select();
			mMessageBadgePointComponent.show();
		}
		// set label view selected
		mLabelView.setTextColor(mSelectedColor);
		mLabelView.setText(mSelectedLabel);
		mLabelView.setTypeface(mSelectedBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

		// A selected-state Lottie URL takes priority, and the icon bounce is skipped entirely.
		if (!TextUtils.isEmpty(mSelectedNetLottie)) {
			loadNetLottie(mSelectedNetLottie, true);
		} else {
			this.mLottieView.cancelAnimation();
			showActiveView(mIconView);
			// The previous bounce is cancelled and any ViewPropertyAnimator on the icon is
			// stopped, so two animations never drive the same scale properties at once.
			if (mAnimatorSet != null) {
				mAnimatorSet.cancel();
			}
			mIconView.setScaleX(1f);
			mIconView.setScaleY(1f);
			mIconView.animate().cancel();
			mAnimatorSet = new AnimatorSet();
			// The scale goes 1 → 1.1 → 1 → 1.1 over 280 ms, with an overshoot at each step. The
			// listener below resets the scale to 1, so the icon does not stay enlarged at 1.1.
			ObjectAnimator animatorY = ObjectAnimator.ofFloat(mIconView, View.SCALE_Y, 1f, 1.1f, 1f, 1.1f);
			animatorY.setDuration(280L);
			animatorY.setInterpolator(OVERSHOOT_INTERPOLATOR);
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(mIconView, View.SCALE_X, 1f, 1.1f, 1f, 1.1f);
			animatorX.setDuration(280L);
			animatorX.setInterpolator(OVERSHOOT_INTERPOLATOR);
			mAnimatorSet.playTogether(animatorY, animatorX);
			// Cancelling an Animator fires onAnimationCancel and then onAnimationEnd, so both
			// paths restore the icon to its normal size.
			mAnimatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationCancel(Animator animation) {
					mIconView.setScaleX(1f);
					mIconView.setScaleY(1f);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					mIconView.setScaleX(1f);
					mIconView.setScaleY(1f);
				}
			});
			mAnimatorSet.start();
		}

		// This switches the StateListDrawable built in setIconView to its selected drawable.
		mIconView.setSelected(true);
		Logger logger = UniApi.getLogger();
		CounterLogger.logWithCounter(
				PrefixedBuilderFactory.newBuilder("select finish mPosition:"), mPosition, logger, TAG);
	}

	public void setAnchorStatus(Drawable anchorBackground, boolean highLight) {
		setIconView();
	}

	public void setBadgePointComponent(BadgePointItem badgePointComponent) {
		mBadgePointComponent = badgePointComponent;
	}

	public void setCustomIcon(Drawable drawable) {
		if (drawable != null) {
			mCustomIconView.setImageDrawable(drawable);
		}
	}

	public void setIconComponent(ConfigIconItem iconComponent) {
		mIconComponent = iconComponent;
	}

	/**
	 * Builds a state drawable from the two icons. The selected state falls back to the normal icon
	 * when no selected icon is set, and both the unselected state and the empty catch-all use the
	 * normal icon. If anything throws, the error is logged and the plain normal icon is shown.
	 */
	public void setIconView() {
		try {
			mIconView.setSelected(isSelected);
			StateListDrawable tabStateDrawable = new StateListDrawable();
			tabStateDrawable.addState(new int[]{android.R.attr.state_selected},
					mSelectedIcon == null ? mNormalIcon : mSelectedIcon);
			tabStateDrawable.addState(new int[]{-android.R.attr.state_selected},
					mNormalIcon);
			tabStateDrawable.addState(new int[]{},
					mNormalIcon);
			mIconView.setImageDrawable(tabStateDrawable);
		} catch (Exception e) {
			UniApi.getLogger().e("setIconView", e);
			mIconView.setImageDrawable(mNormalIcon);
		}
	}

	/**
	 * The item background color.
	 *
	 * @param color The desired color.
	 */
	public void setItemBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public void setMessageBadgePointComponent(BadgePointItem badgePointComponent) {
		mMessageBadgePointComponent = badgePointComponent;
	}

	/**
	 * Positions the message badge. Margins are given in dp and converted to px, and the left
	 * margin also gets mPaddingWidth, so setTabWidth must run first for the offset to apply. For
	 * example, 10 dp at density 2 is 20 px, plus a padding of 95 gives 115. isRight true sets LEFT
	 * gravity and false sets RIGHT. Inside a FrameLayout subclass, LayoutParams means
	 * FrameLayout.LayoutParams, and if the view's params are not of that type nothing changes.
	 */
	public void setMessagePointMargin(int leftMargin, int topMargin, boolean isRight) {
		ViewGroup.LayoutParams layoutParams = mMessageBadgePointView.getLayoutParams();

		if (layoutParams != null && layoutParams instanceof LayoutParams) {
			LayoutParams linearLayoutParams = (LayoutParams) layoutParams;
			linearLayoutParams.leftMargin = UIUtils.dip2px(getContext(), leftMargin) + mPaddingWidth;
			linearLayoutParams.topMargin = UIUtils.dip2px(getContext(), topMargin);
			if (isRight) {
				linearLayoutParams.gravity = Gravity.LEFT;
			} else {
				linearLayoutParams.gravity = Gravity.RIGHT;
			}
			mMessageBadgePointView.setLayoutParams(linearLayoutParams);
		}
	}

	/**
	 * WRAP_CONTENT is passed through unchanged; any other value, including MATCH_PARENT, is
	 * treated as dp and converted to px.
	 */
	public void setMessagePointSize(int width, int height) {
		ViewGroup.LayoutParams layoutParams = mMessageBadgePointView.getLayoutParams();

		if (layoutParams != null && layoutParams instanceof LayoutParams) {
			LayoutParams linearLayoutParams = (LayoutParams) layoutParams;
			if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
				linearLayoutParams.width = width;
			} else {
				linearLayoutParams.width = UIUtils.dip2px(getContext(), width);
			}

			if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				linearLayoutParams.height = height;
			} else {
				linearLayoutParams.height = UIUtils.dip2px(getContext(), height);
			}
			mMessageBadgePointView.setLayoutParams(linearLayoutParams);
		}
	}

	/**
	 * Stores the URL for the given state. A URL that is empty or does not start with "http" (which
	 * also accepts "https") clears that state's URL and, if it is the current state, shows the
	 * icon. A valid URL for the current state shows the Lottie view and loads it now; a valid URL
	 * for the other state is only stored until select or unSelect uses it.
	 */
	public void setNetLottie(String lottieUrl, boolean selected, final boolean autoPlay) {
		if (TextUtils.isEmpty(lottieUrl) || !lottieUrl.startsWith("http")) {
			if (selected) {
				mSelectedNetLottie = "";
			} else {
				mNormalNetLottie = "";
			}
			if (selected == isSelected()) {
				showActiveView(mIconView);
			}
			return;
		}

		if (selected) {
			mSelectedNetLottie = lottieUrl;
		} else {
			mNormalNetLottie = lottieUrl;
		}
		if (selected == isSelected()) {
			showActiveView(mLottieView);
			ConcatDebugLogger.logMessage(
					"setNetLottie#ZenvelixLottieView load start:",
					lottieUrl,
					UniApi.getLogger(),
					TAG);
			ZenvelixLottieProvider.get().load(lottieUrl).needCache( true).into(mLottieView, new RequestCreator.ZenvelixRequestCallback() {
				@Override
				public void onSuccess() {
					mLottieView.post(new Runnable() {
						@Override
						public void run() {
							showActiveView(mLottieView);
							mLottieView.setEnabled(true);
							if (autoPlay) {
								mLottieView.setProgress(0f);
								mLottieView.playAnimation();
							} else {
								mLottieView.cancelAnimation();
								mLottieView.setProgress(1f);
							}
							UniApi.getLogger().d(TAG, "setNetLottie#ZenvelixLottieView load success");
						}
					});
				}

				@Override
				public void onFail() {
					mLottieView.post(new Runnable() {
						@Override
						public void run() {
							showActiveView(mIconView);
							UniApi.getLogger().e(TAG, "setNetLottie#ZenvelixLottieView load failed");
						}
					});

				}
			});
			// The listener is removed before it is added, so repeated calls never register it
			// twice.
			mLottieView.removeAnimatorListener(mLottieViewAnimatorListenerAdapter);
			mLottieView.addAnimatorListener(mLottieViewAnimatorListenerAdapter);
		} else {
			UniApi.getLogger().d(TAG, "ZenvelixLottieView unselect");
		}
	}
	/**
	 * When the animation starts, this makes sure the Lottie view is the visible one; when it ends,
	 * the animation is stopped.
	 */
	private final AnimatorListenerAdapter mLottieViewAnimatorListenerAdapter = new AnimatorListenerAdapter() {

		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			mLottieView.cancelAnimation();
		}

		@Override
		public void onAnimationStart(Animator animation) {
			super.onAnimationStart(animation);
			showActiveView(mLottieView);
		}
	};

	/**
	 * Set color for the normal label.
	 *
	 * @param color The desired label color.
	 */
	public void setNormalColor(int color) {
		mNormalColor = color;
		mLabelView.setTextColor(color);
	}

	/**
	 * The drawable is only wrapped and stored; it reaches the icon view only when setIconView
	 * runs, either directly or through initialise or setAnchorStatus.
	 */
	public void setNormalIcon(Drawable normalIcon) {
		mNormalIcon = DrawableCompat.wrap(normalIcon);
	}

	/**
	 * The text is shown right away only while the tab is unselected; otherwise unSelect applies it
	 * later.
	 */
	public void setNormalLabel(String normalLabel) {
		mNormalLabel = normalLabel;
		if (!isSelected) {
			mLabelView.setText(normalLabel);
		}
	}

	public void setPointMargin(int leftMargin, int topMargin, boolean isRight) {
		ViewGroup.LayoutParams layoutParams = mBadgePointView.getLayoutParams();

		if (layoutParams != null && layoutParams instanceof LayoutParams) {
			LayoutParams linearLayoutParams = (LayoutParams) layoutParams;
			linearLayoutParams.leftMargin = UIUtils.dip2px(getContext(), leftMargin) + mPaddingWidth;
			linearLayoutParams.topMargin = UIUtils.dip2px(getContext(), topMargin);
			if (isRight) {
				linearLayoutParams.gravity = Gravity.LEFT;
			} else {
				linearLayoutParams.gravity = Gravity.RIGHT;
			}
			mBadgePointView.setLayoutParams(linearLayoutParams);
		}
	}

	public void setPointSize(int width, int height) {
		ViewGroup.LayoutParams layoutParams = mBadgePointView.getLayoutParams();

		if (layoutParams != null && layoutParams instanceof LayoutParams) {
			LayoutParams linearLayoutParams = (LayoutParams) layoutParams;
			if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
				linearLayoutParams.width = width;
			} else {
				linearLayoutParams.width = UIUtils.dip2px(getContext(), width);
			}

			if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				linearLayoutParams.height = height;
			} else {
				linearLayoutParams.height = UIUtils.dip2px(getContext(), height);
			}
			mBadgePointView.setLayoutParams(linearLayoutParams);
		}
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	/**
	 * Set color for the selected label.
	 *
	 * @param color The desired tab color.
	 */
	public void setSelectedColor(int color) {
		mSelectedColor = color;
	}

	public void setSelectedIcon(Drawable selectedIcon) {
		mSelectedIcon = DrawableCompat.wrap(selectedIcon);
	}

	/**
	 * The text is shown right away only while the tab is selected; otherwise select applies it
	 * later.
	 */
	public void setSelectedLabel(String selectedLabel) {
		mSelectedLabel = selectedLabel;
		if (isSelected) {
			mLabelView.setText(selectedLabel);
		}
	}

	public void setSelectedTextBold(boolean selectedTextBold) {
		mSelectedBold = selectedTextBold;
		if (isSelected) {
			mLabelView.setTypeface(selectedTextBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		}
	}

	/**
	 * Replaces the layout params with a fixed pixel width, keeping the 55 dp height and bottom
	 * gravity, and updates the badge offset.
	 */
	public void setTabWidth(int width) {
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(getContext(), PADDING_HEIGHT));
		// For example, a width of 300 px with 55 dp at density 2 (110 px) gives (300 − 110) / 2 =
		// 95. A width smaller than the height gives a negative offset.
		mPaddingWidth = (int) ((width - UIUtils.dip2px(getContext(), PADDING_HEIGHT)) / 2);

		linearLayoutParams.gravity = Gravity.BOTTOM;
		linearLayoutParams.width = width;
		this.setLayoutParams(linearLayoutParams);
	}

	/**
	 * Mirrors select. It stops any running Lottie and then shows the unselected-state Lottie
	 * parked on its last frame, or the static icon if there is none. The label gets the normal
	 * colour and text in a regular typeface.
	 */
	public void unSelect() {
		isSelected = false;
		if (mIconComponent != null) {
			mIconComponent.unSelect();
		}
		if (mBadgePointComponent != null) {
			mBadgePointComponent.unSelect();
		}
		if (mMessageBadgePointComponent != null) {
			mMessageBadgePointComponent.unSelect();
		}
		mLottieView.cancelAnimation();
		if (!TextUtils.isEmpty(mNormalNetLottie)) {
			loadNetLottie(mNormalNetLottie, false);
		} else {
			showActiveView(mIconView);
		}
		// set label view normal
		mLabelView.setTextColor(mNormalColor);
		mLabelView.setText(mNormalLabel);
		mLabelView.setTypeface(Typeface.DEFAULT);
		mIconView.setSelected(false);
		Logger logger = UniApi.getLogger();
		CounterLogger.logWithCounter(
				PrefixedBuilderFactory.newBuilder("unSelect finish mPosition:"), mPosition, logger, TAG);
	}
}
