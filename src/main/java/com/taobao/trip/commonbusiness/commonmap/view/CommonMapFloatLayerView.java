/*
 * Builds the floating overlay drawn over a map. It inflates one layout holding a bottom tab bar, a
 * POI list, a POI card, a search bar and tool buttons, and turns their clicks into calls on
 * listeners that the host registers later. Each click handler checks its listener field first, so
 * clicks made before registration do nothing. After the first layout pass with a non-zero height,
 * the overlay records that height in a static field and sizes the list and its RecyclerView from
 * it. setFloatLayerConfig then chooses which buttons and search controls show and the list's start
 * mode.
 */
package com.taobao.trip.commonbusiness.commonmap.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonmap.biz.MapStateEvent;
import com.taobao.trip.commonbusiness.commonmap.biz.OnBottomTabBarItemClickListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnFloatToolButtonsClickListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnPoiCardCloseListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnPoiListNoDataCallback;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiListActionListener;
import com.taobao.trip.commonbusiness.commonmap.model.BottomTabBarBean;
import com.taobao.trip.commonbusiness.commonmap.model.MapConfigModel;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

public class CommonMapFloatLayerView extends RelativeLayout {
    /**
     * Measured height of the overlay root, written by the first layout pass with a non-zero height
     * and 0 until then. It is static, so all instances share it and it holds the last value any of
     * them wrote.
     */
    public static int floatLayerViewHeight;
    private static final String TAG = "CommonMapFloatLayerView";
    BottomTabBar mBottomTabBarContainer;

    private OnPoiCardCloseListener mCardCloseListener;
    private IconFontTextView mCloseMapButton;
    /**
     * Hint text that resetSearchText puts back in the search bar. setSearchText only changes the
     * displayed text and never this field, so the hint is always available to restore.
     */
    private String mDefaultSearchHint = "\u641C\u7D22\u76EE\u7684\u5730\u5403\u559D\u73A9\u4E50";
    OnFloatToolButtonsClickListener mFloatToolBtnsClickListener;
    View mMapOperationBox;
    TextView mNoDataText;
    private BottomCardView mPoiCardView;
    PoiListView mPoiListView;
    private PoiListActionListener mPoiListViewItemClickListener;
    RecyclerView mPoiRecyclerView;
    View mRootView;
    private Button mSearchAroundButton;
    private View mSearchBarView;
    private TextView mSearchBarTv;
    OnBottomTabBarItemClickListener mTabBarItemClickListener;

    public CommonMapFloatLayerView(Context context) {
        super(context);
        initViews();
    }

    public CommonMapFloatLayerView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public CommonMapFloatLayerView(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initViews();
    }

    /**
     * Every constructor calls this, so all view fields are found and all click handlers are
     * attached before any public method can run.
     */
    private void initViews() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.trip_common_poi_float_layer_view, this);
        mBottomTabBarContainer = mRootView.findViewById(R.id.bottom_tab_bar);
        mSearchAroundButton = mRootView.findViewById(R.id.search_around);
        mCloseMapButton = mRootView.findViewById(R.id.iv_close_poi_map);
        mPoiListView = mRootView.findViewById(R.id.poi_list_view);
        mPoiRecyclerView = mPoiListView.findViewById(R.id.common_map_list_view);
        mMapOperationBox = mPoiListView.findViewById(R.id.common_map_operation);
        mPoiCardView = mRootView.findViewById(R.id.bc_poi_card);
        mNoDataText = mRootView.findViewById(R.id.no_data_text);
        mSearchBarView = mRootView.findViewById(R.id.poi_search_bar);
        mSearchBarTv = mRootView.findViewById(R.id.poi_search_bar_tv);
        mNoDataText.setVisibility(View.GONE);
        // The height is only known after layout, so a global layout listener waits for it. The
        // listener removes itself once it sees a non-zero height, so the sizing below runs on that
        // pass and on no later one.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // A zero height means layout has not finished. Returning here leaves the listener
                // registered, so the next pass tries again.
                if (mRootView.getMeasuredHeight() == 0) {
                    UniApi.c().d(CommonMapFloatLayerView.TAG, "floatLayerViewHeight:0 ");
                    return;
                }
                if (mRootView.getMeasuredHeight() != 0) {
                    CommonMapFloatLayerView.floatLayerViewHeight = mRootView.getMeasuredHeight();
                    mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                UniApi.c().d(CommonMapFloatLayerView.TAG, CommonMapFloatLayerView.floatLayerViewHeight + " --- " + mRootView.getMeasuredHeight() + " MapOperationBox : " + mMapOperationBox.getMeasuredHeight());
                if (CommonMapFloatLayerView.floatLayerViewHeight != 0) {
                    // Example: suppose the root measures 1200 px, 74 dp converts to 148 px, 57 dp
                    // converts to 114 px and the tab bar is 100 px tall. The list then gets 148 +
                    // 1200 = 1348 px, and the RecyclerView gets 1200 - 148 - 100 - 114 = 838 px.
                    ViewGroup.LayoutParams layoutParams = mPoiListView.getLayoutParams();
                    layoutParams.height = ScreenUtils.dpToPx(mRootView.getContext(), 74.0f) + CommonMapFloatLayerView.floatLayerViewHeight;
                    mPoiListView.setLayoutParams(layoutParams);
                    ViewGroup.LayoutParams recyclerViewLayoutParams = mPoiRecyclerView.getLayoutParams();
                    // The RecyclerView ends up shorter than its list container by 148 dp + 57 dp
                    // plus the tab bar height, because the list adds 74 dp to the overlay height
                    // while this line subtracts 74 dp from it.
                    recyclerViewLayoutParams.height = (CommonMapFloatLayerView.floatLayerViewHeight - ScreenUtils.dpToPx(mRootView.getContext(), 74.0f)) - mBottomTabBarContainer.getHeight() - ScreenUtils.dpToPx(mRootView.getContext(), 57.0f);
                    UniApi.c().d(CommonMapFloatLayerView.TAG, "mPoiRecyclerView hight: " + recyclerViewLayoutParams.height);
                    mPoiRecyclerView.setLayoutParams(recyclerViewLayoutParams);
                }
                // This runs once, on the pass that removed the listener, after the new heights
                // have been set on the list and the RecyclerView.
                mPoiListView.setListPosition();
            }
        });
        // Tab bar clicks go to whichever listener registerBottomTabBarItemClickListener stored
        // most recently.
        mBottomTabBarContainer.clickBarItem(new OnBottomTabBarItemClickListener() {
            @Override
            public void itemClick(BottomTabBarBean.BottomTabBarItemBean bean) {
                if (CommonMapFloatLayerView.this.mTabBarItemClickListener != null) {
                    mTabBarItemClickListener.itemClick(bean);
                }
            }
        });
        // The search-around button, the close button and the search bar all forward to the same
        // tool-button listener. Each null check drops clicks made before
        // registerFloatToolBtnsClickListener is called.
        mSearchAroundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (CommonMapFloatLayerView.this.mFloatToolBtnsClickListener != null) {
                    mFloatToolBtnsClickListener.onSearchAroundBtnClick();
                }
            }
        });
        mCloseMapButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (CommonMapFloatLayerView.this.mFloatToolBtnsClickListener != null) {
                    mFloatToolBtnsClickListener.onCloseMapBtnClick();
                }
            }
        });
        mSearchBarView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (CommonMapFloatLayerView.this.mFloatToolBtnsClickListener != null) {
                    mFloatToolBtnsClickListener.onSearchClick();
                }
            }
        });
        // The list reports whether it has data, and the view shows either the list or the no-data
        // text. Exposure is logged again only when data arrives.
        mPoiListView.setListNoDataCallback(new OnPoiListNoDataCallback() {
            @Override
            public void onListHasData() {
                mPoiListView.setVisibility(View.VISIBLE);
                mNoDataText.setVisibility(View.GONE);
                mPoiListView.refreshExposureLog(new MapStateEvent(true));
            }

            @Override
            public void onListNoData() {
                mPoiListView.setVisibility(View.GONE);
                mNoDataText.setVisibility(View.VISIBLE);
            }
        });
    }

    public View getCloseMapBtn() {
        return mCloseMapButton;
    }

    public void registerBottomTabBarItemClickListener(OnBottomTabBarItemClickListener onBottomTabBarItemClickListener) {
        mTabBarItemClickListener = onBottomTabBarItemClickListener;
    }

    /**
     * The same listener is also handed to the list and the card, so their own tool buttons reach
     * it. Calling this again replaces the listener in all three places.
     */
    public void registerFloatToolBtnsClickListener(OnFloatToolButtonsClickListener onFloatToolButtonsClickListener) {
        mFloatToolBtnsClickListener = onFloatToolButtonsClickListener;
        mPoiListView.setFloatToolBtnsClickListener(onFloatToolButtonsClickListener);
        mPoiCardView.setFloatToolBtnsClickListener(mFloatToolBtnsClickListener);
    }

    public void registerListActionListener(PoiListActionListener poiListActionListener) {
        mPoiListViewItemClickListener = poiListActionListener;
        mPoiListView.setPoiListItemClickListener(mPoiListViewItemClickListener);
    }

    /**
     * If the card view was not found in the layout, the listener is only stored here and not
     * passed on.
     */
    public void registerPoiCardCloseListener(OnPoiCardCloseListener onPoiCardCloseListener) {
        mCardCloseListener = onPoiCardCloseListener;
        if (mPoiCardView != null) {
            mPoiCardView.setClickCloseCard(mCardCloseListener);
        }
    }

    public void resetSearchText() {
        mSearchBarTv.setText(mDefaultSearchHint);
    }

    /**
     * A null config leaves the current setup unchanged. isShowJourney controls the play controls
     * on both the card and the list. The close button is set to VISIBLE (0) or GONE (8) according
     * to isShowDeleteFromMap.
     */
    public void setFloatLayerConfig(MapConfigModel mapConfigModel) {
        if (mapConfigModel == null) {
            return;
        }
        boolean isShowJourney = mapConfigModel.isShowJourney();
        if (mPoiCardView != null) {
            mPoiCardView.setPlayIconVisibility(isShowJourney);
        }
        if (mPoiListView != null) {
            mPoiListView.setPlayBtnVisibility(isShowJourney);
        }
        mCloseMapButton.setVisibility(mapConfigModel.isShowDeleteFromMap() ? 0 : 8);
        mPoiListView.setListInitMode(mapConfigModel.getListStartMode());
        // The search type picks which controls show. A null or empty value hides both,
        // map_search_nearby shows only the search-around button, and any other value shows the
        // search bar as well.
        if (TextUtils.isEmpty(mapConfigModel.getSearchType())) {
            mSearchBarView.setVisibility(View.GONE);
            mSearchAroundButton.setVisibility(View.GONE);
        } else if ("map_search_nearby".equals(mapConfigModel.getSearchType())) {
            mSearchBarView.setVisibility(View.GONE);
            mSearchAroundButton.setVisibility(View.VISIBLE);
        } else {
            mSearchBarView.setVisibility(View.VISIBLE);
            mSearchAroundButton.setVisibility(View.VISIBLE);
        }
    }

    public void setSearchText(String searchText) {
        mSearchBarTv.setText(searchText);
    }
}
