/*
 * A drag-driven promotion screen. Its arguments supply three sets of title, subtitle and
 * description (normal, pull, finish) plus a finish link. Touches on the scroll view move the
 * parent layout by hand. While dragging, the figure image switches among four drawables based on
 * where the red packet and the figure sit after the scroll offset. The last stage shows the pull
 * texts and starts the figure's run animation. Releasing before that animation starts snaps the
 * layout back to offset 0. Releasing after it pins the layout at the recorded offset, stops touch
 * handling and plays the red packet pulse with the finish texts.
 */
package com.taobao.trip.commonui.widget.saleoffrandom;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.taobao.statistic.CT;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonui.R;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.jsbridge.plugin.DoServicePlugin;
import mivevan.android.uniapi.UniApi;

public class SaleOffRandomFragment extends TripBaseFragment implements
		View.OnTouchListener {
	private View rootView;
	private ImageView personImageView;
	private LinearLayout redpacketImageView;
	/**
	 * This turns true only when the run animation actually starts. From then on, moves no longer
	 * change the figure image, and a release settles the finish stage.
	 */
	private boolean isPersonRun = false;
	/**
	 * The parent's scroll offset at the moment the last stage was reached; a release after the run
	 * scrolls back to exactly this value.
	 */
	private int personRunScrollY = 0;
	private boolean isRedPacketScale = false;
	private RelativeLayout parenView;
	/**
	 * The raw pointer Y from the previous down or move event, so each move scrolls only by the
	 * change since that event.
	 */
	private int lastRedpacketY;
	private ImageView saleoffcrossImageView;
	private ImageView saleoffcrossTopImageView;
	private float screenHeight;
	private TextView seesaleoffinfoTextView;
	private String normalTitle;
	private String normalSubTitle;
	private String normalDescription;
	private String pullTitle;
	private String pullSubTitle;
	private String pullDescription;
	private String finishTitle;
	private String finishSubTitle;
	private String finishInfo;
	private String finishUrl;
	private String finishUrlTitle;
	private int personTwoY;
	private int personThreeY;
	private TextView saleoffTextTextView;
	private TextView saleoffsumTextView;
	private CenterTextView saleoffShowInfoTextView;
	private ImageView saleoffarrowImageView;
	private int scrollY = 0;
	private ScrollView scrollView;
	private String trackname;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_saleoff_random, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	/**
	 * onCreate runs before onCreateView and onViewCreated, so initView can read these texts. With
	 * no arguments they all stay null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			normalTitle = bundle.getString("normal_Title");
			normalSubTitle = bundle.getString("normal_SubTitle");
			normalDescription = bundle.getString("normal_Description");
			pullTitle = bundle.getString("pull_Title");
			pullSubTitle = bundle.getString("pull_SubTitle");
			pullDescription = bundle.getString("pull_Description");
			finishTitle = bundle.getString("finish_Title");
			finishSubTitle = bundle.getString("finish_SubTitle");
			// The two info lines are joined by a line break. Java string concatenation turns a
			// missing key into the text null.
			finishInfo = bundle.getString("finish_Info1") + "\n"
					+ bundle.getString("finish_Info2");
			finishUrlTitle = bundle.getString("finish_Url_Title");
			finishUrl = bundle.getString("finish_Url");
			trackname =  bundle.getString("trackname");
		}
	}

	// 初始化界面及数据
	private void initView() {
		screenHeight = UIUtils.getScreenHeight(StaticContext.getContext());
		// A clickable root consumes taps, so they do not reach views beneath the fragment.
		rootView.setClickable(true);
		saleoffcrossImageView = (ImageView) rootView
				.findViewById(R.id.saleoff_cross);
		// Both close icons only pop this fragment. The finish stage shows this lower one and hides
		// the top one.
		saleoffcrossImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popToBack();
			}
		});
		saleoffcrossTopImageView = (ImageView) rootView
				.findViewById(R.id.saleoff_cross_top);
		saleoffcrossTopImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popToBack();
			}
		});
		seesaleoffinfoTextView = rootView.findViewById(R.id.see_sale_off_info);
		seesaleoffinfoTextView.setText(finishUrlTitle);
		seesaleoffinfoTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		seesaleoffinfoTextView.getPaint().setAntiAlias(true);
		seesaleoffinfoTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The link navigates only when finishUrl parses to a page-scheme message: this
				// fragment is popped and the page is opened in its place. Any other URL makes the
				// tap do nothing.
				FusionMessage fusionMessage = DoServicePlugin
						.buildFusionMessage(finishUrl);
				if (fusionMessage != null
						&& FusionMessage.SCHEME.Page.equals(fusionMessage.getScheme())) {
					NavHelper.popToBack(getActivity());
					NavHelper.openPage(getActivity(),
							finishUrl, null);
				}
			}
		});
		personImageView = (ImageView) rootView
				.findViewById(R.id.saleoff_random_person_ImageView);
		redpacketImageView = (LinearLayout) rootView
				.findViewById(R.id.saleoff_random_redpacket_ImageView);
		parenView = (RelativeLayout) rootView
				.findViewById(R.id.saleoff_random_parent_View);
		saleoffShowInfoTextView = (CenterTextView) rootView
				.findViewById(R.id.saleoff_ShowInfoTextView);
		saleoffarrowImageView = (ImageView) rootView
				.findViewById(R.id.saleoff_arrowImageView);
		saleoffTextTextView = (TextView) rootView
				.findViewById(R.id.saleoff_TextTextView);
		saleoffTextTextView.setText(normalTitle);
		saleoffTextTextView.getPaint().setFakeBoldText(true);
		saleoffsumTextView = (TextView) rootView
				.findViewById(R.id.saleoff_SumTextTextView);
		saleoffsumTextView.setText(normalSubTitle);
		saleoffTextTextView.getPaint().setFakeBoldText(true);
		saleoffShowInfoTextView.setText(normalDescription);
		// The thresholds are 60% and 56% of the screen height; for example, a 2000 px screen gives
		// 1200 and 1120.
		personTwoY = (int) (screenHeight * 0.6);
		personThreeY = (int) (screenHeight * 0.56);

		scrollView = (ScrollView) rootView
				.findViewById(R.id.saleoff_scrollview);
		// The fragment handles the scroll view's touches, and onTouch always returns true. The
		// ScrollView therefore does not scroll on its own, and the parent layout is moved instead.
		scrollView.setOnTouchListener(this);
		// A click is tracked only when a trackname argument was given and is non-empty.
		if(!TextUtils.isEmpty(trackname)){
			UniApi.f().trackClick(null, null, CT.Button.toString() + "-" + trackname, null);
		}

	}

	// 小人的动画
	private void personImageViewRunAnim() {
		// The figure moves on the Y axis only, over 10 seconds, and is hidden when the animation
		// ends. isPersonRun is set from onAnimationStart rather than here.
		TranslateAnimation ImageViewAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF,
				-(personImageView.getHeight()));
		ImageViewAnimation.setDuration(10000);
		ImageViewAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isPersonRun = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				personImageView.setVisibility(View.INVISIBLE);
			}
		});
		// setAnimation attaches the animation to the view and start schedules it, so it begins on
		// the view's next draw.
		personImageView.setAnimation(ImageViewAnimation);
		ImageViewAnimation.start();
	}

	// 红包的缩放动画
	private void redpacketImageViewAnim() {
		// The flag makes this run once, so a later call cannot restart the pulse or reset the
		// texts.
		if (!isRedPacketScale) {
			isRedPacketScale = true;
			// Each axis goes 1.0 to 1.2 and back. The set's setDuration gives each animator 300
			// ms, and one repeat makes two pulses, about 600 ms in all.
			ValueAnimator redpacketImageViewAnimY = ObjectAnimator
					.ofFloat(redpacketImageView, "scaleY", 1.0F
							, 1.2F, 1.0F);
			redpacketImageViewAnimY.setRepeatCount(1);
			ValueAnimator redpacketImageViewAnimX = ObjectAnimator
					.ofFloat(redpacketImageView, "scaleX", 1.0F
							, 1.2F, 1.0F);
			redpacketImageViewAnimX.setRepeatCount(1);
			AnimatorSet redpacketImageViewAnimSet = new AnimatorSet();
			redpacketImageViewAnimSet.play(
					redpacketImageViewAnimY).with(redpacketImageViewAnimX);
			redpacketImageViewAnimSet.setDuration(300);
			redpacketImageViewAnimSet.start();
			saleoffTextTextView.setText(finishTitle);
			saleoffsumTextView.setText(finishSubTitle);
			saleoffShowInfoTextView.setText(finishInfo);
			saleoffcrossImageView.setVisibility(View.VISIBLE);
			seesaleoffinfoTextView.setVisibility(View.VISIBLE);
			saleoffcrossTopImageView.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because the parent scrolls under the finger, which
			// would shift coordinates relative to the view.
			lastRedpacketY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			if (!isPersonRun) {
				// Before the run stage, scrolling by minus the current offset returns the parent
				// to offset 0.
				scrollY = parenView.getScrollY();
				parenView.scrollBy(0, -scrollY);
			} else {
				scrollY = parenView.getScrollY();
				// Scrolling by the difference lands exactly on personRunScrollY; for example, an
				// offset of 450 with personRunScrollY 400 scrolls by -50. Removing the listener
				// keeps the layout fixed from then on.
				parenView.scrollBy(0, personRunScrollY - scrollY);
				scrollView.setOnTouchListener(null);
				redpacketImageViewAnim();
			}

			break;
		case MotionEvent.ACTION_MOVE:
			int thisY = (int) event.getRawY();
			// Example: a previous Y of 900 and a current Y of 880 give off -20, so the parent
			// scrolls by +20 and follows the finger.
			int off = thisY - lastRedpacketY;
			lastRedpacketY = thisY;
			parenView.scrollBy(0, -off);
			if (!isPersonRun) {
				// The measure is screenHeight minus the red packet's bottom shifted by the scroll
				// offset. With a 2000 px screen, a bottom of 1500 and an offset of 700 it is 1200,
				// which meets the first threshold and gives the first image.
				if (screenHeight
						- (redpacketImageView.getBottom() - parenView
								.getScrollY()) >= personTwoY) {
					personImageView
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.test_rainbow));
				} else if (screenHeight
						- (redpacketImageView.getBottom() - parenView
								.getScrollY()) < personTwoY
						&& screenHeight
								- (redpacketImageView.getBottom() - parenView
										.getScrollY()) >= personThreeY) {
					personImageView
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.test_rainbow_up));
				} else if (screenHeight
						- (redpacketImageView.getBottom() - parenView
								.getScrollY()) < personThreeY
						&& personImageView.getTop() - parenView.getScrollY() < -3) {
					personImageView.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.test_rainbow_jump));
				} else if (personImageView.getTop() - parenView.getScrollY() >= -3) {
					personImageView
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.test_rainbow_short));
					// Records the offset that a release will scroll back to, then shows the pull
					// texts and hides the arrow.
					personRunScrollY = parenView.getScrollY();
					saleoffTextTextView.setText(pullTitle);
					saleoffsumTextView.setText(pullSubTitle);
					saleoffShowInfoTextView.setText(pullDescription);
					saleoffarrowImageView.setVisibility(View.GONE);
					personImageViewRunAnim();
				}
			}
			break;
		default:
			break;
		}
		// Every event is consumed, so the ScrollView never handles it. Actions other than down, up
		// and move, such as cancel, do nothing and cause no snap-back.
		return true;
	}

}
