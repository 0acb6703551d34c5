/*
 * The header shown above pulled content. It holds a status text and an arrow that flips between
 * pointing down to pull and the reversed release state. onFinishInflate finds the child views and
 * builds two 200 ms linear rotations about the arrow's centre. showOpen and showOver each set a
 * text and play one rotation. showLoading changes only the text.
 */
package mivevan.android.unicorn.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mivevan.android.unicorn.R;

public class H5PullHeader extends RelativeLayout {

    public static final String TAG = "H5PullHeader";

    private ImageView arrowImage;
    private View loadingView;
    private TextView statusText;

    private RotateAnimation rotateToOpen;
    private RotateAnimation rotateToOver;

    public H5PullHeader(Context context) {
        super(context);
    }

    public H5PullHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating without an id always throws.
        if (getId() == View.NO_ID) {
            throw new RuntimeException("must set id");
        }
        // The layout preview skips the view lookup and animation setup, so the show methods are
        // unusable there.
        if (isInEditMode()) {
            return;
        }

        arrowImage = findViewById(R.id.fcw_pull_right_arrow);
        loadingView = findViewById(R.id.fcw_pull_loading_progress);
        statusText = findViewById(R.id.fcw_pull_status_text);

        rotateToOver = new RotateAnimation(0, -180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateToOver.setInterpolator((new LinearInterpolator()));
        rotateToOver.setDuration(200);
        // fillAfter keeps the arrow at the final angle after the animation ends.
        rotateToOver.setFillAfter(true);

        // The exact reverse of rotateToOver, returning the arrow from -180 to 0 degrees.
        rotateToOpen = new RotateAnimation(-180f, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateToOpen.setInterpolator(new LinearInterpolator());
        rotateToOpen.setDuration(200);
        rotateToOpen.setFillAfter(true);
    }


    public void setTextColor(int color) {
        statusText.setTextColor(color);
    }

    public void showLoading() {
        statusText.setText("加载中...");
    }

    public void showOpen() {
        statusText.setText("下拉刷新");

        // Clearing first stops a running rotation, so the new one starts at once instead of
        // queuing behind the old one.
        arrowImage.clearAnimation();
        arrowImage.startAnimation(rotateToOpen);
    }

    public void showOver() {
        statusText.setText("释放即可刷新...");

        arrowImage.clearAnimation();
        arrowImage.startAnimation(rotateToOver);
    }

    public void showFinish() {

    }

}
