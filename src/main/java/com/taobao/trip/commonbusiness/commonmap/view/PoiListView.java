/*
 * Hosts a draggable bottom panel that lists points of interest over a map, with floating buttons
 * above it for locating, playing and jumping between the user's location and a highlighted marker.
 * Dragging the handle moves the whole inflated layout vertically, and on release one of three 250
 * ms animations snaps it to normal, expanded or collapsed. The state is recorded and the
 * registered listener is told only when the animation ends. Callers load beans with setListData,
 * then pick one by index through refreshPoiListData or switchCardMode, which fills the adapter and
 * the count label and reports whether the chosen list has items.
 */
package com.taobao.trip.commonbusiness.commonmap.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.adapter.PoiListViewAdapter;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.biz.MapStateEvent;
import com.taobao.trip.commonbusiness.commonmap.biz.OnFloatToolButtonsClickListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnPoiListNoDataCallback;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiListActionListener;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import mivevan.android.common.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;

public class PoiListView extends LinearLayout {
    static final String TAG = "PoiListView";
    private LinearLayout mDraggingLayout;
    private RecyclerView mPoiListView;
    View mRootView;
    private PoiListViewAdapter mPoiListViewAdapter;
    private Context mContext;
    private ZenvelixImageView mLocateBtn;
    private TextView mBusinessNumText;
    private OnFloatToolButtonsClickListener mFloatToolBtnsClickListener;
    private OnPoiListNoDataCallback mListNoDataCallback;
    private View mPlayBtn;
    private View m2HighLightLocation;
    private View mHighLightLocation;
    View mOperationBox;
    /**
     * Panel states stored in poiListState: NORMAL rests at NORMAL_TRANSLATIONY, EXPAND at
     * -mRealListTopPosition, COLLAPSE near the bottom of the float layer.
     */
    public static final int POI_LIST_NORMAL = 0;
    public static final int POI_LIST_EXPAND = 1;
    public static final int POI_LIST_COLLAPSE = 2;

    private PoiListActionListener mPoiListViewItemClickListener;
    /**
     * Chooses the animation setListPosition runs: "origin_mid", "origin_hig" or "origin_low"; any
     * other value makes setListPosition do nothing.
     */
    private String mInitMode = "origin_mid";

    /**
     * Static, so every PoiListView instance reads and writes the same state; it starts at 0, which
     * equals POI_LIST_NORMAL.
     */
    static int poiListState;
    private String currentMode;
    private ArrayList<PoiListViewBean> mPoiListData = new ArrayList<>();
    /**
     * Static resting translation of the normal state, in pixels, and also the threshold that
     * decides where a released drag goes; each initViews overwrites it for all instances.
     */
    static float NORMAL_TRANSLATIONY = 300;

    public PoiListView(Context context) {
        super(context);
        initViews();
    }

    public PoiListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PoiListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Real screen height minus 430dp; for example 2340px at density 3 gives 2340 - 1290 =
        // 1050px.
        NORMAL_TRANSLATIONY = ScreenUtils.getScreenRealHeight(StaticContext.getContext()) - ScreenUtils.dpToPx(StaticContext.getContext(), 430f);
        // inflate with this as root attaches the layout to this view and returns this view, so
        // mRootView is the PoiListView itself and its translation moves the whole panel.
        mRootView = LinearLayout.inflate(getContext(), R.layout.commonmap_poi_listview_layout, this);
        mOperationBox = mRootView.findViewById(R.id.common_map_operation);
        mLocateBtn = mOperationBox.findViewById(R.id.common_map_location);
        mDraggingLayout = mRootView.findViewById(R.id.common_map_list_box);
        mPoiListView = mRootView.findViewById(R.id.common_map_list_view);
        mPoiListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBusinessNumText = mRootView.findViewById(R.id.common_map_card_count);
        mPlayBtn = mOperationBox.findViewById(R.id.common_map_play_all);
        m2HighLightLocation = mOperationBox.findViewById(R.id.common_map_highlight_2location);
        mHighLightLocation = mOperationBox.findViewById(R.id.common_map_location2highlight);
        // Each floating button only forwards to mFloatToolBtnsClickListener, and a click does
        // nothing while no listener is set.
        mLocateBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFloatToolBtnsClickListener != null)
                    mFloatToolBtnsClickListener.onLocateBtnClick();
            }
        });

        mPlayBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mFloatToolBtnsClickListener != null)
                    mFloatToolBtnsClickListener.onPlayBtnClick(null);
            }
        });

        m2HighLightLocation.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mFloatToolBtnsClickListener != null)
                    mFloatToolBtnsClickListener.onNav2HighLightLocation();
            }
        });

        mHighLightLocation.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mFloatToolBtnsClickListener != null)
                    mFloatToolBtnsClickListener.onLocation2HighLight();
            }
        });

        mContext = mRootView.getContext();

        // Dragging the handle moves the whole list; on release it snaps to one of the three states.
        mDraggingLayout.setOnTouchListener(new OnTouchListener() {
            // Raw Y of the finger at ACTION_DOWN, used only to tell an upward drag from a downward
            // one.
            float startY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        startY = event.getRawY();
                        // Distance from the finger to the panel's top, kept so the panel follows
                        // the finger without jumping on the first move.
                        mDragStartY = event.getRawY() - mRootView.getY();
                        // The panel may rise until its translation reaches minus this value: the
                        // operation box height less 74dp, read fresh on each touch-down.
                        mRealListTopPosition = mOperationBox.getMeasuredHeight() - ScreenUtils.dpToPx(getContext(), 74);
                        UniApi.getLogger().d(TAG, "onTouch : " + mOperationBox.getMeasuredHeight());
                    }
                    break;
                    case MotionEvent.ACTION_MOVE:
                        // When already fully expanded at translation 0, upward moves are ignored
                        // so the panel can't go higher.
                        if (mRootView.getTranslationY() == 0 && poiListState == POI_LIST_EXPAND) {
                            if (event.getRawY() - startY < 0) {
                                break;
                            }
                        }
                        // These bounds are checked against the position before the move; past
                        // either one, the move is skipped and the panel stays where it is.
                        if (mRootView.getTranslationY() + mRealListTopPosition < 0) {
                            UniApi.getLogger().d(TAG, " break by  2 :" + (mRootView.getTranslationY() + mRealListTopPosition));
                            break;
                        }
                        // Lower bound: the panel stops following the finger once its translation
                        // exceeds the float layer height minus 240dp.
                        if (mRootView.getTranslationY() > (CommonMapFloatLayerView.floatLayerViewHeight - ScreenUtils.dpToPx(getContext(), 240))) {
                            UniApi.getLogger().d(TAG, " break by  2 :" + (mRootView.getTranslationY() + mRealListTopPosition));
                            break;
                        }
                        mRootView.setY(event.getRawY() - mDragStartY);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The snap target depends on which side of NORMAL_TRANSLATIONY the panel
                        // is released and on the current state, not on drag direction. With the
                        // threshold at 1050, releasing at 1200 from normal collapses and from
                        // collapsed returns to normal; releasing at 600 from normal expands and
                        // from expanded returns to normal.
                        float translateY = mRootView.getTranslationY();
                        if (translateY > NORMAL_TRANSLATIONY) {
                            if (poiListState == POI_LIST_COLLAPSE) {
                                animateToNormal(mRootView);
                            } else {
                                animateToCollapse(mRootView);
                            }
                        } else {
                            if (poiListState == POI_LIST_EXPAND) {
                                animateToNormal(mRootView);
                            } else {
                                animateToExpand(mRootView);
                            }
                        }
                        break;
                }
                // Always consuming the event keeps the MOVE and UP events of the gesture coming to
                // this listener.
                return true;
            }
        });
    }

    /**
     * Both fields are written on ACTION_DOWN; mRealListTopPosition stays 0 until the first touch,
     * so an earlier animateToExpand targets translation 0.
     */
    float mDragStartY;
    float mRealListTopPosition;

    private void animateToNormal(final View view) {
        // Animates from wherever the drag left the panel, so a release mid-drag continues smoothly
        // from that point.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), NORMAL_TRANSLATIONY);
        objectAnimator.setDuration(250L);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                poiListState = POI_LIST_NORMAL;
                mOperationBox.setVisibility(View.VISIBLE);
                UniApi.getLogger().d(TAG, view.getTranslationY() + "");
                if (mPoiListViewItemClickListener != null) {
                    mPoiListViewItemClickListener.onListStateChange(poiListState);
                }
            }
        });
        objectAnimator.start();
    }

    private void animateToCollapse(final View view) {
        // The collapsed target is the float layer height minus the operation box height minus
        // 107dp, so the buttons and a strip of the list stay on screen.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), CommonMapFloatLayerView.floatLayerViewHeight - mOperationBox.getMeasuredHeight() - ScreenUtils.dpToPx(view.getContext(), 107));
        objectAnimator.setDuration(250L);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                poiListState = POI_LIST_COLLAPSE;
                mOperationBox.setVisibility(View.VISIBLE);
                if (mPoiListViewItemClickListener != null) {
                    mPoiListViewItemClickListener.onListStateChange(poiListState);
                }
            }
        });
        objectAnimator.start();
    }

    private void animateToExpand(final View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), -mRealListTopPosition);
        objectAnimator.setDuration(250L);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                poiListState = POI_LIST_EXPAND;
                // INVISIBLE hides the floating buttons in the expanded state but keeps their
                // layout space, so the measured heights used above stay the same.
                mOperationBox.setVisibility(View.INVISIBLE);
                // Passes a visible event, so the adapter's exposure logging is refreshed each time
                // the list finishes expanding.
                refreshExposureLog(new MapStateEvent(true));
                if (mPoiListViewItemClickListener != null) {
                    mPoiListViewItemClickListener.onListStateChange(poiListState);
                }
            }
        });
        objectAnimator.start();
    }

    public int getCurrentListState() {
        return poiListState;
    }

    public int getCurrentListTranslate() {
        return (int) mRootView.getTranslationY();
    }

    /**
     * Returns the internal list itself, so changes by the caller affect what refreshPoiListData
     * reads.
     */
    public ArrayList<PoiListViewBean> getListData() {
        return mPoiListData;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Logging refreshes only when an adapter exists and the event reports the map as visible.
     */
    public void refreshExposureLog(MapStateEvent event) {
        if (mPoiListViewAdapter != null && event.mIsVisable) {
            mPoiListViewAdapter.refreshExposureLogging();
        }
    }

    public void refreshOpeartionBox() {
        // Both highlight-navigation buttons are shown only while the shared config holds a
        // highlighted marker.
        if (CommonMapConfig.getInstance().mHightMarker != null) {
            m2HighLightLocation.setVisibility(VISIBLE);
            mHighLightLocation.setVisibility(VISIBLE);
        } else {
            m2HighLightLocation.setVisibility(GONE);
            mHighLightLocation.setVisibility(GONE);
        }
    }

    /**
     * Shows the bean at pos: an empty list or pos at or past the size reports no data; a null bean
     * returns without any callback.
     */
    public void refreshPoiListData(int pos) {
        if (CollectionUtils.isEmpty(mPoiListData) || mPoiListData.size() <= pos) {
            if (mListNoDataCallback != null)
                mListNoDataCallback.onListNoData();
            return;
        }

        if (mPoiListData.get(pos) == null) {
            return;
        }

        // The adapter is created once, on first use, unless setPoiListAdapter supplied one; item
        // clicks go on to mPoiListViewItemClickListener, while the adapter's state-change callback
        // does nothing.
        if (mPoiListViewAdapter == null) {
            mPoiListViewAdapter = new PoiListViewAdapter(getContext());
            mPoiListViewAdapter.setOnItemClickListener(new PoiListActionListener() {
                @Override
                public void onListViewItemClick(PoiListViewBean.PoiListItemBean bean) {
                    if (mPoiListViewItemClickListener != null) {
                        mPoiListViewItemClickListener.onListViewItemClick(bean);
                    }
                }

                @Override
                public void onListStateChange(int state) {

                }
            });
            mPoiListView.setAdapter(mPoiListViewAdapter);
        }

        final PoiListViewBean bean = mPoiListData.get(pos);
        // The bean goes to the adapter before its items are checked, so a bean with an empty list
        // is still shown and then reported as no data.
        mPoiListViewAdapter.setData(bean);
        if (mPoiListData != null && CollectionUtils.isNotEmpty(mPoiListData.get(pos).listData)) {
            String tip = "";
            String poiType = bean.type;
            int poicount = mPoiListData.get(pos).listData.size();
            StringBuilder sb = new StringBuilder();
            // The label is the item count plus a suffix: a literal suffix when the type is empty,
            // otherwise a string resource chosen by type; for example 5 items with no type give
            // "5家商家".
            if (TextUtils.isEmpty(poiType)) {
                tip = poicount + "家商家";
            } else {
                switch (poiType) {
                    case "交通":
                        sb.append(mContext.getString(2131886395));
                        break;
                    case "景点":
                        sb.append(mContext.getString(2131886397));
                        break;
                    case "热门目的地":
                        sb.append(mContext.getString(2131886396));
                        break;
                    // These two types and any unlisted type share the default resource.
                    case "购物":
                    case "餐饮":
                    default:
                        sb.append(mContext.getString(2131886398));
                        break;
                }
                tip = poicount + sb.toString();
            }
            mBusinessNumText.setText(tip);
            if (mListNoDataCallback != null)
                mListNoDataCallback.onListHasData();
        } else {
            if (mListNoDataCallback != null)
                mListNoDataCallback.onListNoData();
        }
    }

    public void setFloatToolBtnsClickListener(OnFloatToolButtonsClickListener mFloatToolBtnsClickListener) {
        this.mFloatToolBtnsClickListener = mFloatToolBtnsClickListener;
    }

    /**
     * Copies the elements into the existing list, and null or empty input leaves it empty; the
     * panel isn't redrawn until refreshPoiListData or switchCardMode runs.
     */
    public void setListData(ArrayList<PoiListViewBean> data) {
        mPoiListData.clear();
        if (CollectionUtils.isNotEmpty(data)) {
            mPoiListData.addAll(data);
        }
    }

    public void setListInitMode(String initMode) {
        mInitMode = initMode;
    }

    public void setListNoDataCallback(OnPoiListNoDataCallback listNoDataCallback) {
        this.mListNoDataCallback = listNoDataCallback;
    }

    public void setListPosition() {
        switch (mInitMode) {
            case "origin_mid":
                animateToNormal(mRootView);
                break;
            case "origin_hig":
                animateToExpand(mRootView);
                break;
            case "origin_low":
                animateToCollapse(mRootView);
                break;
        }
    }

    public void setPlayBtnVisibility(boolean showplay) {
        if (mPlayBtn != null) {
            mPlayBtn.setVisibility(showplay ? VISIBLE : GONE);
        }
    }

    /**
     * Replaces the adapter and binds it to the RecyclerView at once; refreshPoiListData then
     * reuses it instead of creating its own.
     */
    public void setPoiListAdapter(PoiListViewAdapter poiListAdapter) {
        mPoiListViewAdapter = poiListAdapter;
        if (mPoiListView != null) {
            mPoiListView.setAdapter(mPoiListViewAdapter);
        }
    }

    public void setPoiListItemClickListener(PoiListActionListener poiListViewItemClickListener) {
        mPoiListViewItemClickListener = poiListViewItemClickListener;
    }

    /**
     * Repeating the current mode is a no-op. "key_card" hides the panel. "key_list" shows the bean
     * at index. "key_close_list" also shows that bean, then collapses the panel, even when that
     * bean couldn't be shown.
     */
    public void switchCardMode(String mode, int index) {
        if (currentMode != null && currentMode.equals(mode)) {
            return;
        }
        if (mode.equals("key_card")) {
            setVisibility(View.GONE);
            currentMode = mode;
        } else if (mode.equals("key_list")) {
            applyCardMode(mode, index);
        } else if (mode.equals("key_close_list")) {
            applyCardMode(mode, index);
            animateToCollapse(mRootView);
        }
    }

    /**
     * The parameter shadows the field, so this.currentMode is needed for the assignment. If the
     * list is empty or the item at index is null, the mode falls back to "key_card" without hiding
     * the panel, so the next "key_list" call tries again.
     */
    private void applyCardMode(String currentMode, int index) {
        if (CollectionUtils.isNotEmpty(mPoiListData) && mPoiListData.get(index) != null) {
            refreshPoiListData(index);
            setVisibility(View.VISIBLE);
            this.currentMode = currentMode;
        } else {
            this.currentMode = "key_card";
        }
    }
}
