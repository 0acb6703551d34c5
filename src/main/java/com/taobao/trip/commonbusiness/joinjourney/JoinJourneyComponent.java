/*
 * Shows a dark, rounded popup bubble above an anchor view, with text and an optional glyph, and
 * reports its exposure and taps. Builder gathers settings through chained setters, and show()
 * assembles the content view. show() then measures the view, works out its position from the
 * anchor's window location and arrow type, and opens a PopupWindow. It reports an exposure once
 * the bubble is shown. A tap reports a click, dismisses the bubble and then calls the listener.
 * track sends both events under an spm built from mSpmAB.
 */
package com.taobao.trip.commonbusiness.joinjourney;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

/**
 * Bubble shown above an anchor view (a tab of the bottom bar): a text with an arrow glyph, placed
 * at the anchor's left edge, centre or right edge as its arrow type says. A tap dismisses it and
 * tells the pop click listener.
 */
public class JoinJourneyComponent {
    private static final String TAG = "JoinJourneyComponent";

    public enum ArrowType {
        LEFT_UP,
        CENTER_UP,
        RIGHT_UP
    }

    public interface OnPopClickListener {
        void onPopClick();
    }

    public static class Builder {
        /**
         * An unset arrow type centres the bubble over the anchor.
         */
        private ArrowType mArrowType = ArrowType.CENTER_UP;
        private View mAnchorView;
        private String mSpmAB;
        private String mJumpUrl;
        private String mJoinText;
        /**
         * 0 means no glyph view is added.
         */
        private int mIconFont;
        private OnPopClickListener mPopClickListener;
        /**
         * The default 0 puts the bubble's bottom right at the anchor's top.
         */
        private int mOffsetY;

        public Builder setArrowType(ArrowType arrowType) {
            mArrowType = arrowType;
            return this;
        }

        public Builder setAnchorView(View anchorView) {
            mAnchorView = anchorView;
            return this;
        }

        public Builder setSpmAB(String spmAB) {
            mSpmAB = spmAB;
            return this;
        }

        public Builder setJumpUrl(String jumpUrl) {
            mJumpUrl = jumpUrl;
            return this;
        }

        public Builder setJoinText(String joinText) {
            mJoinText = joinText;
            return this;
        }

        /**
         * The string resource of the arrow glyph shown after the text.
         */
        public Builder setIconFont(int iconFont) {
            mIconFont = iconFont;
            return this;
        }

        public Builder setPopClickListener(OnPopClickListener popClickListener) {
            mPopClickListener = popClickListener;
            return this;
        }

        /**
         * Pixels between the bubble's bottom and the anchor's top.
         */
        public Builder setOffsetY(int offsetY) {
            mOffsetY = offsetY;
            return this;
        }

        /**
         * Does nothing without an anchor attached to a window or without text.
         */
        public PopupWindow show() {
            // Callers get null in these cases, so they must check the result before dismissing it.
            if (mAnchorView == null || mAnchorView.getWindowToken() == null || TextUtils.isEmpty(mJoinText)) {
                return null;
            }
            Context context = mAnchorView.getContext();
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.HORIZONTAL);
            content.setGravity(Gravity.CENTER_VERTICAL);
            // The padding is 8dp on the sides and half that above and below: at density 2 that is
            // 16px and 8px.
            int padding = dp(context, 8);
            content.setPadding(padding, padding / 2, padding, padding / 2);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#0F131A"));
            background.setCornerRadius(dp(context, 6));
            content.setBackground(background);

            TextView textView = new TextView(context);
            textView.setText(mJoinText);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            content.addView(textView);
            if (mIconFont != 0) {
                TextView iconView = new TextView(context);
                iconView.setText(mIconFont);
                iconView.setTextColor(Color.WHITE);
                iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                content.addView(iconView);
            }

            final PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background together with outside-touchable lets a touch outside the
            // bubble close it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported before dismissing, and the listener runs last, once
                    // the bubble is gone.
                    track(v, true);
                    popupWindow.dismiss();
                    if (mPopClickListener != null) {
                        mPopClickListener.onPopClick();
                    }
                }
            });

            // Measuring before showing gives the measured width and height that the x and y below
            // need.
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int[] location = new int[2];
            mAnchorView.getLocationInWindow(location);
            int x;
            // Example: anchor at x 100, width 200, bubble width 80 gives LEFT_UP 100, RIGHT_UP
            // 100+200-80=220, centre 100+(200-80)/2=160.
            switch (mArrowType) {
                case LEFT_UP:
                    x = location[0];
                    break;
                case RIGHT_UP:
                    x = location[0] + mAnchorView.getWidth() - content.getMeasuredWidth();
                    break;
                default:
                    x = location[0] + (mAnchorView.getWidth() - content.getMeasuredWidth()) / 2;
                    break;
            }
            // Example: anchor top 1800, bubble height 60, offset 10 gives y 1800-60-10=1730.
            int y = location[1] - content.getMeasuredHeight() - mOffsetY;
            // Only negative x and y are clamped to 0; a bubble wider than the space to the right
            // is not moved.
            popupWindow.showAtLocation(mAnchorView, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
            // The exposure is reported only after showAtLocation, on the content view.
            track(content, false);
            return popupWindow;
        }

        /**
         * Nothing is reported without mSpmAB. The url argument is added only when a jump url is
         * set. A click goes through uploadClickProps and an exposure through trackExposure, both
         * under mSpmAB + ".bubble.0". Any Throwable is logged, so a tracking failure cannot stop
         * show() or the tap handling.
         */
        private void track(View view, boolean click) {
            if (TextUtils.isEmpty(mSpmAB)) {
                return;
            }
            try {
                HashMap<String, String> args = new HashMap<>();
                if (mJumpUrl != null) {
                    args.put("url", mJumpUrl);
                }
                String spm = mSpmAB + ".bubble.0";
                if (click) {
                    UniApi.getUserTracker().uploadClickProps(view, "bubble", args, spm);
                } else {
                    UniApi.getUserTracker().trackExposure(spm, view, args);
                }
            } catch (Throwable e) {
                UniApi.getLogger().e(TAG, e);
            }
        }

        private static int dp(Context context, float dp) {
            // Adding 0.5 before the cast rounds to the nearest pixel: 6dp at density 1.75 is 10.5,
            // which becomes 11.
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
