/*
 * Floating, draggable bug icon placed over a web or Weex page that shows the error count for its
 * URL and opens a debug page when tapped. On creation it looks up the DebugHelper registered for
 * the same URL and subscribes to its count notifier, so each error added to that helper rewrites
 * the red number on top of the icon. Touch handling scales and fades the view while pressed, moves
 * it with the finger, and treats a release within 10 pixels of the press as a tap.
 */
package com.taobao.trip.h5inspector;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.trip.common.app.router.NavHelper;

import java.util.Observable;
import java.util.Observer;

@SuppressLint("AppCompatCustomView")
public class DebugView extends RelativeLayout {
    /**
     * Screen coordinates of the press, compared at release to tell a tap from a drag.
     */
    private int downX;
    private int downY;
    private ViewType viewType = ViewType.H5;
    private String url;

    public enum ViewType {
        H5, WEEX
    }

    public DebugView(Context context, ViewType viewType, String url) {
        super(context);
        this.viewType = viewType;
        this.url = url;
        initView();
    }

    /**
     * The text view is centred over the image and starts empty, so no number shows until the first
     * notification.
     */
    private void initView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.bug);
        // A yellow backdrop marks Weex pages apart from H5 ones.
        if (viewType == ViewType.WEEX) {
            imageView.setBackgroundColor(Color.YELLOW);
        }
        final TextView textView = new TextView(getContext());
        textView.setText("");
        textView.setTextColor(Color.RED);
        textView.setTextSize(23);
        textView.getPaint().setFakeBoldText(true);
        textView.setLayoutParams(lp);
        addView(imageView);
        addView(textView);

        // getInstance creates the helper if none exists yet, so the view can subscribe before any
        // data is recorded for the URL.
        DebugHelper helper = DebugHelper.getInstance(url);
        helper.addObserver(new Observer() {

            @Override
            public void update(Observable observable, Object data) {
                // data is the error count passed to notifyCount, shown as its decimal text.
                textView.setText(data.toString());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Local coordinates, relative to the view's own left and top edges.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                AnimatorSet set = new AnimatorSet();
                set.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.2f), ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.2f), ObjectAnimator.ofFloat(this, "alpha", 1f, 0.5f));
                set.start();
                break;
            case MotionEvent.ACTION_MOVE:
                // x + getLeft() + getTranslationX() is the finger's position in the parent;
                // subtracting half the width centres the view under it. E.g. left 200, translation
                // 0, width 100 and touch at x 70 give setX(220).
                setX(x + getLeft() + getTranslationX() - getWidth() / 2);
                setY(getTop() + y + getTranslationY() - getHeight() / 2);
                break;
            case MotionEvent.ACTION_UP:
                AnimatorSet set1 = new AnimatorSet();
                set1.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1.2f, 1f), ObjectAnimator.ofFloat(this, "scaleY", 1.2f, 1f), ObjectAnimator.ofFloat(this, "alpha", 0.5f, 1f));
                set1.start();
                // A release close to the press point counts as a tap
                if (Math.abs((int) event.getRawX() - downX) < 10 && Math.abs((int) event.getRawY() - downY) < 10) {
                    openDebugPage();
                }
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what lets the later MOVE and UP events
        // reach this view.
        return true;
    }

    private void openDebugPage() {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        NavHelper.openPage(getContext(), "webview_debug", bundle);
    }

}
