/*
 * Draws a scanning overlay: a scan box framed by four corner marks and by side and bottom masks,
 * with a scan line sweeping through it. The constructor inflates the children, and onFinishInflate
 * looks them up and sizes the masks from the screen width; every layout then restarts the scan
 * line's looping animation for the current mode. startModeChangeAnimation moves between NORMAL and
 * AR by animating the scan-area height and the mask sizes. The mode and the running animator are
 * shared with onLayout, so the line stays hidden until the switch ends. setModeTitle shows a title
 * as text or a remote image, using JSON given earlier to setTitleConfig, and taps on it are
 * tracked and forwarded to an ITitleClickListener.
 */
package com.taobao.trip.scancode.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.scancode.R;
import com.taobao.trip.scancode.helper.CommonHelper;
import com.taobao.trip.scancode.ui.bean.TitleConfigBean;
import com.taobao.trip.scancode.ui.widget.ScanModeView;
import com.taobao.trip.scancode.ui.widget.ScanModeView.SCANMODE;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.uikit.image.ZenvelixImageView;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**淘宝view finder view
 * */
public class ViewfinderTaobaoView extends RelativeLayout{
    private Context context;
    private ImageView scanLineView;

    /**
     * Length of the mode-switch animation in milliseconds.
     */
    private int animationDuration = 300;
    /**
     * Set in onFinishInflate and scaled from full width down to zero, or back, by the mode
     * animation.
     */
    private int sideWidth;//遮罩宽度
    private int bottomMaskHeight;
    private int normalHeight;//正常模式下的高度，宽度是动态计算的
    private View leftMask;
    private View rightMask;
    private View bottomMask;
    private View scanAreaView;//镂空view

    /**
     * Mode the view is in or is switching to. startModeChangeAnimation sets it before animating,
     * and onLayout reads it to pick the scan-line animation.
     */
    private ScanModeView.SCANMODE scanMode= ScanModeView.SCANMODE.NORMAL;
    private View frameContainer;
    private View cornerTopLeft,cornerTopRight,cornerBottomLeft,cornerBottomRight;
    /**
     * Each is built on the first layout in its mode and reused for every later restart.
     */
    private Animation normalScanAnimation,arScanAnimation;
    /**
     * Latest mode-switch animator; onLayout skips restarting the scan line while it is running.
     */
    private ValueAnimator modeAnimator;//动画
    public interface ITitleClickListener{
        /**
         * 点击回调
         * @param url 默认或者文案对应的url
         */
        void onTitleClick(String url);
    }

    /**
     * Filled by setTitleConfig; null makes setModeTitle fall back to the default title text for
     * that mode.
     */
    private TitleConfigBean qrTitleConfig;
    private TitleConfigBean arTitleConfig;

    private TextView titleTextView;
    private ZenvelixImageView titleImageView;
    private ITitleClickListener titleClickListener;
    public ViewfinderTaobaoView(Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflates the children straight into this layout, so findViewById works right afterwards,
        // as for the scan line here.
        LayoutInflater.from(context).inflate(R.layout.taobao_normal_scanview, this, true);
        this.context = context;
        scanLineView=findViewById(R.id.scan_line);
        // An empty listener makes this bar clickable, so taps on it are consumed instead of
        // passing to views beneath.
        findViewById(R.id.cv_swiper_bar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    @Override
    protected void onDetachedFromWindow() {
        // Stops the endlessly repeating scan line and hides it when the view leaves the window; a
        // later layout pass starts it again.
        if(scanLineView!=null){
            scanLineView.clearAnimation();
            scanLineView.setVisibility(View.INVISIBLE);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the constructor has inflated the children, so the lookups below find them.
        // The animation and title methods use these fields, so they can only work after this has
        // run.
        titleTextView =  findViewById(R.id.title_text);
        titleImageView = findViewById(R.id.title_icon);
        leftMask=findViewById(R.id.finder_mask_left);
        rightMask =findViewById(R.id.finder_mask_right);
        bottomMask=findViewById(R.id.finder_bottom_mask);
        frameContainer =findViewById(R.id.finder_result_view);
        cornerTopLeft =findViewById(R.id.corner_top_left);
        cornerTopRight =findViewById(R.id.corner_top_right);

        cornerBottomLeft =findViewById(R.id.corner_bottom_left);

        cornerBottomRight =findViewById(R.id.corner_bottom_right);

        scanAreaView=findViewById(R.id.finder_focus_scan_area);

        final int wndSize=getContext().getResources().getDisplayMetrics().widthPixels;
        float frameSize=getContext().getResources().getDimension(R.dimen.scan_box_size);
        // Each side mask covers half of the width left over by the square scan box. For example, a
        // 1080 px wide screen with a 720 px box gives 180 px per side.
        sideWidth=(int)((wndSize-frameSize)/2.0f);
        LayoutParams leftParam = new LayoutParams(sideWidth,LayoutParams.MATCH_PARENT);
        leftMask.setLayoutParams(leftParam);
        // The rule is added to the same params object that was just set on the view, so it still
        // applies at the next layout.
        leftParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        LayoutParams rightParam = new LayoutParams(sideWidth,LayoutParams.MATCH_PARENT);
        rightParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightMask.setLayoutParams(rightParam);
        normalHeight = (int) getContext().getResources().getDimension(R.dimen.scan_box_size);
        bottomMaskHeight=(int)getContext().getResources().getDimension(R.dimen.scan_bottom_mask_height);
    }



    /**
     * Every layout pass makes the scan line visible and restarts its animation, except while the
     * mode animator is running, so the line that startModeChangeAnimation hid stays hidden until
     * the layout that follows the end of the mode animation.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(modeAnimator!=null&&modeAnimator.isRunning()){
            return;
        }
        SCANMODE mode=scanMode;
        scanLineView.setVisibility(View.VISIBLE);
        // Only NORMAL and AR get a sweep; in any other mode the line is made visible but stays
        // still.
        if(mode==SCANMODE.NORMAL) {
            if(normalScanAnimation ==null) {
                // The line sweeps from one box height above its laid-out position to one box
                // height below, over 2 seconds, repeating without end. With a 720 px box it moves
                // from -720 to +720 px.
                normalScanAnimation =new TranslateAnimation(0, 0, -getContext().getResources().getDimension(R.dimen.scan_box_size), getContext().getResources().getDimension(R.dimen.scan_box_size));
                normalScanAnimation.setDuration(2000);
                normalScanAnimation.setFillAfter(true);
                normalScanAnimation.setRepeatCount(Animation.INFINITE);
                normalScanAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                scanLineView.startAnimation(normalScanAnimation);
            }else{
                scanLineView.startAnimation(normalScanAnimation);
            }
        }else if(mode==SCANMODE.AR){
            if(arScanAnimation ==null) {
                // In AR mode the sweep spans the AR scan height from CommonHelper instead of the
                // box size.
                arScanAnimation =new TranslateAnimation(0, 0, -CommonHelper.getArScanHeight(this.getContext()), CommonHelper.getArScanHeight(this.getContext()));
                arScanAnimation.setDuration(2000);
                arScanAnimation.setFillAfter(true);
                arScanAnimation.setRepeatCount(Animation.INFINITE);
                arScanAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                scanLineView.startAnimation(arScanAnimation);
            }else{
                scanLineView.startAnimation(arScanAnimation);
            }
        }
    }

    public void setModeTitle(String weexMode){
        // Only the exact string "arCode" selects AR; any other value, including null, selects
        // NORMAL.
        if(TextUtils.equals("arCode", weexMode)){
            setModeTitle(SCANMODE.AR);
        }else{
            setModeTitle(SCANMODE.NORMAL);
        }

    }


    public void setTitleClickListener(ITitleClickListener iClickListener){
        this.titleClickListener=iClickListener;
    }

    public void setTitleConfig(String config){
        try {
            // An empty string or the literal text "null" leaves the configs parsed earlier
            // untouched.
            if(TextUtils.isEmpty(config)||TextUtils.equals(config,"null")){
                return;
            }
            JSONObject titleMap= JSON.parseObject(config);
            // Each tip is a JSON string nested under its key. A missing key keeps the earlier
            // config for that mode, and a parse failure on qrTip skips arTip because both share
            // one try block.
            String qrStr= titleMap.getString("qrTip");
            if(qrStr!=null){
                qrTitleConfig=JSON.parseObject(qrStr,TitleConfigBean.class);
            }
            String arStr= titleMap.getString("arTip");
            if(arStr!=null){
                arTitleConfig=JSON.parseObject(arStr,TitleConfigBean.class);
            }
        }catch (Exception e){
            UniApi.getLogger().e("ViewfinderTaobaoView",e.getMessage());
        }
    }


    /**
     * 开启模式切换动画
     */
    public void startModeChangeAnimation(final ScanModeView.SCANMODE mode){
        // scanMode changes before the animation starts, so the layout requested at its end starts
        // the scan line for the new mode.
        scanMode=mode;
        if(scanLineView!=null){
            // The line stays hidden for the whole switch, because onLayout does not bring it back
            // while the animator runs.
            scanLineView.clearAnimation();
            scanLineView.setVisibility(View.INVISIBLE);
        }
        int maxHeight=CommonHelper.getArScanHeight(this.getContext());
        // Switching to NORMAL shows the corners at once and shrinks the scan area from the AR
        // height to the box height. Switching to AR grows it the other way and hides the corners
        // only when the animation ends. Any other mode returns here with the line hidden and
        // scanMode already changed.
        if(mode==SCANMODE.NORMAL){
            cornerTopLeft.setVisibility(View.VISIBLE);
            cornerTopRight.setVisibility(View.VISIBLE);
            cornerBottomLeft.setVisibility(View.VISIBLE);
            cornerBottomRight.setVisibility(View.VISIBLE);
            modeAnimator = ValueAnimator.ofInt(maxHeight,normalHeight);
        }else if(mode==SCANMODE.AR){
            modeAnimator = ValueAnimator.ofInt(normalHeight,maxHeight);
        }else{
            return;
        }
        modeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animationProgress = (Integer) animation.getAnimatedValue();
                float fraction=animation.getAnimatedFraction();
                scanAreaView.getLayoutParams().height=animationProgress;
                // The animated fraction runs from 0 to 1. For AR it is inverted so the masks
                // shrink to nothing, while for NORMAL they grow back to full size. For example,
                // with sideWidth 180 and a raw fraction of 0.25, AR gives 180 × 0.75 = 135 px per
                // side and NORMAL gives 45 px.
                if(mode ==SCANMODE.AR){
                    //normal-->ar
                    fraction=1.0f-fraction;
                }
                leftMask.getLayoutParams().width=(int)(sideWidth*fraction);
                rightMask.getLayoutParams().width=(int)(sideWidth*fraction);
                bottomMask.getLayoutParams().height=(int)(bottomMaskHeight*fraction);
                // The params were changed in place, so a layout request is needed for the new
                // sizes to take effect.
                frameContainer.requestLayout();
            }
        });
        modeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The layout this schedules runs after the animator has stopped, so onLayout
                // passes its check and restarts the scan line for the new mode.
                requestLayout();

                if(mode ==SCANMODE.AR){
                    cornerTopLeft.setVisibility(View.INVISIBLE);
                    cornerTopRight.setVisibility(View.INVISIBLE);
                    cornerBottomLeft.setVisibility(View.INVISIBLE);
                    cornerBottomRight.setVisibility(View.INVISIBLE);
                }else{
                    cornerTopLeft.setVisibility(View.VISIBLE);
                    cornerTopRight.setVisibility(View.VISIBLE);
                    cornerBottomLeft.setVisibility(View.VISIBLE);
                    cornerBottomRight.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Linear timing changes the mask sizes and the scan-area height at a steady rate over the
        // 300 ms default duration.
        modeAnimator.setInterpolator(new LinearInterpolator());
        modeAnimator.setDuration(animationDuration);
        modeAnimator.start();
    }

    public void setModeTitle(final ScanModeView.SCANMODE mode){
        // NORMAL uses the QR config, and every other mode uses the AR config.
        final TitleConfigBean configBean=mode==SCANMODE.NORMAL?qrTitleConfig:arTitleConfig;
        if(configBean==null){
            titleImageView.setVisibility(GONE);
            titleTextView.setVisibility(VISIBLE);
            // Without a config, only NORMAL and AR get a default text; any other mode keeps the
            // text that was already there.
            if(mode== SCANMODE.NORMAL){
                titleTextView.setText(this.context.getResources().getString(R.string.scan_default_qr_title));
            }else if(mode==SCANMODE.AR){
                titleTextView.setText(this.context.getResources().getString(R.string.scan_default_ar_title));
            }
        }else{
            final String url=configBean.getUrl();
            View.OnClickListener clickListener= new OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The click is tracked with the mode's type and the target url, and then the
                    // url is passed to the listener if one is set.
                    Map<String,String> trackMap=new HashMap<String,String>();
                    if(mode==SCANMODE.NORMAL){
                        trackMap.put("type","qr");
                    }else if(mode==SCANMODE.AR){
                        trackMap.put("type","ar");
                    }
                    trackMap.put("jumpurl",url);
                    UniApi.getTracker().uploadClickProps(v,"TitleClick",trackMap,"181.8947326.Scan.Title");
                    if(titleClickListener!=null){
                        titleClickListener.onTitleClick(url);
                    }
                }
            };
            // A picture URL takes priority over text: the image is shown and the text hidden;
            // otherwise the configured text is shown.
            if(!TextUtils.isEmpty(configBean.getPicUrl())){
                titleImageView.setVisibility(VISIBLE);
                titleTextView.setVisibility(GONE);
                // The cast requires the image's parent in the inflated layout to be a
                // LinearLayout.
                LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) titleImageView.getLayoutParams();
                // Sizes are given in dp; a height or width of zero or less falls back to 32 or 270
                // before conversion to pixels.
                int  height=configBean.getHeight()>0?configBean.getHeight():32;
                int width=configBean.getWidth()>0?configBean.getWidth():270;
                layoutParams.height= UiUtils.dip2px(context,height);
                layoutParams.width= UiUtils.dip2px(context,width);
                titleImageView.setLayoutParams(layoutParams);
                titleImageView.setImageUrl(configBean.getPicUrl());
                titleImageView.setOnClickListener(clickListener);
            }else{
                titleImageView.setVisibility(GONE);
                titleTextView.setVisibility(VISIBLE);
                titleTextView.setText(configBean.getText());
                titleTextView.setOnClickListener(clickListener);
            }
        }

    }

}
