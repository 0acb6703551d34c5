/*
 * A toolbar with a secretary button (icon and text) and an expand button that opens a panel
 * listing common items in a three-column grid. The panel is inflated once without a parent. On
 * each expand tap it is detached from any earlier parent, added to the hosting Activity's content,
 * then slid and faded in. Tapping the mask after fade-in, or tapping an item, slides the panel
 * out; an item tap is only recorded, and onMoreBtnClick fires once the fade-out ends and the panel
 * is hidden. The context must be an Activity, since it is cast for the screen width and for
 * addContentView.
 */
package com.zenvelix.commonui.secretarytoolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.R;
import mivevan.android.navbar.util.ZenvelixScreenCalculate;
import com.zenvelix.photoselect.util.PixelUtil;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;

public class ZenvelixSecretaryToolBar extends RelativeLayout implements View.OnClickListener {
    private View rootView;
    private ImageView secretaryBtnIconView;
    private TextView secretaryBtnTextView;
    private RelativeLayout expandLayout;
    private View panelMaskView;
    private View panelContentView;
    private View commonBtnPanel;
    private TextView commonSubtitleView;
    private TextView commonTitleView;
    private RecyclerView commonBtnRecyclerView;
    private Animation maskFadeInAnimation;
    private Animation maskFadeOutAnimation;
    private Animation panelSlideInAnimation;
    private Animation panelSlideOutAnimation;
    private CommonRecycleAdapter commonAdapter;
    private TextView emptyTextView;
    /**
     * Set by an item tap and consumed at the end of the mask fade-out, which then calls
     * onMoreBtnClick with clickedItemView and clickedPosition. A fade-out started by a mask tap
     * leaves it false, so no item callback follows.
     */
    private boolean pendingMoreClick = false;
    private View clickedItemView;
    private int clickedPosition;
    private View arrowView;
    public SecretaryHelperCallBack secretaryHelperCallBack;

    private OnSecretaryClickListener clickListener;
    private int itemMarginLeft = ZenvelixScreenCalculate.calculateActualPixels(8);
    private int itemMarginRight = ZenvelixScreenCalculate.calculateActualPixels(10);
    /**
     * Computed in initView from the screen width; ViewHolder gives every grid item's text this
     * width.
     */
    private int itemWidth = 0;

    public ZenvelixSecretaryToolBar(Context context) {
        super(context);
        ZenvelixScreenCalculate.calculateActualPixels(16);
        ZenvelixScreenCalculate.calculateActualPixels(14);
        initView(context);
    }

    public ZenvelixSecretaryToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ZenvelixScreenCalculate.calculateActualPixels(16);
        ZenvelixScreenCalculate.calculateActualPixels(14);
        initView(context);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.zenvelix_secretary_toolbar, this, true);
        // Alpha 00 makes both this view and the inflated root fully transparent.
        setBackgroundColor(Color.parseColor("#00ffffff"));
        rootView.setBackgroundColor(Color.parseColor("#00ffffff"));
        arrowView = rootView.findViewById(R.id.arrow_view);
        // Read once at construction from the commonui_config group; an absent or false value hides
        // the arrow.
        boolean configSettings = UniApi.getConfig().getBoolean("commonui_config", "secretary_show_arrow", false);
        if (configSettings) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
        }
        secretaryBtnIconView = rootView.findViewById(R.id.secretary_btn_icon);
        secretaryBtnTextView = rootView.findViewById(R.id.secretary_btn_text);
        expandLayout = rootView.findViewById(R.id.common_btn);
        commonSubtitleView = rootView.findViewById(R.id.common_btn_subtitle);
        commonTitleView = rootView.findViewById(R.id.common_btn_title);
        emptyTextView = rootView.findViewById(R.id.common_text_empty);
        emptyTextView.setVisibility(GONE);

        secretaryBtnIconView.setOnClickListener(this);
        secretaryBtnTextView.setOnClickListener(this);
        expandLayout.setOnClickListener(this);

        initCommonBtn();

        int padding = ZenvelixScreenCalculate.calculateActualPixels(84);
        // The three columns share the width left after the padding, using integer division. For
        // example, a 1080 px screen and an 84 px padding give (1080 - 84) / 3 = 332 px per item.
        itemWidth = (PixelUtil.getWidthPixels((Activity) getContext()) - padding) / 3;

    }

    public void animationIn() {
        // Made visible first because the end of the fade-out leaves it GONE.
        commonBtnPanel.setVisibility(VISIBLE);
        panelContentView.startAnimation(panelSlideInAnimation);
        panelMaskView.startAnimation(maskFadeInAnimation);

    }

    public void animationOut() {
        panelMaskView.startAnimation(maskFadeOutAnimation);
        panelContentView.startAnimation(panelSlideOutAnimation);
    }

    public void initCommonBtn() {
        // Inflated with no parent and kept in a field; it is attached to the Activity content only
        // when the expand button is tapped.
        commonBtnPanel = LayoutInflater.from(getContext()).inflate(R.layout.zenvelix_secretary_more_layout, null);
        commonBtnRecyclerView = commonBtnPanel.findViewById(R.id.common_recycle_view);
        panelMaskView = commonBtnPanel.findViewById(R.id.common_mask_view);
        panelContentView = commonBtnPanel.findViewById(R.id.common_content_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setReverseLayout(false);
        commonBtnRecyclerView.setLayoutManager(layoutManager);

        maskFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
        maskFadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);
        panelSlideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_tran_slide_in_up);
        panelSlideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_tran_slide_out_down);
        // fillAfter keeps each animation's end state. The content stays in place after sliding in,
        // and the mask stays faded and the content slid out until the panel is set GONE.
        maskFadeInAnimation.setFillAfter(true);
        maskFadeOutAnimation.setFillAfter(true);
        panelSlideInAnimation.setFillAfter(true);
        panelSlideOutAnimation.setFillAfter(true);

        maskFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The mask ignores taps while fading in, so a tap cannot start the fade-out
                // midway; the close handler is attached only once fade-in ends.
                panelMaskView.setOnClickListener(null);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                panelMaskView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animationOut();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        maskFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Cleared again so a second tap during fade-out cannot restart it.
                panelMaskView.setOnClickListener(null);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel stays attached but GONE. The pending item callback is delivered only
                // now, after the panel has left the screen, and the flag is reset so a later mask
                // close does not repeat it.
                commonBtnPanel.setVisibility(GONE);
                if (clickListener != null && pendingMoreClick) {
                    clickListener.onMoreBtnClick(clickedItemView, clickedPosition);
                    pendingMoreClick = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == secretaryBtnTextView) {
            if (clickListener != null) {
                clickListener.onScreataryBtnClick(v);
            }
        } else if (v == secretaryBtnIconView) {
            if (clickListener != null) {
                clickListener.onScreataryBtnClick(v);
            }
        } else if (v == expandLayout) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            if (commonBtnPanel != null) {
                // A ViewGroup throws if a child that already has a parent is added again, so the
                // panel is first removed from the content it joined on the previous expand.
                ViewParent parent = commonBtnPanel.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(commonBtnPanel);
                }
            }
            ((Activity) getContext()).addContentView(commonBtnPanel, params);
            animationIn();
            if (clickListener != null) {
                clickListener.onCommonBtnClick(v);
            }
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setCommonDataList(String title, String subtitle, ArrayList<String> list) {
        // A null or empty title or subtitle leaves the previous text in place.
        if (!TextUtils.isEmpty(title)) {
            commonTitleView.setText(title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            commonSubtitleView.setText(subtitle);
        }
        // A non-empty list replaces the adapter. A null or empty list hides the expand button and
        // shows the empty text, but leaves any earlier adapter on the grid.
        if (list != null && list.size() > 0) {
            expandLayout.setVisibility(VISIBLE);
            commonAdapter = new CommonRecycleAdapter(list);
            emptyTextView.setVisibility(GONE);
            commonBtnRecyclerView.setAdapter(commonAdapter);
        } else {
            expandLayout.setVisibility(GONE);
            emptyTextView.setVisibility(VISIBLE);
        }
    }

    public void setOnSecretayClickListener(OnSecretaryClickListener listener) {
        this.clickListener = listener;
    }

    public void setSecretaryBarCallBack(SecretaryHelperCallBack secretaryHelperCallBack) {
        this.secretaryHelperCallBack = secretaryHelperCallBack;
    }

    /**
     * onScreataryBtnClick fires for the icon or the text. onCommonBtnClick fires right after the
     * panel starts opening. onMoreBtnClick fires after an item tap, once the panel has faded out.
     */
    public interface OnSecretaryClickListener {
        void onScreataryBtnClick(View sercretaryView);

        void onCommonBtnClick(View commonBtnView);

        void onMoreBtnClick(View commonTextView, int position);
    }

    /**
     * Held for the page that hosts the toolbar; the toolbar itself calls nothing on it.
     */
    public interface SecretaryHelperCallBack {
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textView;
        public OnSecretaryClickListener mOnSecreClickListener;

        public ViewHolder(View itemView, OnSecretaryClickListener onSecreClick) {
            super(itemView);
            mOnSecreClickListener = onSecreClick;
            textView = itemView.findViewById(R.id.common_btn_more_text);
            // The item layout must place the text view in a LinearLayout for this cast to work;
            // the margins and the computed itemWidth size every grid cell alike.
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            mLayoutParams.leftMargin = itemMarginLeft;
            mLayoutParams.width = itemWidth;
            mLayoutParams.rightMargin = itemMarginRight;
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // May be RecyclerView.NO_POSITION (-1) if the item is no longer bound; the value is
            // passed on unchanged.
            int position = getAdapterPosition();
            // Holders keep the listener they were created with, so items built before
            // setOnSecretayClickListener ignore taps. The later callback uses the toolbar's
            // current listener.
            if (mOnSecreClickListener != null) {
                pendingMoreClick = true;
                clickedItemView = v;
                clickedPosition = position;
                animationOut();
            }
        }
    }

    private class CommonRecycleAdapter extends RecyclerView.Adapter<ViewHolder> {
        private ArrayList<String> items;

        public CommonRecycleAdapter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.textView.setText(items.get(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_more_layout, parent,
                    false);
            return new ViewHolder(view, clickListener);
        }
    }
}
