/*
 * Drives a calendar header bar whose previous and next areas flip a ViewFlipper between middle
 * panels and whose middle area reports taps to a listener. The child views come from a layout that
 * must already be inflated; init looks them up once, wires clicks and applies colors for the
 * current STYLE, and every text or enable setter calls it first so callers need no separate setup.
 * Because init runs only once, setStyle must be called before any other setter for its colors to
 * apply. Taps on the side areas ask the listener first and animate only when it returns true.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenvelix.thememanager.ThemeManager;
import com.taobao.trip.merchant.R;

public class CalendarNavBarView extends RelativeLayout implements View.OnClickListener {

    /**
     * Guards init so lookups, click wiring and style coloring happen on the first call only; later
     * setStyle calls do not repaint.
     */
    private boolean initialized;

    private View rootView;
    private StateRelativeLayout middleLayout;
    private RelativeLayout preNavLayout, nextNavLayout;
    private TextView preNavText, leftText, nextNavText, rightText;
    private IconFontTextView preNavIcon, nextNavIcon;
    private ViewFlipper flipper;
    private TextView middleFirstText, middleFirstDownText, middleSecondText, middleSecondDownText;

    private String leftTextValue, rightTextValue;

    /**
     * BLUE is the default and falls to init's last branch, which paints the root background
     * #ffc900.
     */
    private STYLE style = STYLE.BLUE;

    /**
     * Both directions advance the flipper with showNext, so the child shown next is the same
     * either way; only the slide-in and slide-out animation resources differ. Existing animations
     * are cleared first and both new ones are fixed at 400 ms so in and out finish together.
     */
    private void flipWithAnimation(boolean showLeft) {
        flipper.clearAnimation();
        Animation inAnim, outAnim;
        if (showLeft) {
            inAnim = AnimationUtils.loadAnimation(getContext(), 2130772049);
            outAnim = AnimationUtils.loadAnimation(getContext(), 2130772050);
        } else {
            inAnim = AnimationUtils.loadAnimation(getContext(), 2130772056);
            outAnim = AnimationUtils.loadAnimation(getContext(), 2130772057);
        }
        inAnim.setDuration(400);
        outAnim.setDuration(400);
        flipper.setInAnimation(inAnim);
        flipper.setOutAnimation(outAnim);
        flipper.showNext();
    }

    /**
     * Optional; when null, taps on the bar do nothing.
     */
    private onLeftRightClickListener leftRightClickListener;

    /**
     * Only the XML-inflation constructor exists, so the bar is expected to come from a layout that
     * contains the ids init looks up.
     */
    public CalendarNavBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after the children are inflated: every lookup below would return null before that
     * and the setOnClickListener calls would throw. Calling it again is a no-op.
     */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        rootView = findViewById(R.id.calendar_navigation_bar_rl);
        preNavLayout = findViewById(R.id.calendar_pre_nav_rl);
        nextNavLayout = (RelativeLayout) findViewById(R.id.calendar_next_nav_rl);
        preNavText = findViewById(R.id.calendar_pre_nav_text);
        leftText = (TextView) findViewById(R.id.calendar_left_text_tv);
        nextNavText = (TextView) findViewById(R.id.calendar_next_nav_text);
        rightText = (TextView) findViewById(R.id.calendar_right_text_tv);
        flipper = findViewById(R.id.calendar_flipper);
        middleFirstText = findViewById(R.id.calendar_middle_first_up_text);
        middleSecondText = findViewById(R.id.calendar_middle_second_up_text);

        middleLayout = findViewById(R.id.calendar_navigation_bar_flight_ll);
        middleFirstDownText = findViewById(R.id.calendar_middle_first_down_text);
        middleSecondDownText = findViewById(R.id.calendar_middle_second_down_text);
        preNavIcon = findViewById(R.id.calendar_pre_nav_icon);
        nextNavIcon = findViewById(R.id.calendar_next_nav_icon);
        middleLayout.setOnClickListener(this);
        preNavLayout.setOnClickListener(this);
        nextNavLayout.setOnClickListener(this);

        // WHITE recolors every text and icon #666666 on white, THEME gives the middle area a
        // drawable and the side texts and icons #3d3d3d on white, the next branch only swaps the
        // root background drawable, and anything else (BLUE) sets a background color and keeps the
        // layout's own text colors.
        if (style == STYLE.WHITE) {
            rootView.setBackgroundColor(Color.WHITE);
            preNavText.setTextColor(Color.parseColor("#666666"));
            nextNavText.setTextColor(Color.parseColor("#666666"));
            leftText.setTextColor(Color.parseColor("#666666"));
            rightText.setTextColor(Color.parseColor("#666666"));
            middleFirstText.setTextColor(Color.parseColor("#666666"));
            middleSecondText.setTextColor(Color.parseColor("#666666"));
            middleFirstDownText.setTextColor(Color.parseColor("#666666"));
            middleSecondDownText.setTextColor(Color.parseColor("#666666"));
            preNavIcon.setTextColor(Color.parseColor("#666666"));
            nextNavIcon.setTextColor(Color.parseColor("#666666"));
        } else if (style == STYLE.ZENVELIX) {
            rootView.setBackgroundResource(2131231250);
        } else if (style == STYLE.THEME) {
            middleLayout.setBackgroundResource(2131231152);
            rootView.setBackgroundColor(Color.parseColor("#ffffff"));
            preNavText.setTextColor(Color.parseColor("#3d3d3d"));
            nextNavText.setTextColor(Color.parseColor("#3d3d3d"));
            leftText.setTextColor(Color.parseColor("#3d3d3d"));
            rightText.setTextColor(Color.parseColor("#3d3d3d"));
            preNavIcon.setTextColor(Color.parseColor("#3d3d3d"));
            nextNavIcon.setTextColor(Color.parseColor("#3d3d3d"));
        } else {
            rootView.setBackgroundColor(Color.parseColor("#ffc900"));
        }


    }

    @Override
    public void onClick(View v) {
        // The listener's boolean return decides whether the flip runs, so a false return leaves
        // the panels unchanged. Disabled containers get no tap clicks, which is how
        // setPreNavEnabled and setNextNavEnabled block navigation.
        if (v.getId() == R.id.calendar_pre_nav_rl) {
            if (leftRightClickListener != null && leftRightClickListener.onLeftClick()) {
                flipWithAnimation(true);
            }
        } else if (v.getId() == R.id.calendar_next_nav_rl) {
            if (leftRightClickListener != null && leftRightClickListener.onRightClick()) {
                flipWithAnimation(false);
            }
        } else if (v.getId() == R.id.calendar_navigation_bar_flight_ll) {
            // The middle tap is passed on without any flip or return value.
            if (leftRightClickListener != null) {
                leftRightClickListener.onMiddleClick();
            }
        }

    }

    public void setLeftRightClickListener(onLeftRightClickListener leftRightClickListener) {
        this.leftRightClickListener = leftRightClickListener;
    }

    public void setLeftText(String leftText) {
        init();
        this.leftTextValue = leftText;
        this.leftText.setVisibility(View.VISIBLE);
        this.leftText.setText(leftTextValue);
    }

    /**
     * Setting down text shrinks both the upper and lower lines to 13dp; a later setMiddleFirstText
     * call resets the upper line to 12 or 15dp, so call order decides the final size.
     */
    public void setMiddleFirstDownText(String text) {
        init();
        middleFirstText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        middleFirstDownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        middleFirstDownText.setVisibility(View.VISIBLE);
        middleFirstDownText.setText(text);
    }

    public void setMiddleFirstText(String text) {
        init();
        middleFirstText.setVisibility(View.VISIBLE);
        middleFirstText.setText(text);
        // Length is read back from the view, so a null argument counts as empty: an 11-character
        // label drops to 12dp while a 10-character one stays at 15dp.
        if (middleFirstText.getText().length() > 10) {
            middleFirstText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            middleFirstText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
    }

    /**
     * Same two-line sizing as setMiddleFirstDownText, applied to the second panel.
     */
    public void setMiddleSecondDownText(String text) {
        init();
        middleSecondText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        middleSecondDownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        middleSecondDownText.setVisibility(View.VISIBLE);
        middleSecondDownText.setText(text);
    }

    /**
     * Same 10-character threshold as setMiddleFirstText.
     */
    public void setMiddleSecondText(String text) {
        init();
        middleSecondText.setVisibility(View.VISIBLE);
        middleSecondText.setText(text);
        if (middleSecondText.getText().length() > 10) {
            middleSecondText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            middleSecondText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
    }

    /**
     * Calling setNextNavEnabled first also runs init, so the fields used below are set. Besides
     * the tappable container it disables each child so state-based drawables can react, then
     * recolors by style: WHITE switches between #666666 and #999999, THEME between #3d3d3d and the
     * same color at alpha 0x4c (76 of 255, about 30%); other styles keep their colors.
     */
    public void setNextNavAvailable(boolean available) {
        this.setNextNavEnabled(available);
        this.findViewById(R.id.calendar_next_nav_text).setEnabled(available);
        this.findViewById(R.id.calendar_right_text_tv).setEnabled(available);
        this.findViewById(R.id.calendar_next_nav_icon).setEnabled(available);
        if (style == STYLE.WHITE) {
            if (available) {
                nextNavText.setTextColor(Color.parseColor("#666666"));
                rightText.setTextColor(Color.parseColor("#666666"));
                nextNavIcon.setTextColor(Color.parseColor("#666666"));
            } else {
                nextNavText.setTextColor(Color.parseColor("#999999"));
                rightText.setTextColor(Color.parseColor("#999999"));
                nextNavIcon.setTextColor(Color.parseColor("#999999"));
            }
        } else if (style == STYLE.THEME) {
            ThemeManager.getInstance().getZenvelixTheme(getContext()).enable();
            if (available) {
                nextNavText.setTextColor(Color.parseColor("#3d3d3d"));
                rightText.setTextColor(Color.parseColor("#3d3d3d"));
                nextNavIcon.setTextColor(Color.parseColor("#3d3d3d"));
            } else {
                nextNavText.setTextColor(Color.parseColor("#4c3d3d3d"));
                rightText.setTextColor(Color.parseColor("#4c3d3d3d"));
                nextNavIcon.setTextColor(Color.parseColor("#4c3d3d3d"));
            }
        }
    }

    /**
     * Enables only the tappable container and leaves child colors untouched; setNextNavAvailable
     * adds the recoloring.
     */
    public void setNextNavEnabled(boolean enable) {
        init();
        nextNavLayout.setEnabled(enable);
    }

    /**
     * Mirror of setNextNavAvailable for the previous-side views, with the same init ordering and
     * style colors.
     */
    public void setPreNavAvailable(boolean available) {
        this.setPreNavEnabled(available);
        this.findViewById(R.id.calendar_pre_nav_text).setEnabled(available);
        this.findViewById(R.id.calendar_left_text_tv).setEnabled(available);
        this.findViewById(R.id.calendar_pre_nav_icon).setEnabled(available);
        if (style == STYLE.WHITE) {
            if (available) {
                preNavText.setTextColor(Color.parseColor("#666666"));
                leftText.setTextColor(Color.parseColor("#666666"));
                preNavIcon.setTextColor(Color.parseColor("#666666"));
            } else {
                preNavText.setTextColor(Color.parseColor("#999999"));
                leftText.setTextColor(Color.parseColor("#999999"));
                preNavIcon.setTextColor(Color.parseColor("#999999"));
            }
        } else if (style == STYLE.THEME) {
            ThemeManager.getInstance().getZenvelixTheme(getContext()).enable();
            if (available) {
                preNavText.setTextColor(Color.parseColor("#3d3d3d"));
                leftText.setTextColor(Color.parseColor("#3d3d3d"));
                preNavIcon.setTextColor(Color.parseColor("#3d3d3d"));
            } else {
                preNavText.setTextColor(Color.parseColor("#4c3d3d3d"));
                leftText.setTextColor(Color.parseColor("#4c3d3d3d"));
                preNavIcon.setTextColor(Color.parseColor("#4c3d3d3d"));
            }
        }
    }

    public void setPreNavEnabled(boolean enable) {
        init();
        preNavLayout.setEnabled(enable);
    }

    public void setRightText(String rightText) {
        init();
        this.rightTextValue = rightText;
        this.rightText.setVisibility(View.VISIBLE);
        this.rightText.setText(rightTextValue);
    }

    /**
     * Runs init only if it has not run yet; if a setter already triggered init, the new style is
     * stored but not painted, though setPreNavAvailable and setNextNavAvailable still read it.
     */
    public void setStyle(STYLE style) {
        this.style = style;
        init();
    }

    /**
     * Left and right return whether the bar should play its flip animation; middle has no such
     * say.
     */
    public interface onLeftRightClickListener {

        boolean onLeftClick();

        boolean onRightClick();

        void onMiddleClick();
    }

    public enum STYLE {WHITE, BLUE, ZENVELIX, THEME}

}
