/*
 * Builds a pull-to-refresh header from an inflated layout holding a logo, an animated GIF, a
 * status text and a background image, and supplies it as the base pull view of the refresh layout.
 * The setClipHeight override takes the pulled height and picks the status text from three bands
 * bounded by triggerHeight and triggerHeight + releaseOffset. The onStateChanged override records
 * whether a refresh is running, and calls the long-pull listener when a refresh starts beyond both
 * bounds. Setting a listener turns long-pull mode on, which shows the background image in place of
 * the logo and GIF.
 */
package com.zenvelix.commonui.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixGifView;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonui.util.UIUtils;

public class ZenvelixLongPullHeader extends ZenvelixRefreshViewLayout.BasePullRefreshView {
    private ImageView slogoView;
    private ZenvelixGifView gifView;
    private LinearLayout refreshContainer;
    private TextView statusTextView;

    private String pullText;
    private String releaseText;
    private String loadingText;
    private String longPullText;
    private String refreshText;

    /**
     * Stays 0 until getTriggerHeight first computes it from the GIF and status-text heights;
     * setClipHeight and onStateChanged read the field directly, so until then their bands start at
     * 0.
     */
    private int triggerHeight;
    /**
     * -1 means no logo has been chosen; the constructor replaces any value of 0 or below with a
     * drawable picked by headerType.
     */
    private int logoResId = -1;

    private boolean longPullEnabled = false;
    private boolean refreshing = false;

    private OnLongPullListener longPullListener;
    private ZenvelixImageView refreshBgView;
    private RefreshHeaderType headerType = RefreshHeaderType.NORMAL;
    /**
     * Extra pulled height beyond triggerHeight needed to reach the long-pull band: 74dp converted
     * to pixels, for example 222 at density 3.
     */
    private int releaseOffset = UIUtils.dip2px(getActivity(), 74f);
    View refreshView;
    /**
     * For example, a 1080-pixel-wide screen gives 1080 / 750 * 600 = 864 pixels.
     */
    int headerHeight = (int)(UIUtils.getScreenWidth(getActivity())/750.0f*600);  // 头部高度按 750x600 比例计算

    public ZenvelixLongPullHeader(Context context) {
        super(context);
        pullText = getActivity().getResources().getString(R.string.refresh_swip_pull);
        releaseText = getActivity().getResources().getString(R.string.refresh_swip_release);
        loadingText = getActivity().getResources().getString(R.string.refresh_swip_loading);
        longPullText = getActivity().getResources().getString(R.string.refresh_swip_content);
        // Inflated without a parent, so it has no layout params until getPullRefreshView adds it
        // to a container; the layout listener below reads those params.
        refreshView = getActivity().getLayoutInflater().inflate(R.layout.refresh_layout, null);
        refreshContainer = (LinearLayout) refreshView
                .findViewById(R.id.refresh_container);
        slogoView = refreshView.findViewById(R.id.refresh_slogo);

        gifView = refreshView.findViewById(R.id.refresh_gif);
        gifView.setMovieResource(R.drawable.anim_common_loading);
        refreshBgView = refreshView.findViewById(R.id.refresh_bg_img);
        //生成特定高度图片尺寸
        final ViewTreeObserver observer = refreshBgView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback so the heights are forced only once; both the
                // background image and the whole inflated view get headerHeight.
                refreshBgView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                refreshBgView.getLayoutParams().height = headerHeight;
                refreshView.getLayoutParams().height = headerHeight;
                refreshView.requestLayout();

            }
        });
        statusTextView = refreshView.findViewById(R.id.refresh_status);
        // No listener is set yet, so the header starts in normal mode with the logo and GIF shown.
        switchViewMode(longPullEnabled);
        // Maps headerType to a logo drawable only when no positive id is set; setLogoResId can
        // replace the logo afterwards.
        if (logoResId <= 0) {
            switch (headerType) {
                case NORMAL:
                    logoResId = R.drawable.refreshing_slogo;
                    break;
                case FLIGHT:
                    logoResId = R.drawable.refreshing_flight_logo;
                    break;
                case HOTEL:
                    logoResId = R.drawable.refreshing_hotel_logo;
                    break;
                case TICKET:
                    logoResId = R.drawable.refreshing_tick_logo;
                    break;
                case SUPERMARKET:
                    logoResId = R.drawable.refreshing_supermarket_logo;
                    break;
            }
        }
        if (logoResId > 0) {
            slogoView.setImageResource(logoResId);
        }

    }

    /**
     * INVISIBLE keeps the hidden views' space, so the layout height does not change between modes;
     * only normal mode resets the status text to grey.
     */
    private void switchViewMode(boolean longPullEnabled) {
        if (longPullEnabled) {
            refreshBgView.setVisibility(View.VISIBLE);
            slogoView.setVisibility(View.INVISIBLE);
            gifView.setVisibility(View.INVISIBLE);
        } else {
            refreshBgView.setVisibility(View.INVISIBLE);
            slogoView.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.VISIBLE);
            statusTextView.setTextColor(0xFFA5A5A5);
        }
    }

    @Override
    protected int getClipHeight() {
        // The content view's top padding is zero or negative (see setClipHeight), so this is the
        // visible height: padding -300 with height 864 gives 564.
        return getContentView().getPaddingTop() + getContentHeight();
    }

    @Override
    protected int getContentHeight() {

        return headerHeight;
    }

    public ZenvelixGifView getGifView() {
        return gifView;
    }

    @Override
    protected View getPullRefreshView() {
        // Creates a new full-width container on each call and adds the same refreshView to it.
        LinearLayout container = new LinearLayout(getActivity());
        container.addView(refreshView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    public ImageView getRefreshBgView() {
        return refreshBgView;
    }

    public LinearLayout getRefreshContainer() {
        return refreshContainer;
    }

    public View getRefreshView() {
        return refreshView;
    }

    public ImageView getSlogoView() {
        return slogoView;
    }

    @Override
    protected int getTriggerHeight() {
        // Measured lazily and cached; while the views are unmeasured the sum is 0, so it is
        // computed again on the next call.
        if(triggerHeight<=0){
            triggerHeight = gifView.getHeight()+statusTextView.getHeight();
        }
        return triggerHeight;
    }

    @Override
    protected void onPull(ZenvelixRefreshViewLayout.PullRefreshState state, float percent) {
        super.onPull(state, percent);
    }

    @Override
    protected void onPullStart() {
        super.onPullStart();
        // 非长拉模式下显示 gif
        if (gifView != null&&!longPullEnabled)
            gifView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPullend() {
        super.onPullend();
    }

    @Override
    protected void onStateChanged(ZenvelixRefreshViewLayout.PullRefreshState oldState, ZenvelixRefreshViewLayout.PullRefreshState newState) {
        if (newState == ZenvelixRefreshViewLayout.PullRefreshState.REFRESHING) {

            // Long pull fires only when the refresh starts with the visible height at least
            // triggerHeight + releaseOffset and long-pull mode is on with a listener set; the two
            // base-class flags are set after the callback returns.
            if (getClipHeight() >= triggerHeight + releaseOffset) {
                if (longPullListener != null && longPullEnabled) {
                    longPullListener.onLongPull(this);
                    setIsOnLongPull(true);
                    setIsLongPullRelease(true);
                }
            }

            // While true, setClipHeight shows loadingText instead of the pull bands.
            refreshing = true;
        } else {
            refreshing = false;
        }
    }

    @Override
    final protected void setClipHeight(int height) {
        int contentHeight = getContentHeight();
        // Heights up to contentHeight are shown by negative top padding and larger heights clamp
        // to 0: height 500 with contentHeight 864 gives padding -364, so paddingTop +
        // contentHeight below is 500 again, and any height above 864 compares as 864.
        int paddingTop = height > getContentHeight() ? 0
                : height - getContentHeight();
        getContentView().setPadding(0, paddingTop, 0, 0);
        if (!refreshing) {
            // With triggerHeight 150 and releaseOffset 222, a height of 100 shows pullText, 300
            // shows releaseText, and 400 shows refreshText (or longPullText when refreshText is
            // empty) in long-pull mode; outside long-pull mode the previous text stays.
            if (paddingTop + contentHeight < triggerHeight) {
                statusTextView.setText(pullText);
            } else if (paddingTop + contentHeight < triggerHeight + releaseOffset){
                statusTextView.setText(releaseText);
            } else {
                if (longPullEnabled) {
                    if(TextUtils.isEmpty(refreshText)) {
                        statusTextView.setText(longPullText);
                    }else{
                        statusTextView.setText(refreshText);
                    }
                }
            }
        } else {
            statusTextView.setText(loadingText);
        }
    }

    public void setGifResId(int gifResId) {
        // Ids of 0 or below are ignored, so the current animation stays.
        if (gifResId > 0 && gifView != null) {
            gifView.setMovieResource(gifResId);
        }
    }

    public void setLogoResId(int LogoResId) {
        this.logoResId = LogoResId;
        if (logoResId > 0 && slogoView != null) {
            slogoView.setImageResource(logoResId);
        }
    }

    public void setLongPullListener(OnLongPullListener longPullListener) {
        this.longPullListener = longPullListener;
        // A null listener switches back to normal mode; either way the view visibilities are
        // updated at once.
        if (null != longPullListener) {
            longPullEnabled = true;
        } else {
            longPullEnabled = false;
        }
        switchViewMode(longPullEnabled);
    }

    public void setRefreshHeaderType(RefreshHeaderType headerType) {
        this.headerType = headerType;
    }


    /**
     * Called from onStateChanged with this header when a refresh starts from a long pull.
     */
    public static interface OnLongPullListener {
        void onLongPull(ZenvelixLongPullHeader longPullView);
    }

    /**
     * Selects the default logo drawable in the constructor.
     */
    public static enum RefreshHeaderType {
        NORMAL, FLIGHT, HOTEL, TICKET, SUPERMARKET
    }

    /**
     * 下拉刷新头部设置工具
     */
    public class ZenvelixPullHeaderUtils{
        /*
         * 重置刷新文案
         * @param refreshText
         */
        public ZenvelixPullHeaderUtils setRefreshText(String refreshText){
            // Each setter forwards to the enclosing header and returns this so calls can be
            // chained.
            ZenvelixLongPullHeader.this.setRefreshText(refreshText);
            return this;
        }
        /*
         * 重置刷新文案颜色
         * @param refreshTextColor 文案颜色
         */
        public ZenvelixPullHeaderUtils setRefreshTextColor(String refreshTextColor){
            ZenvelixLongPullHeader.this.setRefreshTextColor(refreshTextColor);
            return this;
        }

        /*
         * 修改刷新背景图
         * @param refreshViewBg 图片Url
         */
        public ZenvelixPullHeaderUtils setRefreshViewBg(String refreshViewBg,int resId, int errorResId){
            ZenvelixLongPullHeader.this.setRefreshViewBg(refreshViewBg,resId,errorResId);
            return this;
        }
    }

    /**
     * 重置刷新文案
     * @param refreshText
     */
    public void setRefreshText(String refreshText){
        this.refreshText = refreshText;
    }

    /**
     * 修改刷新文案颜色，颜色值无法解析时忽略
     * @param refreshTextColor 文案颜色Hex值
     */
    public void setRefreshTextColor(String refreshTextColor){
        try{
            // Color.parseColor throws for unrecognised formats; the exception is caught, so the
            // previous text color stays.
            int color = Color.parseColor(refreshTextColor);
            statusTextView.setTextColor(color);
        }catch(Exception e){
        }

    }

    /**
     * 当外界需要修改刷新背景图时调用
     * @param url 图片Url
     * @param resId 未使用
     * @param errorResId 未使用
     */
    public void setRefreshViewBg(String url,int resId, int errorResId){

        // The placeholder and the error image both use the same cover drawable, and both are set
        // before the URL is passed in.
        refreshBgView.setErrorImageResId(R.drawable.shape_order_dynamic_cover);
        refreshBgView.setPlaceHoldImageResId(R.drawable.shape_order_dynamic_cover);
        refreshBgView.setImageUrl(url);
    }

}
