/*
 * A centered popup overlay. The constructor inflates a layout into this RelativeLayout and caches
 * its mask, shadow, title, content and bottom views. Callers then fill in the title, content and
 * bottom areas and call showMaskInfo to animate the overlay in or out. The mIsShowMask flag drops
 * repeated calls and is checked again when the hide animation ends, so a show request made during
 * the fade-out keeps the control visible.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.taobao.trip.commonui.util.UIUtils;

/**
 * 中间弹出层，此层支持title自定义,支持底部View自定义
 *
 */
public class TripMaskInfoControl extends RelativeLayout{
	/**
	 * Callback fired when the 300 ms fade-in of the content finishes.
	 */
	public static interface OnMaskShowOkListener{
		public void onShowOk();
	}
	private View maskView;
	private View content;
	private FrameLayout titleContainer;
	private TextView titleView;
	private FrameLayout contentContainer;
	private FrameLayout bottomContainer;
	private View maskShadow;
	OnMaskShowOkListener mShowListener = null;
	/**
	 * Last requested visibility, read by showMaskInfo and by the end of the hide animation.
	 */
	boolean mIsShowMask = false;
	/**
	 * Copied onto the text view made by setContent(String), so taps on that text act like taps on
	 * the control.
	 */
	View.OnClickListener mListener = null;
	/**
	 * Set on the first state change so the content size and margins are computed only once.
	 */
	boolean mAdjustInit = false;
	private Context context;
  
    public TripMaskInfoControl(Context context) {  
        this(context, null);  
    }
    public View getContent(){
    	return content;
    }
    
    public void setBottomView(View view){
    	bottomContainer.removeAllViews();
    	bottomContainer.addView(view);
    }
     
    /**
     * The new text view takes the current mListener; a listener set later is not applied to text
     * already shown.
     */
    public void setContent(String content){
    	View view = LayoutInflater.from(context).inflate(R.layout.homepage_mask_default_content, null);
    	TextView contentTV = view.findViewById(R.id.homepage_mask_default_content);
    	contentTV.setText(content);
    	if (mListener!=null) {
    		contentTV.setOnClickListener(mListener);
		}
    	contentContainer.removeAllViews();
    	contentContainer.addView(view);
    }

    public void setInfo(String title, String content){
    	setTitle(title);
    	setContent(content);
    }
    
    @Override
    public void setOnClickListener(View.OnClickListener listener){
    	super.setOnClickListener(listener);
    	// The constructor also calls this, so mListener starts as the listener that hides the
    	// mask.
    	mListener = listener;
    }
    
    public void setOnMaskShowOkListener(OnMaskShowOkListener last){
    	mShowListener = last;
    }
    
    public void setTitle(String title){
    	// After setTitle(View) has run, titleView is null and this does nothing.
    	if (titleView!=null) {
			titleView.setText(title);
		}
    }
    
    public void setTitle(View view){
    	// Cleared so setTitle(String) stops writing to a text view that is no longer shown.
    	titleView = null;
    	titleContainer.removeAllViews();
    	FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    	titleContainer.addView(view, layoutParams);
    }
    
    public void setContent(View view){
    	contentContainer.removeAllViews();
    	contentContainer.addView(view);
    }
    
    public void showMaskInfo(boolean flag){
    	// A call with the current state returns without restarting any animation.
    	if (mIsShowMask==flag) {
			return;
		}
    	mIsShowMask = flag;
    	if (!mAdjustInit) {
    		mAdjustInit = true;
    		// For example, a screen 1920 px high gives content 1344 px tall with a top margin of
    		// 5760/35 = 164 px after integer division. The other margins are fixed at 30 px.
    		int height = (int) UIUtils.getScreenHeight(context);
        	int w = RelativeLayout.LayoutParams.MATCH_PARENT;
        	int h = height*7/10;
        	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        	int left = 30;
        	int top = height*3/35;
        	int right = 30;
        	int bottom = 30;
        	layoutParams.setMargins(left, top, right, bottom);
        	content.setLayoutParams(layoutParams);
		}
    	
    	if (flag) {
    		// Made visible before the animations start so they can be seen.
    		setVisibility(View.VISIBLE);
    		maskView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.container_in));
    		maskShadow.startAnimation(AnimationUtils.loadAnimation(context, R.anim.container_in));
            AlphaAnimation animation = new AlphaAnimation(0, 1);  
            animation.setDuration(300);  
            animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if (mShowListener!=null) {
						mShowListener.onShowOk();
					}
				}
			});
            content.startAnimation(animation);
		}else{
			// The fade-out runs on the whole control, and its duration is forced to 500 ms
			// whatever the resource sets.
			Animation animationIn = AnimationUtils.loadAnimation(context, R.anim.container_out);
			animationIn.setDuration(500);
			animationIn.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// showMaskInfo(true) may have run during the fade-out; in that case the
					// control stays visible.
					if (!mIsShowMask) {
						setVisibility(View.INVISIBLE);
					}
				}
			});
			startAnimation(animationIn);
			
		}
    	
    }

    public TripMaskInfoControl(Context context, AttributeSet attrs) {  
        this(context, attrs, 0);  
    } 
    
    public TripMaskInfoControl(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle); 
        LayoutInflater.from(context).inflate(R.layout.homepage_mask_default_layout,  
                this);
        maskView = findViewById(R.id.homepage_mask_view);
        content = (View) findViewById(R.id.homepage_mask_content);
        titleContainer = findViewById(R.id.homepage_mask_title_container);
        titleView = findViewById(R.id.homepage_mask_title);
        contentContainer = findViewById(R.id.homepage_mask_content_container);
        bottomContainer = findViewById(R.id.homepage_mask_bottom_container);
        maskShadow = findViewById(R.id.homepage_mask_shadow);
        // By default, a click on the control hides the overlay.
        setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMaskInfo(false);
			}
		});
        // Kept for the later inflation in setContent(String) and the animation loading in
        // showMaskInfo.
        this.context = context;
    }  
 
}
