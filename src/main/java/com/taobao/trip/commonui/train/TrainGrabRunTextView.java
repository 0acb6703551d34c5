/*
 * Builds a horizontal row of per-digit scrolling views from stored settings, or shows a single
 * text view in their place. The setters only store values. Nothing changes on screen until
 * showInitDefaultNum or startShowWithNumAnimation is called, and both remove every child and
 * rebuild from the stored fields, so settings must be made before those calls. The digit views are
 * also kept in numViews so they can be invalidated once the row is rebuilt.
 */
package com.taobao.trip.commonui.train;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.trip.commonui.train.TrainAutoScrollSingleNumTextView.Mode;
import com.taobao.trip.commonui.train.TrainAutoScrollSingleNumTextView.TextTypeface;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;

/**
 * Shows a number as a row of single-digit scrolling views, or a plain text instead.
 */
public class TrainGrabRunTextView extends LinearLayout {

    /**
     * The speeds, text size and color below are passed to a digit view only when positive or
     * nonzero; 0 keeps the digit view's own default, so a color value of 0 can never be applied.
     */
    private int postTimeSpeed;
    private int fractionSpeed;
    private int startNumber;
    private int targetNumber;
    private int numTextColor;
    private int showTextColor;
    private int numTextSize;
    /**
     * When non-empty, startShowWithNumAnimation shows this text instead of any digits.
     */
    private String showText;
    /**
     * Size for the plain text views; 0 means the fallback size of 18 is used.
     */
    private int textSize=0;
    private TextTypeface numTextTypeface;
    private Context context;
    /**
     * Holds the digit views currently added as children, and is cleared whenever the children are
     * removed.
     */
    private ArrayList<TrainAutoScrollSingleNumTextView> numViews = new ArrayList<>();
    /**
     * Given to each digit view as it is created; changing it later does not reach views already
     * built.
     */
    private Mode mode = Mode.UP;

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public TrainGrabRunTextView(Context context) {
        super(context);
        this.context = context;
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
    }

    public TrainGrabRunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
    }

    public String getShowText() {
        return showText;
    }

    public int getShowTextColor() {
        return showTextColor;
    }

    public int getStartNumber() {
        return startNumber;
    }

    public int getTargetNumber() {
        return targetNumber;
    }

    public int getTextSize() {
        return textSize;
    }


    public void setFractionSpeed(int fractionSpeed) {
        this.fractionSpeed = fractionSpeed;
    }

    public void setNumTextColor(int numTextColor) {
        this.numTextColor = numTextColor;
    }

    public void setNumTextSize(int numTextSize) {
        this.numTextSize = numTextSize;
    }

    public void setNumTextTypeface(TextTypeface textTypeface) {
        this.numTextTypeface = textTypeface;
    }

    public void setPostTimeSpeed(int postTimeSpeed) {
        this.postTimeSpeed = postTimeSpeed;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public void setShowTextColor(int showTextColor) {
        this.showTextColor = showTextColor;
    }

    public void setStartNumber(int startNumber) {
        this.startNumber = startNumber;
    }

    public void setTargetNumber(int targetNumber) {
        this.targetNumber = targetNumber;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
    /**
     * Shows the given number of digit views, all set to 0.
     * @param max
     */
    public void showInitDefaultNum(int max){
        // Clearing both the children and numViews keeps them in step, so each call replaces the
        // previous row rather than appending to it.
        if (this.getChildCount() > 0) removeAllViews();
        numViews.clear();
        // A max of 0 or less leaves the layout empty.
        for (int i=0; i<max; i++) {
            TrainAutoScrollSingleNumTextView numTV = new TrainAutoScrollSingleNumTextView(context);
            numTV.setPadding(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
            if (postTimeSpeed > 0) numTV.setPostTimeSpeed(postTimeSpeed);
            if (fractionSpeed > 0) numTV.setFractionSpeed(fractionSpeed);

            if (numTextSize > 0) numTV.setTextSize(numTextSize);
            if (numTextColor != 0) numTV.setTextColor(numTextColor);
            if (null != numTextTypeface) numTV.setTextTypeface(numTextTypeface);

            numTV.setMode(mode);
            // Start and target digit are the same, 0, for every view in this row.
            numTV.setNumber(0);
            numTV.setTargetNumber(0);
            addView(numTV);
            numViews.add(numTV);
        }
        if (numViews.size() > 0) {
            for (TrainAutoScrollSingleNumTextView numView : numViews) {
                numView.invalidate();
            }
        }
    }
    /**
     * Shows the show text if set, otherwise animates each digit of the target number,
     * or shows "- -" when there is no positive target number.
     */
    public void startShowWithNumAnimation() {
        // The previous row is dropped before one of three displays is built: the show text, the
        // digit animation, or the "- -" placeholder.
        if (this.getChildCount() > 0) removeAllViews();
        numViews.clear();
        // The show text takes priority over any target number.
        if(!TextUtils.isEmpty(showText)) {
            TextView textView = new TextView(context);
            if (showTextColor != 0) textView.setTextColor(showTextColor);
            // TextView.setTextSize takes scaled pixels, so the fallback is 18sp.
            if (textSize != 0){ textView.setTextSize(textSize);}
            else{textView.setTextSize(18);}
            textView.setText(showText);
            addView(textView);
        }else{
            // Zero or negative targets fall through to the placeholder branch.
            if (targetNumber > 0) {
                String tagNum = String.valueOf(targetNumber);
                if (!TextUtils.isEmpty(tagNum)) {
                    if (this.getChildCount() > 0) removeAllViews();
                    numViews.clear();
                    // One digit view per decimal digit of the target; because the target is
                    // positive, its string holds only digits and no sign.
                    char[] numArr = tagNum.toCharArray();
                    for (int i=0; i<numArr.length; i++) {
                        char stTargetNum = numArr[i];
                        TrainAutoScrollSingleNumTextView numTV = new TrainAutoScrollSingleNumTextView(context);
                        numTV.setPadding(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
                        if (postTimeSpeed > 0) numTV.setPostTimeSpeed(postTimeSpeed);
                        if (fractionSpeed > 0) numTV.setFractionSpeed(fractionSpeed);
                        if (numTextSize > 0) numTV.setTextSize(numTextSize);
                        if (numTextColor != 0) numTV.setTextColor(numTextColor);
                        if (null != numTextTypeface) numTV.setTextTypeface(numTextTypeface);
                        numTV.setMode(mode);

                        // The start digit stays 0 when the start number has no digit at this
                        // position, when the start exceeds the target, or when parsing fails.
                        int stNum = 0;
                        try {
                            int diffLength = 0;
                            if (targetNumber > 0 && targetNumber >= startNumber) {
                                if (i >= 0) {
                                    char[] targetNumCharArr = String.valueOf(targetNumber).toCharArray();
                                    char[] startNumCharArr = String.valueOf(startNumber).toCharArray();
                                    // Example: target 1234 and start 56 give diffLength 2, so
                                    // positions 0 and 1 start at 0 while positions 2 and 3 start
                                    // at 5 and 6, scrolling 0 to 1, 0 to 2, 5 to 3 and 6 to 4.
                                    diffLength = ((targetNumCharArr.length) - (startNumCharArr.length));
                                    // align the start number's digits to the right of the target number's
                                    int indexDiff = (i - diffLength);
                                    // A negative index means the start number is shorter than the
                                    // target and has no digit here.
                                    if (indexDiff >= 0) {
                                        char diffChar = startNumCharArr[indexDiff];
                                        stNum = Integer.parseInt(String.valueOf(diffChar));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Reached when a start character is not a digit, such as the '-' of a
                            // negative start number; that digit then starts at 0.
                            e.printStackTrace();
                        }

                        numTV.setNumber(stNum);
                        numTV.setTargetNumber(Integer.parseInt(String.valueOf(stTargetNum)));
                        addView(numTV);
                        numViews.add(numTV);
                    }

                    if (numViews.size() > 0) {
                        for (TrainAutoScrollSingleNumTextView numView : numViews) {
                            numView.invalidate();
                        }
                    }
                }
            } else {
                // Placeholder for a missing or non-positive target, styled like the show text.
                TextView textView = new TextView(context);
                if (showTextColor != 0) textView.setTextColor(showTextColor);
                if (textSize != 0){ textView.setTextSize(textSize);}
                else{textView.setTextSize(18);}
                textView.setText("- -");
                addView(textView);
            }
        }
    }
}
