/*
 * A FrameLayout that inflates a marketing card, asks its presenter for data and draws up to three
 * promotional items from the result. fetchData stores the request params first, because getSpm and
 * getBizType read them later when the presenter calls back into renderView. renderView caps the
 * item count at two, or three when the business type is "flight". It then fills either two fixed
 * cards through bindActivityItem or three equal-width inflated rows through bindLinearItem. Each
 * bound item reports an exposure and, when it has a jump URL, gets a click handler;
 * setImageUrlIntoView is a static helper that loads an image and sizes its view to keep the aspect
 * ratio.
 */
package com.taobao.trip.commonbusiness.crosssale.marketingSection;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coorchice.library.SuperTextView;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.CommonFakeBoldTextView;

import app.bridge.PrefixedBuilderFactory;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;

public class CrossHomeMarketingSectionView extends FrameLayout {
    private ZenvelixImageView mCardBgImage;
    private TextView mCardTitle;
    private ZenvelixImageView mCardTitleImage;
    private Context mContext;
    /**
     * Created in initView with this view, so every constructor path has a presenter before
     * fetchData is called.
     */
    private CrossHomeMarketingSectionPresenter mMarketingSectionPresenter;
    /**
     * Null until fetchData runs; getSpm and getBizType fall back to an empty string while it is
     * null.
     */
    private marketingSectionRequestParams mRequestParams;
    /**
     * Inflated from R.layout.fl_toolbar in initView; every card, container and item lookup goes
     * through it.
     */
    private View mRootView;

    public CrossHomeMarketingSectionView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * index selects the card: 0 binds the first fixed root and any other value binds the second.
     */
    private void bindActivityItem(final CrossHomeMarketingSectionNet.CrossHomeMarketingSectionData.itemBean itemBean, final int index) {
        final View itemView;
        final ImageView lottieView;
        // Empty when the item has no section type; otherwise built by PrefixedBuilderFactory with
        // "_" as prefix, and appended after the position in the tracking spm.
        final String sectionType = TextUtils.isEmpty(itemBean.getSectionType()) ? "" : PrefixedBuilderFactory.newBuilder("_").append(itemBean.getSectionType()).toString();
        // E.g. spm "a.b" and index 0 give "a.b.activity.1" followed by the section-type suffix;
        // the exposure is sent before any view lookup, so it is reported even if a later step
        // throws.
        trackExposure2("CrossHomeMarketingSectionItem", getSpm() + ".activity." + (index + 1) + sectionType);
        if (index == 0) {
            itemView = mRootView.findViewById(R.id.fl_toolbar_first_root);
            lottieView = mRootView.findViewById(R.id.fl_toolbar_first_lottie);
        } else {
            itemView = mRootView.findViewById(R.id.fl_toolbar__second_root);
            lottieView = mRootView.findViewById(R.id.fl_toolbar_second_lottie);
        }
        TextView titleView = itemView.findViewById(R.id.fl_toolbar_item_title1);
        TextView subTitleView = itemView.findViewById(R.id.fl_toolbar_item_title2);
        SuperTextView logoView = itemView.findViewById(R.id.fl_toolbar_item_logo);
        TextView chargeSymbolView = (CommonFakeBoldTextView) itemView.findViewById(R.id.fl_toolbar_item_charge_symbol);
        TextView priceView = (CommonFakeBoldTextView) itemView.findViewById(R.id.fl_toolbar_item_price);
        SuperTextView buttonView = itemView.findViewById(R.id.fl_toolbar_item_button);
        LinearLayout buttonBgLayout = itemView.findViewById(R.id.fl_linear_button_bg);
        SuperTextView frameView = itemView.findViewById(R.id.fl_toolbar_item_layout);
        // renderView hides both fixed roots before binding, so this is what makes a card reappear;
        // fields the item leaves empty keep whatever the layout or an earlier bind set.
        itemView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(itemBean.getMainTitleText())) {
            titleView.setText(itemBean.getMainTitleText());
        }
        if (!TextUtils.isEmpty(itemBean.getMainTitleColor())) {
            // Color.parseColor throws IllegalArgumentException on an unparseable string;
            // renderView catches it, leaving this item and any later ones partly bound.
            titleView.setTextColor(Color.parseColor(itemBean.getMainTitleColor()));
        }
        if (!TextUtils.isEmpty(itemBean.getSubTitleText())) {
            subTitleView.setText(itemBean.getSubTitleText());
        }
        if (!TextUtils.isEmpty(itemBean.getSubTitleColor())) {
            subTitleView.setTextColor(Color.parseColor(itemBean.getSubTitleColor()));
        }
        if (!TextUtils.isEmpty(itemBean.getIconUrl())) {
            logoView.setUrlImage(itemBean.getIconUrl());
        }
        if (!TextUtils.isEmpty(itemBean.getSignText())) {
            chargeSymbolView.setVisibility(View.VISIBLE);
            // A full-width yen sign from the server is swapped for the regular yen sign; any other
            // sign text is shown as sent.
            if (TextUtils.equals(itemBean.getSignText(), "￥")) {
                chargeSymbolView.setText("¥");
            } else {
                chargeSymbolView.setText(itemBean.getSignText());
            }
        } else {
            chargeSymbolView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemBean.getSignColor())) {
            chargeSymbolView.setTextColor(Color.parseColor(itemBean.getSignColor()));
        }
        if (!TextUtils.isEmpty(itemBean.getAmountText())) {
            priceView.setVisibility(View.VISIBLE);
            priceView.setText(itemBean.getAmountText());
            // Measuring with a zero spec (UNSPECIFIED) yields the text's natural single-line width
            // before any size change.
            priceView.measure(0, 0);
            int measuredWidth = priceView.getMeasuredWidth();
            // Shrink the price text when it is too wide, but not below 10
            if (measuredWidth > 140) {
                // Integer division, then widened to float; setTextSize takes sp. E.g. width 210
                // gives 2940/210 = 14, width 200 also gives 14 (14.7 truncated), and any width
                // above 294 gives less than 10, which is raised to 10.
                float textSize = 2940 / measuredWidth;
                if (textSize < 10.0f) {
                    textSize = 10.0f;
                }
                priceView.setTextSize(textSize);
            }
        } else {
            priceView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemBean.getAmountColor())) {
            priceView.setTextColor(Color.parseColor(itemBean.getAmountColor()));
        }
        if (!TextUtils.isEmpty(itemBean.getButtonText())) {
            buttonView.setText(itemBean.getButtonText());
        }
        if (!TextUtils.isEmpty(itemBean.getButtonTextColor())) {
            buttonView.setTextColor(Color.parseColor(itemBean.getButtonTextColor()));
        }
        if (!TextUtils.isEmpty(itemBean.getButtonColor())) {
            buttonView.setSolid(Color.parseColor(itemBean.getButtonColor()));
        }
        // Without a jump URL no listener is set, so the card is not clickable and no click is
        // reported.
        if (!TextUtils.isEmpty(itemBean.getButtonjumpUrl())) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap hashMap = new HashMap();
                    // The click spm is built the same way as the exposure spm above, so exposure
                    // and click for one card share an identifier.
                    UniApi.f().uploadClickProps(itemView, "CrossHomeMarketingSectionItem", hashMap, CrossHomeMarketingSectionView.this.getSpm() + ".activity." + (index + 1) + sectionType);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", itemBean.getButtonjumpUrl());
                    UniApi.e().n(CrossHomeMarketingSectionView.this.mContext, "page://act_webview", bundle);
                }
            });
        }
        if (!TextUtils.isEmpty(itemBean.getButtonBgColor())) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the right-hand corners are rounded, by 6dp.
            gradientDrawable.setCornerRadii(new float[]{0.0f, 0.0f, (float) UIUtils.dip2px(6.0f), (float) UIUtils.dip2px(6.0f), (float) UIUtils.dip2px(6.0f), (float) UIUtils.dip2px(6.0f), 0.0f, 0.0f});
            // Fades from opaque white at the top to the configured color at the bottom.
            gradientDrawable.setColors(new int[]{Color.WHITE, Color.parseColor(itemBean.getButtonBgColor())});
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            buttonBgLayout.setBackground(gradientDrawable);
        }
        if (!TextUtils.isEmpty(itemBean.getFrameColor())) {
            frameView.setStrokeColor(Color.parseColor(itemBean.getFrameColor()));
        }
        if (!TextUtils.isEmpty(itemBean.getAnimationUrl())) {
            // Width 0 with height 72dp makes setImageUrlIntoView fix the height and derive the
            // width from the image's aspect ratio; hideIfFail hides the view when loading fails.
            setImageUrlIntoView(lottieView, itemBean.getAnimationUrl(), 0, UIUtils.dip2px(72.0f), true, new ImgLoadListner() {
                @Override
                public void loadDone(ImageView imageView) {
                    // Only an AnimatedImageDrawable background starts the animation; a static
                    // image or a failed load leaves the view as the loader set it.
                    if (imageView != null && (imageView.getBackground() instanceof AnimatedImageDrawable)) {
                        final AnimatedImageDrawable animatedImageDrawable = (AnimatedImageDrawable) imageView.getBackground();
                        animatedImageDrawable.s(1);
                        animatedImageDrawable.t();
                        // The view fades in over 100 ms, and the posted runnable fades it out
                        // again after the delay returned by animatedImageDrawable.n().
                        ObjectAnimator duration = ObjectAnimator.ofFloat(lottieView, "alpha", new float[]{0.0f, 1.0f}).setDuration(100);
                        duration.start();
                        CrossHomeMarketingSectionView.this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator.ofFloat(lottieView, "alpha", new float[]{1.0f, 0.0f}).setDuration(100).start();
                            }
                        }, animatedImageDrawable.n());
                    }
                }
            });
        }
    }

    /**
     * Inflates a fresh row for position index and appends it to fl_toolbar_item_container, then
     * binds titles, button, click and frame; unlike bindActivityItem it sets no icon, price, sign,
     * gradient or animation. Because it adds views rather than reusing them, the caller has to
     * clear the container first.
     */
    private void bindLinearItem(final CrossHomeMarketingSectionNet.CrossHomeMarketingSectionData.itemBean itemBean, final int index) {
        final String sectionType = TextUtils.isEmpty(itemBean.getSectionType()) ? "" : PrefixedBuilderFactory.newBuilder("_").append(itemBean.getSectionType()).toString();
        trackExposure2("CrossHomeMarketingSectionItem", getSpm() + ".activity." + (index + 1) + sectionType);
        LinearLayout linearLayout = mRootView.findViewById(R.id.fl_toolbar_item_container);
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.fl_toolbar_linear_item, linearLayout, false);
        // Zero width with weight 1 makes the container split its width equally, so three rows get
        // a third each.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        itemView.setLayoutParams(layoutParams);
        linearLayout.addView(itemView);
        TextView titleView = itemView.findViewById(R.id.fl_toolbar_item_title1);
        TextView subTitleView = itemView.findViewById(R.id.fl_toolbar_item_title2);
        SuperTextView buttonView = itemView.findViewById(R.id.fl_toolbar_item_button);
        SuperTextView frameView = itemView.findViewById(R.id.fl_toolbar_item_layout);
        itemView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(itemBean.getMainTitleText())) {
            titleView.setText(itemBean.getMainTitleText());
        }
        if (!TextUtils.isEmpty(itemBean.getMainTitleColor())) {
            titleView.setTextColor(Color.parseColor(itemBean.getMainTitleColor()));
        }
        if (!TextUtils.isEmpty(itemBean.getSubTitleText())) {
            subTitleView.setText(itemBean.getSubTitleText());
        }
        if (!TextUtils.isEmpty(itemBean.getSubTitleColor())) {
            subTitleView.setTextColor(Color.parseColor(itemBean.getSubTitleColor()));
        }
        if (!TextUtils.isEmpty(itemBean.getButtonText())) {
            buttonView.setText(itemBean.getButtonText());
        }
        if (!TextUtils.isEmpty(itemBean.getButtonTextColor())) {
            buttonView.setTextColor(Color.parseColor(itemBean.getButtonTextColor()));
        }
        if (!TextUtils.isEmpty(itemBean.getButtonColor())) {
            buttonView.setSolid(Color.parseColor(itemBean.getButtonColor()));
        }
        if (!TextUtils.isEmpty(itemBean.getButtonjumpUrl())) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap hashMap = new HashMap();
                    UniApi.f().uploadClickProps(itemView, "CrossHomeMarketingSectionItem", hashMap, CrossHomeMarketingSectionView.this.getSpm() + ".activity." + (index + 1) + sectionType);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", itemBean.getButtonjumpUrl());
                    UniApi.e().n(CrossHomeMarketingSectionView.this.mContext, "page://act_webview", bundle);
                }
            });
        }
        if (!TextUtils.isEmpty(itemBean.getFrameColor())) {
            frameView.setStrokeColor(Color.parseColor(itemBean.getFrameColor()));
        }
    }

    private String getBizType() {
        // Returns an empty string when no params were set or their bizType is empty, so the
        // "flight" comparison and spm strings never see null.
        return (this.mRequestParams == null || TextUtils.isEmpty(this.mRequestParams.getBizType())) ? "" : this.mRequestParams.getBizType();
    }

    private String getSpm() {
        // With the empty fallback, tracking spms start with ".activity." when no spm was supplied.
        return (this.mRequestParams == null || TextUtils.isEmpty(this.mRequestParams.getSpm())) ? "" : this.mRequestParams.getSpm();
    }

    private void initView(Context context) {
        this.mContext = context;
        // Inflated without attaching and then added explicitly, so mRootView holds the inflated
        // layout root rather than this FrameLayout.
        this.mRootView = LayoutInflater.from(context).inflate(R.layout.fl_toolbar, this, false);
        addView(this.mRootView);
        this.mCardTitle = this.mRootView.findViewById(R.id.fl_toolbar_title);
        this.mCardBgImage = this.mRootView.findViewById(R.id.fl_toolbar_bg_img);
        this.mCardTitleImage = this.mRootView.findViewById(R.id.fl_toolbar_title_img);
        this.mMarketingSectionPresenter = new CrossHomeMarketingSectionPresenter(this);
    }

    private void trackExposure2(String name, String spm) {
        // The name is passed as both the second and third argument, with an empty map of extra
        // properties.
        UniApi.f().trackExposure(spm, name, name, new HashMap());
    }

    /**
     * Does nothing, and never calls the listener, when imageView is null or url is empty.
     * Otherwise the success handler sets the loaded drawable as background and sizes the view, the
     * failure handler can hide it, and both call imgLoadListner.loadDone so callers have a single
     * completion path.
     */
    public static void setImageUrlIntoView(final ImageView imageView, String url, final int width, final int height, final boolean hideIfFail, final ImgLoadListner imgLoadListner) {
        if (imageView != null && !TextUtils.isEmpty(url)) {
            PhenixCreator creator = Phenix.v().A(url);
            creator.H(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    int visibility = View.VISIBLE;
                    boolean loaded;
                    // A success event without content counts as not loaded; the view is hidden
                    // only when hideIfFail is set.
                    if (succPhenixEvent == null || succPhenixEvent.d() == null) {
                        loaded = false;
                        visibility = View.GONE;
                    } else {
                        imageView.setBackground(succPhenixEvent.d());
                        Bitmap bitmap = succPhenixEvent.d().getBitmap();
                        // Size the view from the fixed dimension, keeping the image's aspect ratio
                        if (width > 0) {
                            layoutParams.width = width;
                            if (height > 0) {
                                layoutParams.height = height;
                            } else if (bitmap == null || bitmap.getWidth() <= 0) {
                                // Without a usable bitmap the intrinsic size is used; an exception
                                // here, such as one from a zero intrinsic width, leaves the height
                                // unchanged.
                                try {
                                    layoutParams.height = ((succPhenixEvent.d().getIntrinsicHeight() * width) / succPhenixEvent.d().getIntrinsicWidth());
                                } catch (Throwable unused) {
                                }
                            } else {
                                layoutParams.height = ((bitmap.getHeight() * width) / bitmap.getWidth());
                            }
                        } else if (height > 0) {
                            layoutParams.height = height;
                            if (bitmap == null || bitmap.getHeight() <= 0) {
                                layoutParams.width = ((succPhenixEvent.d().getIntrinsicWidth() * height) / succPhenixEvent.d().getIntrinsicHeight());
                            } else {
                                layoutParams.width = ((bitmap.getWidth() * height) / bitmap.getHeight());
                            }
                        }
                        loaded = true;
                    }
                    // When hideIfFail is false visibility is never touched, so a view that was
                    // GONE stays GONE even after a successful load.
                    if (hideIfFail) {
                        imageView.setVisibility(visibility);
                    }
                    // Setting the params again is what makes the width and height changes take
                    // effect in the next layout pass.
                    imageView.setLayoutParams(layoutParams);
                    if (imgLoadListner != null) {
                        imgLoadListner.loadDone(imageView);
                    }
                    // True only when content was set on the view.
                    return loaded;
                }
            });
            creator.j(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    if (hideIfFail) {
                        imageView.setVisibility(View.GONE);
                    }
                    if (imgLoadListner != null) {
                        imgLoadListner.loadDone(imageView);
                    }
                    return false;
                }
            });
            creator.k();
        }
    }

    public void fetchData(marketingSectionRequestParams requestParams) {
        // Stored before fetching so getSpm and getBizType, used while rendering the response, read
        // this request's values.
        this.mRequestParams = requestParams;
        this.mMarketingSectionPresenter.fetchData(requestParams);
    }

    public void renderView(CrossHomeMarketingSectionNet.CrossHomeMarketingSectionData crossHomeMarketingSectionData) {
        // instanceof is false for null, so this branch handles the null sent on network failure by
        // hiding the whole section.
        if (!(crossHomeMarketingSectionData instanceof CrossHomeMarketingSectionNet.CrossHomeMarketingSectionData)) {
            setVisibility(View.GONE);
            return;
        }
        try {
            if (crossHomeMarketingSectionData.getItems() == null) {
                setVisibility(View.GONE);
                return;
            }
            // The item count is capped at 2, or at 3 when bizType is "flight". E.g. 5 items give 2
            // for "hotel" and 3 for "flight"; a flight response with 2 items still takes the
            // two-card path.
            int size = crossHomeMarketingSectionData.getItems().size() > 2 ? 2 : crossHomeMarketingSectionData.getItems().size();
            if (TextUtils.equals(getBizType(), "flight")) {
                size = crossHomeMarketingSectionData.getItems().size() > 3 ? 3 : crossHomeMarketingSectionData.getItems().size();
            }
            // The section is shown and its exposure tracked even when size is 0 or 1, in which
            // case both containers stay hidden below.
            setVisibility(View.VISIBLE);
            // E.g. spm "a.b" and bizType "flight" give "a.b.activity.main_plate_flight".
            trackExposure2("CrossHomeMarketingSectionMain", getSpm() + ".activity.main_plate_" + getBizType());
            if (!TextUtils.isEmpty(crossHomeMarketingSectionData.getBackgroundImgUrl())) {
                this.mCardBgImage.setImageUrl(crossHomeMarketingSectionData.getBackgroundImgUrl());
            }
            if (!TextUtils.isEmpty(crossHomeMarketingSectionData.getMainTitleText())) {
                this.mCardTitle.setText(crossHomeMarketingSectionData.getMainTitleText());
            }
            if (!TextUtils.isEmpty(crossHomeMarketingSectionData.getMainTitleColor())) {
                this.mCardTitle.setTextColor(Color.parseColor(crossHomeMarketingSectionData.getMainTitleColor()));
            }
            if (!TextUtils.isEmpty(crossHomeMarketingSectionData.getMainTitleImgUrl())) {
                this.mCardTitleImage.setImageUrl(crossHomeMarketingSectionData.getMainTitleImgUrl());
            }
            List<CrossHomeMarketingSectionNet.CrossHomeMarketingSectionData.itemBean> items = crossHomeMarketingSectionData.getItems();
            // Both layouts are hidden first so only the one matching size is shown and a previous
            // render's layout does not linger.
            this.mRootView.findViewById(R.id.fl_toolbar_container).setVisibility(View.GONE);
            this.mRootView.findViewById(R.id.fl_toolbar_item_container).setVisibility(View.GONE);
            if (size == 2) {
                this.mRootView.findViewById(R.id.fl_toolbar_container).setVisibility(View.VISIBLE);
                // Hidden here and shown again by bindActivityItem for each position it binds.
                this.mRootView.findViewById(R.id.fl_toolbar_first_root).setVisibility(View.GONE);
                this.mRootView.findViewById(R.id.fl_toolbar__second_root).setVisibility(View.GONE);
                for (int i = 0; i < size; i++) {
                    bindActivityItem(items.get(i), i);
                }
            } else if (size == 3) {
                this.mRootView.findViewById(R.id.fl_toolbar_item_container).setVisibility(View.VISIBLE);
                ((LinearLayout) this.mRootView.findViewById(R.id.fl_toolbar_item_container)).removeAllViews();
                for (int i = 0; i < size; i++) {
                    // bindLinearItem appends a new row per call, so the removeAllViews above stops
                    // repeated renders from stacking duplicate rows.
                    bindLinearItem(items.get(i), i);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a bad color string, is logged and swallowed; views bound
            // before it stay as they were.
            Log.w("StackTrace", e);
        }
    }

    public CrossHomeMarketingSectionView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public CrossHomeMarketingSectionView(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView(context);
    }

    /**
     * Completion callback for setImageUrlIntoView, called after both success and failure with the
     * same view.
     */
    public interface ImgLoadListner {
        void loadDone(ImageView imageView);
    }
}
