/*
 * Drives a bottom panel, held in a view supplied by the caller, that lists speed-up options for a
 * ticket grab. showSpeedPadDialog fills the title, button and list from a bean and plays fade-in
 * and slide-up animations when the panel is hidden. A click on the panel's root plays fade-out and
 * slide-down animations, hides the panel and reports onDismiss. Item taps reach the listener as a
 * row position. The inner adapter renders each option with colored rich text, a styled tag, a
 * limited-time label and optional tip rows.
 */
package com.taobao.trip.commonbusiness.train.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.train.bean.ZenvelixBuyGrabSpeedPadBean;
import mivevan.android.common.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.SizeLabel;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.commonui.widget.LinearListView;

import java.util.List;

import app.bridge.JoinUtils;

public class ZenvelixBuyGrabSpeedPadDialog {
    private TextView titleLabel;
    private TextView rightBtn;
    private LinearListView speedListView;

    private Context mContext;
    private GrabSpeedPadListener listener;

    /**
     * Root of the panel. Its GONE visibility marks the panel as closed, and showSpeedPadDialog
     * animates in only from that state.
     */
    View dialogView;

    /**
     * Loaded lazily on first use and reused afterwards, so each animation gets its listener
     * attached only once.
     */
    private Animation mAlphaInAnim, mAlphaOutAnim, mUpInAnim, mDownOutAnim;

    private SpeedListAdapter speedListAdapter;

    public ZenvelixBuyGrabSpeedPadDialog(Context context, View view, GrabSpeedPadListener listener){
        this.mContext = context;
        this.dialogView = view;
        this.listener = listener;

        titleLabel = dialogView.findViewById(R.id.zenvelix_buy_grab_speed_title_label);
        rightBtn = dialogView.findViewById(R.id.zenvelix_buy_grab_speed_right_btn);

        speedListAdapter = new SpeedListAdapter(mContext);
        speedListView = dialogView.findViewById(R.id.zenvelix_buy_grab_speed_list_view);
        speedListView.setAdapter(speedListAdapter);

        // Clicks anywhere on the root dismiss the panel.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept so the fade's end callback can reattach this same listener. The listener is
                // removed while the exit animation runs, so repeat clicks cannot restart it.
                final View.OnClickListener self = this;
                if (mAlphaOutAnim == null) {
                    mAlphaOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
                    mAlphaOutAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            dialogView.setOnClickListener(null);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (dialogView != null) {
                                dialogView.setVisibility(View.GONE);
                                dialogView.setOnClickListener(self);
                            }
                            if (listener != null) {
                                listener.onDismiss();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                if(mDownOutAnim == null) {
                    mDownOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_down);
                    mDownOutAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Also clears the root's listener, because this slide runs at the same
                            // time as the fade.
                            dialogView.setOnClickListener(null);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The content layout is hidden separately, so the next slide-in can
                            // make it visible again when it starts.
                            dialogView.findViewById(R.id.zenvelix_buy_grab_speed_content_layout).setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                // Both exit animations start together. The end of the fade hides the root and
                // calls onDismiss. The end of the slide hides only the content layout.
                dialogView.startAnimation(mAlphaOutAnim);
                dialogView.findViewById(R.id.zenvelix_buy_grab_speed_content_layout).startAnimation(mDownOutAnim);
            }
        });

        speedListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                if (listener != null) {
                    // The listener gets only the row position. The rows' select flags change only
                    // when new data arrives through setData.
                    listener.onSelectChange(position);
                }
            }
        });
    }

    private void showEnterAnimation() {
        if (mAlphaInAnim == null) {
            mAlphaInAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
            mAlphaInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The root becomes visible when the fade starts, and the content becomes
                    // visible when the slide starts, so neither shows before its animation.
                    dialogView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        if (mUpInAnim == null) {
            mUpInAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_up);
            mUpInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    dialogView.findViewById(R.id.zenvelix_buy_grab_speed_content_layout).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        dialogView.startAnimation(mAlphaInAnim);
        dialogView.findViewById(R.id.zenvelix_buy_grab_speed_content_layout).startAnimation(mUpInAnim);
    }

    public void showSpeedPadDialog(ZenvelixBuyGrabSpeedPadBean speedPadBean) {
        // A false show flag, or any exception while filling the panel, such as a null title, falls
        // through and hides the root without animation.
        if(speedPadBean.show) {
            try {
                if (TextUtils.isEmpty(speedPadBean.buttonText)) {
                    rightBtn.setVisibility(View.GONE);
                } else {
                    rightBtn.setText(speedPadBean.buttonText);
                    rightBtn.setVisibility(View.VISIBLE);
                }

                // Turns each {color{text}} pair into a colored span. For example, "{#f00{fast}}
                // lane" becomes a span styled color #f00 around "fast", followed by " lane",
                // before Html.fromHtml renders it.
                String title = speedPadBean.title.replaceAll("\\{([^{]*)\\{([^}]*)\\}\\}", "<span style=\"color: $1\">$2</span>");
                titleLabel.setText(Html.fromHtml(title));

                // The fold flag is set before setData because setData triggers the redraw that
                // reads it.
                speedListAdapter.setDefaultFold(speedPadBean.defaultFold);
                speedListAdapter.setData(speedPadBean.speeds);

                // When the panel is already showing, its contents refresh in place. Only a hidden
                // panel animates in.
                if (dialogView.getVisibility() == View.GONE) {
                    showEnterAnimation();
                }
                return;
            } catch (Exception e) {
            }
        }
        dialogView.setVisibility(View.GONE);
    }


    class SpeedListAdapter extends BaseAdapter {
        protected Context mContext;
        protected List<ZenvelixBuyGrabSpeedPadBean.Speed> mData;
        private boolean defaultFold;

        public  SpeedListAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // A null list shows an empty panel instead of failing.
            if (mData == null) {
                return 0;
            }
            return mData.size();
        }

        @Override
        public ZenvelixBuyGrabSpeedPadBean.Speed getItem(int position) {
            // Out-of-range positions and a null list both give null.
            if (mData == null || position < 0 || position >= mData.size()) {
                return null;
            }
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position,  View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.zenvelix_buy_grab_speed_pad_item, parent, false);
            }

            // Child views are looked up on every call and stored in adapter fields, so those
            // fields always point at the row currently being bound.
            bg = convertView.findViewById(R.id.zenvelix_buy_grab_speed_pad_bg);
            selectIcon = convertView.findViewById(R.id.zenvelix_buy_grab_speed_pad_item_select);
            titleLabel = convertView.findViewById(R.id.zenvelix_buy_grab_speed_pad_item_title);
            textLabel = convertView.findViewById(R.id.zenvelix_buy_grab_speed_pad_item_text);
            tagLabel = (TextView)convertView.findViewById(R.id.zenvelix_buy_grab_speed_pad_item_tag);
            limitTimeFreeText = (TextView)convertView.findViewById(R.id.zenvelix_buy_grab_speed_pad_item_limit_free_text);
            tipsLayout = convertView.findViewById(R.id.zenvelix_buy_grab_speed_pad_item_tips);

            final ZenvelixBuyGrabSpeedPadBean.Speed speed = getItem(position);
            if (speed == null) {
                return null;
            }

            GradientDrawable gradientDrawable = new GradientDrawable();
            int r = UIUtils.dip2px(3.0f);
            // Eight values because each of the four corners takes an x and a y radius, all 3dp
            // here.
            gradientDrawable.setCornerRadii(new float[] { r, r, r, r, r, r, r, r});
            // A missing style object or an unparseable color string is swallowed. Whatever fill or
            // stroke was set before the failure stays, and the background is still applied.
            try {
                gradientDrawable.setColor(Color.parseColor(speed.styleObj.backgroundColor));
                gradientDrawable.setStroke(UIUtils.dip2px(0.5f), Color.parseColor(speed.styleObj.borderColor));
            } catch (Exception e){
            }
            bg.setBackgroundDrawable(gradientDrawable);

            titleLabel.setText(speed.name);
            if (speed.select) {
                selectIcon.setTextColor(Color.parseColor("#B2874E"));
            } else {
                selectIcon.setTextColor(Color.parseColor("#E0E0E0"));
            }
            // The first replace turns {color{text}} into a colored span. The second turns
            // {color{text}delete} into a struck-through colored span. For example,
            // "{#999{¥20}delete}" escapes the first pattern because "¥20" is followed by "}d"
            // rather than "}}", and only the second pattern matches it.
            String text = speed.text
                    .replaceAll("\\{([^{]*)\\{([^}]+)\\}\\}", "<span style=\"color: $1;\">$2</span>")
                    .replaceAll("\\{([^{]*)\\{([^}]+)\\}delete\\}", "<strike><span style=\"color: $1;\">$2</span></strike>");
            // Text with no colored parts is wrapped in a plain span.
            if(text.indexOf("<span") == -1) {
                text = JoinUtils.join("<span>", text, "</span>");
            }
            // Both yen sign forms are wrapped in a size tag. Html.fromHtml hands that tag to the
            // SizeLabel handler, which is built with 12.
            text = text.replaceAll("￥", "<size>￥</size>").replaceAll("¥", "<size>¥</size>");
            textLabel.setText(Html.fromHtml(text, null, new SizeLabel(12)));

            if(!TextUtils.isEmpty(speed.limitTimeFreeText)) {
                limitTimeFreeText.setText(speed.limitTimeFreeText);
            }
            // Visibility is set on every bind, so a reused row with empty text hides the label
            // even though its old text stays.
            limitTimeFreeText.setVisibility(TextUtils.isEmpty(speed.limitTimeFreeText) ? View.GONE: View.VISIBLE);

            if(TextUtils.isEmpty(speed.tag)) {
                tagLabel.setVisibility(View.GONE);
            } else {
                tagLabel.setText(speed.tag);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)tagLabel.getLayoutParams();
                // Tag style "1", compared ignoring case, gets a 16dp-high tag with 11dp dark text.
                // Any other value, including null, gets 14dp height with 10dp white text.
                if("1".equalsIgnoreCase(speed.tagStyle)) {
                    lp.height = Utils.dip2px(mContext, 16.0f);
                    tagLabel.setBackgroundResource(R.drawable.zenvelix_buy_grab_speed_free_tag_bg);
                    tagLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    tagLabel.setTextColor(Color.parseColor("#242424"));
                } else {
                    lp.height = Utils.dip2px(mContext, 14.0f);
                    tagLabel.setBackgroundResource(R.drawable.zenvelix_buy_grab_speed_tag_bg);
                    tagLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    tagLabel.setTextColor(Color.parseColor("#ffffff"));
                }
                // The changed height takes effect only once the params are set back on the view.
                tagLabel.setLayoutParams(lp);
                tagLabel.setVisibility(View.VISIBLE);
            }

            // Tip rows are rebuilt from scratch on every bind, because a recycled row may still
            // hold tips from another option.
            tipsLayout.removeAllViews();
            // Tips always show for the selected option. For other options they show only when
            // defaultFold is false.
            if(CollectionUtils.isNotEmpty(speed.tipsList) && (speed.select || ! defaultFold)){
                for(int i = 0; i < speed.tipsList.size(); i++) {
                    final ZenvelixBuyGrabSpeedPadBean.Tips tips = speed.tipsList.get(i);
                    final View itemView = LayoutInflater.from(mContext).inflate(R.layout.zenvelix_buy_grab_speed_tips_item, null);
                    TextView textView = itemView.findViewById(R.id.zenvelix_buy_grab_speed_pad_tips_text);
                    View arrow = itemView.findViewById(R.id.zenvelix_buy_grab_speed_pad_tips_can_click);
                    if (TextUtils.isEmpty(tips.href)) {
                        arrow.setVisibility(View.GONE);
                    } else {
                        arrow.setVisibility(View.VISIBLE);
                        // Tapping the arrow opens the tip's href on the web view page through the
                        // router, passed under the key "url".
                        arrow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle params = new Bundle();
                                params.putString("url", tips.href);
                                NavHelper.gotoPage(mContext, "act_webview", params);
                            }
                        });
                    }
                    textView.setText(tips.text);
                    tipsLayout.addView(itemView);
                }
            }
            return convertView;
        }

        private View bg;
        private TextView tagLabel, textLabel, titleLabel, limitTimeFreeText;
        private LinearLayout tipsLayout;
        private IconFontTextView selectIcon;

        public void setData(List<ZenvelixBuyGrabSpeedPadBean.Speed> data) {
            mData = data;
            // Notifying the adapter redraws every row with the current fold flag.
            notifyDataSetChanged();
        }

        /**
         * Takes effect on the next redraw, which setData triggers, so call this first.
         */
        public void setDefaultFold(boolean defaultFold) {
            this.defaultFold = defaultFold;
        }
    }
}
