/*
 * Builds a card from a fastjson attributes object, showing a slogan image or text, a subtitle, a
 * description, an optional help icon and an optional button, and it handles taps on them. setData
 * stores the help URL, the button URL and the tracking arguments in fields, and the click handlers
 * read those fields later, so a tap before setData has no URL to use. Each tap is first offered to
 * an optional OnClickCallback. If the callback returns true, the default handling is skipped.
 * Otherwise the stored URL goes to UniApi in a bundle under "url", and a click event is uploaded
 * with a copy of the tracking arguments. Every setData call also records exposure for the help
 * icon and the button.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.utils.ColorUtils;

import app.bridge.BundleFactory;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class CrossBusinessCommonWidget extends FrameLayout {
    private Context mContext;
    private TextView mSubTitleView;
    private CardView mButtonContainer;
    private TextView mButtonTextView;
    private TextView mButtonSubTextView;
    /**
     * Assigned only when setData finds taskRulePopUpUrl, so a later setData without that key keeps
     * the previous URL.
     */
    private String mHelpUrl;
    private String mButtonUrl;
    private ZenvelixImageView mSloganImageView;
    private TextView mSloganTextView;
    /**
     * Stays null until setData finds a non-null trackArgs object; each such call replaces the map
     * instead of merging into it.
     */
    private Map<String, String> mTrackArgs;
    private View mHelpIconView;
    /**
     * Optional; while it is null, every tap takes the default handling.
     */
    private OnClickCallback mClickCallback;
    private TextView mDescTextView;

    public CrossBusinessCommonWidget(@NonNull Context context) {
        super(context);

        mContext = context;
        initViews();
    }

    public CrossBusinessCommonWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initViews();
    }

    public CrossBusinessCommonWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initViews();
    }

    public CrossBusinessCommonWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mContext = context;
        initViews();
    }

    /**
     * Inflates into this view so that the findViewById lookups resolve; every setter dereferences
     * these fields, so this must run in each constructor.
     */
    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.cross_business_common_widget, this);

        mSloganImageView = findViewById(R.id.slogan_image_view);
        mSloganTextView = findViewById(R.id.slogan_text_view);
        mSubTitleView = findViewById(R.id.order_cross_business_subtitle);
        mHelpIconView = findViewById(R.id.order_cross_business_help_icon);
        mButtonContainer = findViewById(R.id.order_cross_business_container);
        mButtonTextView = findViewById(R.id.order_cross_business_btn_text);
        mButtonSubTextView = findViewById(R.id.order_cross_business_btn_subtext);
        mDescTextView = findViewById(R.id.order_cross_business_desc);

        // The subtitle and the help icon share the same path, and both ask the callback through
        // onHelpIconClick.
        mSubTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true return consumes the tap, which skips both the URL handling and the click
                // tracking.
                if (null != mClickCallback && mClickCallback.onHelpIconClick(v)) {
                    return;
                }
                CrossBusinessCommonWidget.this.handleHelpIconClick();
            }
        });

        mHelpIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mClickCallback && mClickCallback.onHelpIconClick(v)) {
                    return;
                }
                CrossBusinessCommonWidget.this.handleHelpIconClick();
            }
        });

        mButtonContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mClickCallback && mClickCallback.onButtonClick(v)) {
                    return;
                }
                CrossBusinessCommonWidget.this.handleButtonClick();
            }
        });
    }


    /**
     * With a null or empty URL the UniApi call is skipped, but the click is still tracked.
     */
    private void handleHelpIconClick() {
        String url = mHelpUrl;
        if (!TextUtils.isEmpty(url)) {
            Bundle params = BundleFactory.createBundle("url", url);
            UniApi.e().n(mContext, url, params);
        }

        trackHelpIconClick();
    }

    private void trackHelpIconClick() {
        // Copying into a fresh map gives the tracker a map of its own and turns a null mTrackArgs
        // into an empty one.
        Map<String, String> bizParams = new HashMap<>();
        if (mTrackArgs != null) {
            bizParams.putAll(mTrackArgs);
        }

        // These spm strings match the help-icon exposure recorded in setData, so exposure and
        // click share the same identifiers.
        UniApi.f().uploadClickPropsWithSpmCD(mHelpIconView, "cross-task", bizParams, "cross-task", "dclick-cross-task-explain");
    }

    private void handleButtonClick() {
        String url = mButtonUrl;
        if (!TextUtils.isEmpty(url)) {
            Bundle params = BundleFactory.createBundle("url", url);
            UniApi.e().n(mContext, url, params);
        }

        trackButtonClick();
    }

    private void trackButtonClick() {
        Map<String, String> bizParams = new HashMap<>();
        if (mTrackArgs != null) {
            bizParams.putAll(mTrackArgs);
        }

        UniApi.f().uploadClickPropsWithSpmCD(mButtonContainer, "cross-task", bizParams, "cross-task", "dclick-cross-task-btn");
    }


    /**
     * Joins the two spm parts through getSpmWithSpmCD and sends an exposure for the view with a
     * copy of the tracking arguments.
     */
    private void trackViewExposure(View view, String spmA, String spmB) {
        Map<String, String> bizParams = new HashMap<>();
        if (mTrackArgs != null) {
            bizParams.putAll(mTrackArgs);
        }

        String spmCd = UniApi.f().getSpmWithSpmCD(spmA, spmB);
        UniApi.f().trackExposure(spmCd, view, bizParams);
    }

    public void setData(JSONObject attributes) {
        // A null argument leaves every view and field unchanged.
        if (null == attributes) {
            return;
        }

        // The presence of the key, not its value, picks the image path: {"sloganUrl": null} still
        // hides the text slogan and ignores "title".
        if (attributes.containsKey("sloganUrl")) {
            this.setSloganImage(attributes.getString("sloganUrl"));
        } else {
            this.setSloganText(attributes.getString("title"));
        }

        if (attributes.containsKey("trackArgs")) {
            try {
                JSONObject trackArgs = attributes.getJSONObject("trackArgs");

                if (trackArgs != null) {
                    mTrackArgs = new HashMap<>();

                    // Each value is stored through getString, so a number such as 3 is kept as
                    // "3".
                    for (String key : trackArgs.keySet()) {
                        mTrackArgs.put(key, trackArgs.getString(key));
                    }
                }
            } catch (Exception e) {
                // If trackArgs is not an object, getJSONObject throws; the error is logged and the
                // old map stays.
                UniApi.c().e("CrossBusinessCommonWidget", e);
            }
        }

        // A missing key yields null, and the setter hides the view.
        String subTitle = attributes.getString("subtitle");
        this.setSubTitleText(subTitle);

        String desc = attributes.getString("text");
        this.setDescText(desc);

        if (attributes.containsKey("taskRulePopUpUrl")) {
            this.setNeedShowHelpIcon(true);
            mHelpUrl = attributes.getString("taskRulePopUpUrl");
        } else {
            this.setNeedShowHelpIcon(false);
        }

        if (attributes.containsKey("buttonVO")) {
            try {
                // A null buttonVO value makes buttonVO.getString throw; the catch below then hides
                // the button.
                JSONObject buttonVO = attributes.getJSONObject("buttonVO");
                this.setButtonText(buttonVO.getString("text"));

                // Without bgColor, the card keeps whatever background color it already had.
                if (buttonVO.containsKey("bgColor")) {
                    this.setButtonColor(buttonVO.getString("bgColor"));
                }

                if (buttonVO.containsKey("jumpUrl")) {
                    mButtonUrl = buttonVO.getString("jumpUrl");
                }

                // Shown only after the text, color and URL steps all complete without an
                // exception.
                mButtonContainer.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                UniApi.c().e("CrossBusinessCommonWidget", e);
                mButtonContainer.setVisibility(View.GONE);
            }
        } else {
            mButtonContainer.setVisibility(View.GONE);
        }

        // Exposure is recorded on every setData call, even when the help icon or the button has
        // just been hidden.
        trackViewExposure(mHelpIconView, "cross-task", "dclick-cross-task-explain");
        trackViewExposure(mButtonContainer, "cross-task", "dclick-cross-task-btn");
    }

    /**
     * The image and the text slogan are mutually exclusive; this shows the image and hides the
     * text.
     */
    public void setSloganImage(String url) {
        mSloganImageView.setImageUrlSkipAutoSize(url);
        mSloganImageView.setScaleType(ImageView.ScaleType.FIT_START);
        mSloganImageView.setVisibility(View.VISIBLE);
        mSloganTextView.setVisibility(View.GONE);
    }

    public void setSloganText(String title) {
        if (!TextUtils.isEmpty(title)) {
            mSloganTextView.setText(title);
            mSloganImageView.setVisibility(View.GONE);
            mSloganTextView.setVisibility(View.VISIBLE);
        } else {
            mSloganImageView.setVisibility(View.GONE);
            mSloganTextView.setVisibility(View.GONE);
        }
    }

    public void setSubTitleText(String subTitle) {
        if (!TextUtils.isEmpty(subTitle)) {
            mSubTitleView.setText(subTitle);
            mSubTitleView.setVisibility(View.VISIBLE);
        } else {
            mSubTitleView.setVisibility(View.GONE);
        }
    }

    public void setDescText(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            mDescTextView.setText(desc);
            mDescTextView.setVisibility(View.VISIBLE);
        } else {
            mDescTextView.setVisibility(View.GONE);
        }
    }

    public void setNeedShowHelpIcon(boolean needed) {
        if (needed) {
            mHelpIconView.setVisibility(View.VISIBLE);
        } else {
            mHelpIconView.setVisibility(View.GONE);
        }
    }

    public void setButtonText(String buttonText) {
        // An empty value keeps the previous button text instead of clearing it.
        if (!TextUtils.isEmpty(buttonText)) {
            mButtonTextView.setText(buttonText);
        }
    }

    /**
     * setData never calls this, so the subtext changes only when a caller uses it directly.
     */
    public void setButtonSubTextView(String text) {
        if (!TextUtils.isEmpty(text)) {
            mButtonSubTextView.setText(text);
            mButtonSubTextView.setVisibility(View.VISIBLE);
        } else {
            mButtonSubTextView.setVisibility(View.GONE);
        }
    }

    public void setButtonColor(String hexColor) {
        // An empty value leaves the current card color unchanged.
        if (!TextUtils.isEmpty(hexColor)) {
            mButtonContainer.setCardBackgroundColor(ColorUtils.parseColor(hexColor));
        }
    }

    public void setOnClickCallback(OnClickCallback callback) {
        mClickCallback = callback;
    }

    /**
     * Returning true from either method tells the widget that the tap was handled and skips its
     * default URL handling and tracking.
     */
    public interface OnClickCallback {
        boolean onHelpIconClick(View v);

        boolean onButtonClick(View v);
    }
}
