/*
 * Floating, draggable bug icon shown over a page, with a red text badge on top of it. It
 * subscribes to the DebugHelper for its URL, so the badge shows the latest error count. The icon
 * follows the finger while dragged and opens the debug page for the URL when a touch ends close to
 * where it started. The WEEX type adds a yellow background to the icon.
 */
package com.taobao.trip.h5container.ui.debug;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.merchant.R;

import java.util.Observable;
import java.util.Observer;

@SuppressLint("AppCompatCustomView")
public class DebugView extends RelativeLayout {
    public enum ViewType {
        H5, WEEX;
    }

    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared at ACTION_UP to tell a tap from a
     * drag.
     */
    private int downX, downY;

    private ViewType viewType = ViewType.H5;
    private String url;

    public DebugView(Context context, ViewType type, String url) {
        super(context);
        viewType = type;
        this.url = url;
        initView();
    }

    private void initView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.bug);
        if (viewType == ViewType.WEEX) {// 带有 Weex 标签
            imageView.setBackgroundColor(Color.YELLOW);
        }
        final TextView text = new TextView(getContext());
        text.setText("");
        text.setTextColor(Color.RED);
        text.setTextSize(23);
        text.getPaint().setFakeBoldText(true);
        text.setLayoutParams(params);
        addView(imageView);
        addView(text);
        // Uses the same URL key as the page's own reporting, so errors recorded for that page
        // reach this observer; the badge stays empty until the first error.
        DebugHelper helper = DebugHelper.getDebugHelper(url);
        helper.registerErrorListener(new Observer() {

            @Override
            public void update(Observable observable, Object errorCount) {
                text.setText(errorCount.toString());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch position relative to this view, used only while moving.
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator animScaleX = ObjectAnimator.ofFloat(this, "scaleX",
                        1f, 1.2f);
                ObjectAnimator animScaleY = ObjectAnimator.ofFloat(this, "scaleY",
                        1f, 1.2f);
                ObjectAnimator animAlpha = ObjectAnimator.ofFloat(this, "alpha", 1,
                        0.5f);
                set.playTogether(animScaleX, animScaleY, animAlpha);
                set.start();
                break;
            case MotionEvent.ACTION_MOVE:
                // Places the view so its center sits under the finger. With left 100, translationX
                // 20, width 60 and a touch at x 40, the finger is at 160 in the parent, and
                // setX(130) puts the center there.
                setX(x + getLeft() + getTranslationX() - getWidth() / 2);
                setY(getTop() + y + getTranslationY() - getHeight() / 2);
                break;
            case MotionEvent.ACTION_UP:
                AnimatorSet set1 = new AnimatorSet();
                ObjectAnimator animScaleX1 = ObjectAnimator.ofFloat(this, "scaleX",
                        1.2f, 1f);
                ObjectAnimator animScaleY1 = ObjectAnimator.ofFloat(this, "scaleY",
                        1.2f, 1f);
                ObjectAnimator animAlpha1 = ObjectAnimator.ofFloat(this, "alpha",
                        0.5f, 1f);
                set1.playTogether(animScaleX1, animScaleY1, animAlpha1);
                set1.start();
                // Movement must stay under 10 pixels on both axes between down and up to count as
                // a tap; a longer drag only moves the icon.
                if (Math.abs((int) event.getRawX() - downX) < 10
                        && Math.abs((int) event.getRawY() - downY) < 10) {// 可能是点击事件
                    openDebugPage();
                }
                break;
        }
        // Consuming every event keeps the MOVE and UP events of a gesture coming to this view
        // after DOWN.
        return true;
    }

    private void openDebugPage() {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // The debug page reads this url argument to find the same DebugHelper.
        NavHelper.openPage(getContext(), "webview_debug", bundle);
    }
}
