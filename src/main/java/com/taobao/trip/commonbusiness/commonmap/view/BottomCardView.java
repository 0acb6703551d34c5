/*
 * Hosts a swappable card view inside a fixed bottom layout that also holds floating locate, play,
 * highlight and close buttons. The layout is inflated once at construction. setCardAdapter then
 * places the adapter's root view in the card area and wires the buttons, and refreshCardData
 * pushes new models through that adapter. Button clicks go to whichever listener is in the two
 * listener fields at the moment of the click, so listeners may be set before or after the adapter.
 * The highlight button's visibility follows a shared map config singleton.
 */
package com.taobao.trip.commonbusiness.commonmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.commonmap.adapter.BaseBottomCardAdapter;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.biz.OnFloatToolButtonsClickListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnPoiCardCloseListener;
import com.taobao.trip.commonbusiness.commonmap.model.BaseCardDataModel;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.uniapi.UniApi;

/**
 * 底部卡片展示
 */
public class BottomCardView extends FrameLayout {
    private static final String TAG = "BottomCardView";
    private View mRootView;
    private FrameLayout mCardContainer;
    private BaseBottomCardAdapter mAdapter;
    private View mCardView;
    private View mLocationBtn;
    private View mPlayIconBtn;
    private View mHighLightBtn;
    OnFloatToolButtonsClickListener mFloatToolBtnsClickListener;
    OnPoiCardCloseListener mCardCloseListener;
    private View mPoiCardClose;

    public BottomCardView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BottomCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as the parent attaches the layout and returns this view, so the
        // lookups below search the inflated children.
        mRootView = inflate(context, R.layout.poi_card_main, this);
        mCardContainer = mRootView.findViewById(R.id.card_detail_area);
        mLocationBtn = mRootView.findViewById(R.id.float_location_button);
        mPlayIconBtn = mRootView.findViewById(R.id.float_play_button);
        mHighLightBtn = mRootView.findViewById(R.id.high_light_position);
        mPoiCardClose = mRootView.findViewById(R.id.poi_card_close);
    }

    public void disableClose() {
        mPoiCardClose.setVisibility(GONE);
    }

    /**
     * Does nothing until a non-null adapter has been set, and ignores null models, so early calls
     * are simply dropped.
     */
    public void refreshCardData(BaseCardDataModel cardData) {
        if (mAdapter != null && cardData != null) {
            mAdapter.bindData(cardData);
        }
    }

    public void refreshOpeartionBox() {
        // Reads the shared config on every call; nothing here observes the highlighted marker, so
        // callers must invoke this after it changes.
        if (CommonMapConfig.getInstance().mHightMarker != null) {
            mHighLightBtn.setVisibility(VISIBLE);
        } else {
            mHighLightBtn.setVisibility(GONE);
        }
    }

    /**
     * 可以直接设置不同的ui模板
     */
    public void setCardAdapter(BaseBottomCardAdapter adapter) {
        // The field is replaced even for null, which turns later refreshCardData calls into no-ops
        // while the previously added card view stays in the container.
        mAdapter = adapter;
        // 谁点击 回调给谁处理
        if (adapter == null) {
            UniApi.c().e(TAG, "no card adapter bind");
            return;
        }
        mCardView = adapter.genRootView();
        // Clearing first keeps exactly one card view in the container when a new adapter replaces
        // an old one.
        mCardContainer.removeAllViews();
        mCardContainer.addView(mCardView);
        // Button listeners are only attached here, so the floating buttons do not respond until a
        // non-null adapter is set. Each callback reads the listener field at click time.
        mLocationBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFloatToolBtnsClickListener != null) {
                    mFloatToolBtnsClickListener.onLocateBtnClick();
                }
            }
        });
        mPlayIconBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (mFloatToolBtnsClickListener != null) {
                    mFloatToolBtnsClickListener.onPlayBtnClick(null);
                }
            }
        });
        mPoiCardClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCardCloseListener != null) {
                    mCardCloseListener.onPoiCardClose();
                }
            }
        });
        mHighLightBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (mFloatToolBtnsClickListener != null) {
                    mFloatToolBtnsClickListener.onLocation2HighLight();
                }
            }
        });
    }

    public void setClickCloseCard(OnPoiCardCloseListener listener) {
        mCardCloseListener = listener;
    }

    /**
     * 设置底部卡片的几个悬浮按钮的点击事件
     */
    public void setFloatToolBtnsClickListener(OnFloatToolButtonsClickListener listener) {
        mFloatToolBtnsClickListener = listener;
    }

    public void setPlayIconVisibility(boolean isVisibility) {
        if (mPlayIconBtn != null) {
            mPlayIconBtn.setVisibility(isVisibility ? VISIBLE : GONE);
        }
    }
}
