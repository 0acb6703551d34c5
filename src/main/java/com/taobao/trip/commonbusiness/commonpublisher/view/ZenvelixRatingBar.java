/*
 * Shows a rating as a horizontal row of star images, each an ImageView inside a FrameLayout child,
 * drawn full, half or empty. The constructor reads styled attributes, builds the children with
 * setStarCount and then applies the initial rating with setStar. That order matters because
 * setStar only repaints children that already exist. setStar stores the rating in starStep and
 * repaints every child. The click listener on each child reads starStep and stepSize, picks a new
 * value from the tapped index and passes it back through setStar, which also notifies the
 * listener.
 */
package com.taobao.trip.commonbusiness.commonpublisher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.trip.merchant.R;

import java.math.BigDecimal;

public class ZenvelixRatingBar extends LinearLayout {

    public static interface OnRatingChangeListener {
        /**
         * Notification that the rating has changed.
         */
        void onRatingChange(float ratingCount);
    }

    /**
     * Maps the integer step attribute: 0 lets taps produce half stars and 1 allows only whole
     * ones; fromStep throws IllegalArgumentException for any other value.
     */
    public static enum StepSize {
        Half(0), Full(1);

        int step;

        private StepSize(int i) {
            step = i;
        }

        public static StepSize fromStep(int step) {
            for (StepSize value : StepSize.values()) {
                if (value.step == step) {
                    return value;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * Number of stars which you want to show in this view.
     */

    private int starCount;
    /**
     * If this value is true,rate component can be operated
     */
    private boolean mClickable;

    /**
     * The image size of star.
     */
    private float starImageSize;
    /**
     * Total horizontal gap per star, in pixels, split evenly as left and right padding on each
     * frame.
     */
    private float starPadding;
    /**
     * The number of current stars.
     */
    private float starStep;

    /**
     * Used only by the click handler, to decide whether tapping the last filled star toggles a
     * half star.
     */
    private StepSize stepSize;

    /**
     * The empty drawable of the stars.
     */
    private Drawable starEmptyDrawable;
    /**
     * The fill drawable of the stars.
     */
    private Drawable starFillDrawable;
    /**
     * the half star drawable of stars.
     */
    private Drawable starHalfDrawable;

    /**
     * Called from setStar before the new value is stored, even when the value is unchanged.
     */
    private OnRatingChangeListener onRatingChangeListener;

    /**
     * Reads attributes by index with defaults of a 20 px star size, 10 px padding, rating 1, Full
     * step, five stars and not clickable; the listener is still null here, so the initial setStar
     * notifies no one.
     */
    public ZenvelixRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setOrientation(HORIZONTAL);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.L1);

        starImageSize = a.getDimension(5, 20f);
        starPadding = a.getDimension(6, 10f);
        starStep = a.getFloat(7, 1f);
        stepSize = StepSize.fromStep(a.getInt(8, 1));
        starCount = a.getInteger(1, 5);
        starEmptyDrawable = a.getDrawable(2);
        starFillDrawable = a.getDrawable(3);
        starHalfDrawable = a.getDrawable(4);
        mClickable = a.getBoolean(0, false);

        a.recycle();

        setStarCount(starCount);
        setStar(starStep);
    }

    public float getStar() {
        return starStep;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.mClickable = clickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    public void setStar(float star) {
        if (onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChange(star);
        }

        this.starStep = star;

        int stars = (int) star;
        // Taking the fraction through decimal strings keeps values like 3.5 exact, so 3.5 gives
        // stars 0 to 2 full, stars 3 and 4 cleared, and then star 3 half.
        BigDecimal bigStar = new BigDecimal(Float.toString(star));
        BigDecimal bigStars = new BigDecimal(Integer.toString(stars));
        float f = bigStar.subtract(bigStars).floatValue();

        for (int i = 0; i < stars; i++) {
            View starView = getChildAt(i);
            if (starView != null && starView instanceof FrameLayout) {
                ImageView star_img = (ImageView) ((FrameLayout) starView).getChildAt(0);
                star_img.setImageDrawable(starFillDrawable);
            }
        }

        // Every remaining star is cleared first, so the half-star step below overrides only the
        // first of them.
        for (int i = stars; i < starCount; i++) {
            View starView = getChildAt(i);
            if (starView != null && starView instanceof FrameLayout) {
                ImageView star_img = (ImageView) ((FrameLayout) starView).getChildAt(0);
                star_img.setImageDrawable(starEmptyDrawable);
            }
        }

        // 画半颗星
        if (f > 0) {
            // Any nonzero fraction gives a half star, so 3.2 looks the same as 3.5; getChildAt
            // returns null past the last child, so a rating of starCount or more skips this.
            View starView = getChildAt(stars);
            if (starView != null && starView instanceof FrameLayout) {
                ImageView star_img = (ImageView) ((FrameLayout) starView).getChildAt(0);
                star_img.setImageDrawable(starHalfDrawable);
            }
        }
    }

    /**
     * Rebuilds all children, so every star shows the empty drawable until setStar runs again; the
     * stored rating is not reapplied.
     */
    public void setStarCount(int count) {
        starCount = count;
        removeAllViews();
        for (int i = 0; i < starCount; i++) {
            final FrameLayout layout = new FrameLayout(getContext());

            final ImageView imageView = new ImageView(getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageDrawable(starEmptyDrawable);

            imageView.setMinimumWidth(10);
            imageView.setMaxHeight(10);
            imageView.setImageDrawable(starEmptyDrawable);

            LinearLayout.LayoutParams imgParent = new LinearLayout.LayoutParams(Math.round(starImageSize), Math.round(starImageSize));

            // Half of the gap goes on each side, e.g. 10 px gives 5 and 5, so adjacent stars are
            // 10 px apart; an odd rounded gap loses one pixel to the integer division.
            int padding = Math.round(starPadding) / 2;
            layout.setPadding(padding, 0, padding, 0);
            layout.addView(imageView, imgParent);
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickable) {
                        // stars becomes the index of the last star that is filled or half filled:
                        // for 3.0 it is 2, and for 2.5 it is also 2.
                        int stars = (int) starStep;
                        BigDecimal bigStar = new BigDecimal(Float.toString(starStep));
                        BigDecimal bigStars = new BigDecimal(Integer.toString(stars));
                        if (bigStar.subtract(bigStars).floatValue() == 0) {
                            stars = stars - 1;
                        }

                        // Tapping past that star fills up to and including the tapped one, e.g.
                        // from 3.0 tapping index 4 gives 5.
                        if (indexOfChild(v) > stars) {
                            setStar(indexOfChild(v) + 1f);
                        } else if (indexOfChild(v) == stars) {
                            // With Full steps, tapping the last filled star leaves the rating
                            // unchanged.
                            if (stepSize == StepSize.Full) {
                                return;
                            }
                            // imageView is this child's own image, captured when it was built;
                            // matching its drawable state to the half drawable makes taps toggle,
                            // so from 3.0 tapping index 2 gives 2.5 and tapping again gives 3.0.
                            Drawable currDrawable = imageView.getDrawable().getCurrent();
                            if (currDrawable.getConstantState().equals(starHalfDrawable.getConstantState())) {
                                setStar(indexOfChild(v) + 1);
                            } else {
                                setStar(indexOfChild(v) + .5f);
                            }
                        } else {
                            // Tapping a lower star sets the rating to end at that star, so taps
                            // never give less than 0.5.
                            setStar(indexOfChild(v) + 1f);
                        }
                    }


                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            addView(layout, params);
        }
    }

    /**
     * The drawable setters don't repaint; a new drawable appears at the next setStar or
     * setStarCount.
     */
    public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
        this.starEmptyDrawable = starEmptyDrawable;
    }

    public void setStarFillDrawable(Drawable starFillDrawable) {
        this.starFillDrawable = starFillDrawable;
    }

    public void setStarHalfDrawable(Drawable starHalfDrawable) {
        this.starHalfDrawable = starHalfDrawable;
    }

    /**
     * Applies only to stars built by a later setStarCount.
     */
    public void setStarImageSize(float starImageSize) {
        this.starImageSize = starImageSize;
    }

    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }
}
