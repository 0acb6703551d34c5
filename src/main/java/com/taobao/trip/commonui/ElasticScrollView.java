/*
 * Scroll view with a pull-to-refresh header that holds an arrow, a progress bar and a status text.
 * refreshState drives everything: 0 shows release-to-refresh, 1 keeps pulling, 2 is refreshing, 3
 * is idle after completion, and 4 also blocks pulls. Touch handling runs only after
 * setonRefreshListener has enabled it. A pull is anchored only while the view is scrolled to the
 * top, and each finger move sets the header's top padding to a third of the drag. On release,
 * state 1 returns to 3, and state 0 moves to 2 and calls onRefresh. onRefreshComplete resets the
 * state to 3 and scrolls back to the top.
 */
package com.taobao.trip.commonui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

public class ElasticScrollView extends ScrollView {

    /**
     * contentLayout receives views passed to addChild; headerView is the inflated refresh header.
     */
    private LinearLayout contentLayout,headerView;
    /**
     * refreshState holds one of the codes 0 to 4 described above; startY is the finger y where the
     * current pull was anchored.
     */
    private int refreshState, startY;
    /**
     * touchStarted stays true from anchoring until the finger lifts; refreshEnabled becomes true
     * only through setonRefreshListener.
     */
    private boolean touchStarted, pulling, refreshEnabled;
    private OnRefreshListener refreshListener;
    private Context context;
    private ProgressBar progressBar;
    private TextView statusText;
    private ImageView arrowImage;

    public interface OnRefreshListener {
        // 下拉刷新执行的函数
        public void onRefresh();
    }

    public ElasticScrollView(Context context) {
        super(context);
        initView(context);
        throw null;
    }

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        throw null;
    }




    public void hideSlogan(){
    }



    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        //初始化头部
        headerView = (LinearLayout) inflater.inflate(R.layout.layout_head,
                null);
        arrowImage = headerView.findViewById(R.id.image_arrow);
        progressBar = headerView.findViewById( R.id.progress_head);
        statusText = headerView.findViewById(R.id.text_status);

        // The header is measured by hand so its height can be read before any layout pass.
        measureView(headerView);
        headerView.getMeasuredHeight();
        throw null;
    }

    /**
     * 更新头部布局
     */
    private void updateHeaderState() {
        // Each case sets the visibility and text of the header widgets for one refreshState code.
        switch (refreshState) {
            case 0:// 松开刷新
                progressBar.setVisibility(View.GONE);
                arrowImage.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.startAnimation(null);
                statusText.setText(context.getResources().getString(R.string.pullup_release));
                break;
            case 1:// 继续拉动
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.VISIBLE);
                statusText.setText(context.getResources().getString(R.string.pull_normal));

                break;
            case 2:// 正在刷新
                throw null;
            case 3:
                    // State 3 clears the padding that pulling applied, restores the arrow drawable
                    // and hides the progress bar.
                    headerView.setPadding(0, 0, 0, 0);
                arrowImage.clearAnimation();
                arrowImage.setImageResource(R.drawable.list_pull);
                progressBar.setVisibility(View.GONE);
                statusText.setText(context.getResources().getString(R.string.pull_normal));
                break;
        }
    }

    /**
     * 测量视图占用的宽，高
     *
     * @param child
     */
    private void measureView(View child) {
        // A view with no layout params is measured as full width and wrap-content height.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 means UNSPECIFIED with size 0 and no padding, so only a fixed
        // positive width becomes an exact width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive height is exact; WRAP_CONTENT or MATCH_PARENT (both negative) gives
        // UNSPECIFIED, so the header reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Children go into contentLayout, not directly into the ScrollView.
     */
    public void addChild(View child) {
        contentLayout.addView(child);
    }

    public void addChild(View child,int index) {
        contentLayout.addView(child,index);
    }

    /**
     * range is the scrollable distance, content height minus visible height. When range is 0 the
     * content fits, so neither direction scrolls. With range 500, offset 0 cannot scroll up, and
     * offset 499 cannot scroll down because 499 < 499 is false.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean canScrollVertically(int direction) {

        final int offset = computeVerticalScrollOffset();
        final int range = computeVerticalScrollRange()
                - computeVerticalScrollExtent();
        if (range == 0)
            return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    /**
     * 刷新完成调用的方法。
     */
    public void onRefreshComplete() {
        // State 3 makes updateHeaderState reset the header, and the view then returns to the top.
        refreshState = 3;
        updateHeaderState();
        invalidate();
        scrollTo(0, 0);
    }

    /**
     * 设置下拉刷新时要执行的方法
     *
     * @param listener
     */
    public void setonRefreshListener(OnRefreshListener listener) {
        // Any call enables pull handling, even with a null listener; onRefresh is only called when
        // the listener is non-null.
        refreshListener = listener;
        refreshEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int difference;
        // Without a listener every event goes straight to the normal ScrollView handling.
        if (refreshEnabled) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 摁住的时候
                    // A pull is anchored only when the view is at the top, and only once per
                    // gesture.
                    if (this.getScrollY() == 0 && !touchStarted) {
                        touchStarted = true;
                        startY = (int) event.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int y = (int) event.getY();
                    // A move can also anchor the pull if the down event happened while the view
                    // was still scrolled.
                    if (!touchStarted && this.getScrollY() == 0) {
                        touchStarted = true;
                        startY = y;
                    }

                    // 头部的修改代码
                    if (refreshState != 2 && touchStarted
                            && refreshState != 4) {
                        if (refreshState == 0) {
                            pulling = true;

                            difference = (y - startY) / 3;
                            throw null;

                        }
                        if (refreshState == 1) {
                            pulling = true;

                                difference = (y - startY) / 3;
                            throw null;

                        }
                        // From idle, any downward drag switches to the keep-pulling state.
                        if (refreshState == 3 && y - startY > 0) {
                            refreshState = 1;
                            updateHeaderState();
                        }

                        if (refreshState == 1) {//当处于继续拉动的时候

                            // The drag is divided by 3. For example, startY 300 and y 210 give a
                            // difference of -30, which becomes the header's top padding. A
                            // difference of zero or more consumes the event without changing the
                            // padding.
                            difference = (y - startY) / 3;
                            if(difference >= 0){
                                return true;
                            }else{
                                headerView.setPadding(0, difference, 0, 0);
                            }

                        }


                        if (refreshState == 0) {
                            difference = (y - startY) / 3;
                            if(difference >= 0){
                                return true;
                            }else{
                                headerView.setPadding(0, difference, 0, 0);
                            }

                        }

                        // Consumes this one event when a pull branch set the flag, then clears the
                        // flag.
                        if (pulling) {
                            pulling = false;
                            return true;
                        }

                    }

                    break;
                case MotionEvent.ACTION_UP:// 放开的时候

                    if (refreshState != 2 && refreshState != 4) {
                        // Releasing in state 1 resets to idle. That check comes first and sets 3,
                        // not 0, so one release never triggers both transitions.
                        if (refreshState == 1) {
                            refreshState = 3;
                            updateHeaderState();

                        }
                        if (refreshState == 0) {
                            refreshState = 2;
                            updateHeaderState();
                            if (refreshListener != null) {

                                refreshListener.onRefresh();
                            }

                        }
                    }
                    // Cleared on every release, so the next gesture must anchor again.
                    touchStarted = false;
                    break;
            }

        }

        // Events that were not consumed above still reach ScrollView, so normal scrolling keeps
        // working.
        return super.onTouchEvent(event);
    }
}
