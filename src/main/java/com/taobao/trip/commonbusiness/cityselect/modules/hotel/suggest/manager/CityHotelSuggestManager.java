/*
 * Runs the hotel city-suggestion overlay: it sends a keyword request as the user types and lists
 * the replies, with a search bar that slides between another view and its own place. initUI must
 * run before initData, because initData uses the recycler view and cancel button that initUI looks
 * up; addTextChangeListener then connects the typing path. Each text change sends an mtop POST
 * request. Its reply fills the adapter and suggestItemList only if the input still holds the same
 * text, and the Enter key reads that list. show records the slide offset in mOutsideSearchBarData,
 * and hideAnim reads it to slide back before hideSuggestLayout resets the overlay.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.manager;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.searchbar.ZenvelixSearchBar;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.manager.ICitySuggestManager;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.adapter.CSHotelSuggestAdapter;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.net.CSHotelCitySuggestNewNet;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.tmall.wireless.tangram.util.LogUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class CityHotelSuggestManager implements ICitySuggestManager {
    private static final String TAG = "CitySuggestHotelManager";

    private BaseCSProxy mCSProxy;
    private Activity mContext;
    /**
     * Set true by show and cleared only by hideSuggestLayout. hideAnim treats it as "overlay is
     * open", not as "an animation is playing", and returns false when it is clear.
     */
    private boolean isInAnim = false;
    private View mSuggestLayout;
    private View mCancelBtn;
    /**
     * The {x, y} translation that moves the overlay's search bar onto the outside view, recorded
     * in show. It stays null when the bar could not be measured, and hideAnim then hides the
     * overlay without sliding.
     */
    private float[] mOutsideSearchBarData;
    ZenvelixSearchBar mSuggestSearchBar;
    RecyclerView mRecyclerView;
    View mNoDataView;
    CSHotelSuggestAdapter mAdapter;
    /**
     * Mirrors what the adapter shows for the current input. It is cleared on every keystroke so
     * that Enter never picks an entry left over from older text while the new reply is still
     * pending.
     */
    List<CSHotelCitySuggestNewNet.SuggestItem> suggestItemList = new ArrayList<>();

    //mtop请求参数及回调
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The no-data view is hidden on every change and comes back only through onFailed for
            // the text still in the box.
            mNoDataView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(s)) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }else {
                // Empty input sends no request; it just hides the list and empties the adapter.
                mRecyclerView.setVisibility(View.GONE);
                mAdapter.setDataList(null);
                return;
            }
            final String key = s.toString();
            final CSHotelCitySuggestNewNet.HotelCitySuggestRequest request = new CSHotelCitySuggestNewNet.HotelCitySuggestRequest();
            request.keyWord = key;
            request.appVersion = Utils.GetAppVersion(StaticContext.getContext());
            request.region = mCSProxy.getSuggestRegion();
            final Intent intent = mCSProxy.getIntent();
            if (intent != null) {
                String clientParam = intent.getStringExtra("clientParam");
                // Any exception here is only logged. Because fields are set in order, a failure
                // partway leaves the earlier fields filled and the rest unset, and the request is
                // still sent.
                try {
                    JSONObject jsonObject = JSON.parseObject(clientParam);
                    request.adultNum = jsonObject.getInteger("adultNum");
                    request.childrenAges = jsonObject.getString("childrenAges");
                    request.checkIn = jsonObject.getString("checkIn");
                    request.checkOut = jsonObject.getString("checkOut");
                    request.latitude = jsonObject.getDouble("latitude");
                    request.longitude = jsonObject.getDouble("longitude");
                    request.scene = jsonObject.getString("scene");
                    request.cityCode = jsonObject.getInteger("locationCityCode");
                } catch (Exception e) {
                    UniApi.c().w(TAG, e);
                }
            }

            // Cleared before the request so that an Enter press before the reply finds an empty
            // list and only hides the keyboard.
            suggestItemList.clear();

            IRemoteBaseListener listener = new IRemoteBaseListener() {

                // The key check stops a late failure for older text from wiping results already
                // shown for newer text.
                private void onFailed() {
                    if (TextUtils.equals(key, mSuggestSearchBar.getInputEditText().getText())) {
                        mNoDataView.setVisibility(View.VISIBLE);
                        suggestItemList.clear();
                        mAdapter.setDataList(null);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    // A reply of any other type is ignored and leaves the UI as it was.
                    if (!(baseOutDo instanceof CSHotelCitySuggestNewNet.HotelCitySuggestResponse)) {
                        return;
                    }
                    CSHotelCitySuggestNewNet.SuggestData data = ((CSHotelCitySuggestNewNet.HotelCitySuggestResponse) baseOutDo).getData();
                    // A null or empty result is handled the same as a network error, so the
                    // no-data view appears.
                    if (data == null || data.result == null || data.result.isEmpty()) {
                        onFailed();
                        return;
                    }
                    // This list is filled only when the reply still matches the input, and the
                    // Enter key picks its first entry.
                    List<CSHotelCitySuggestNewNet.SuggestItem> dataList = data.result;
                    for (CSHotelCitySuggestNewNet.SuggestItem item : dataList) {
                        if (item == null) continue;
                        item.handleAddressInfo();
                        // The intent was captured when the key was typed. A missing city-code
                        // extra gives 0.
                        if (intent != null) {
                            item.setSearchCityCode(intent.getIntExtra("bundle_current_cityCode",0));
                            item.setSearchCityName(intent.getStringExtra("bundle_current_city"));
                        }
                        item.handleKeyWordSpan(key);
                    }
                    // Replies can arrive out of order. For example, if "ha" then "han" is typed
                    // and the "ha" reply lands last, the box holds "han", so that reply is dropped
                    // after its items have been prepared.
                    if (TextUtils.equals(key, mSuggestSearchBar.getInputEditText().getText())) {
                        suggestItemList.clear();
                        suggestItemList.addAll(dataList);
                        mAdapter.setDataList(dataList);
                    }
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    onFailed();
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    onFailed();
                }
            };
            //请求
            RemoteBusiness.build(request).registerListener(listener)
                    .reqMethod(MethodEnum.POST).startRequest(CSHotelCitySuggestNewNet.HotelCitySuggestResponse.class);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Returns {screenX, screenY, width, height}, or null when the view is missing or not VISIBLE;
     * show and its pre-draw step depend on that null to skip.
     */
    private int[] getViewBounds(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        return new int[]{location[0], location[1], view.getWidth(), view.getHeight()};
    }

    /**
     * Returns false and does nothing when the overlay is already GONE, so the animation end and
     * cancel callbacks can both call it safely. Clearing the text lets a registered watcher empty
     * the list. Resetting the translation makes the next show measure from the bar's own place.
     */
    private boolean hideSuggestLayout() {
        if (mSuggestLayout.getVisibility() != View.GONE) {
            isInAnim = false;
            mSuggestSearchBar.getInputEditText().setText("");
            mSuggestLayout.setVisibility(View.GONE);
            mSuggestSearchBar.setTranslationX(0);
            mSuggestSearchBar.setTranslationY(0);
            return true;
        }
        return false;
    }

    @Override
    public void addTextChangeListener() {
        mSuggestSearchBar.getInputEditText().addTextChangedListener(mTextWatcher);
    }

    /**
     * 隐藏动画
     *
     * @return true如果有动画，否则false
     */
    @Override
    public boolean hideAnim() {
        // Returns true whenever the overlay was open, even when it is hidden at once with no
        // slide.
        if (!isInAnim) {
            return false;
        }
        try {
            if (mOutsideSearchBarData != null && mOutsideSearchBarData.length >= 2) {
                // Slides the bar back to the outside view over 300 ms. The overlay is hidden on
                // both end and cancel, so an interrupted slide still closes it.
                mSuggestSearchBar.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300)
                        .translationX(mOutsideSearchBarData[0]).translationY(mOutsideSearchBarData[1])
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                hideSuggestLayout();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                hideSuggestLayout();
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).start();
            } else {
                hideSuggestLayout();
            }
        } catch (Exception e) {
            LogUtils.e("CitySuggestManager", e.getMessage());
            // If starting the animation throws, the overlay is still hidden, so it is never left
            // half open.
            hideSuggestLayout();
        }
        return true;
    }

    @Override
    public void initData(@NonNull BaseCSProxy csProxy) {
        // mCSProxy must be set before initSearchBar, which returns early without it. mRecyclerView
        // and mCancelBtn must already come from initUI.
        mCSProxy = csProxy;
        mAdapter = new CSHotelSuggestAdapter();
        mAdapter.setRecyclerView(mRecyclerView);
        mAdapter.setCSProxy(csProxy);
        mAdapter.setSpmC(csProxy.getBizSuggestSpmC());
        mRecyclerView.setAdapter(mAdapter.getRealAdapter());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // These three states cover every scroll state, so any change in scroll state hides
                // the keyboard.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    UIUtils.hideInputMethod(mContext, mSuggestSearchBar.getInputEditText());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        initSearchBar();
        mCancelBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                CSUtils.uploadClickProps(v, "searchBar", "cancel", mCSProxy);
                UIUtils.hideInputMethod(mContext, mSuggestSearchBar.getInputEditText());
                // The text is cleared before hiding. The length check matches what show stores,
                // either a two-element array or null.
                mSuggestSearchBar.getInputEditText().setText("");
                if (mOutsideSearchBarData != null && mOutsideSearchBarData.length == 2) {
                    hideAnim();
                } else {
                    hideSuggestLayout();
                }
            }
        });
    }

    public void initSearchBar(){
        if(mCSProxy==null) return;
        mSuggestSearchBar.setSearchBarBgColor("#F7F8FA");
        mSuggestSearchBar.setType(1);
        // Sets the initial hint from the proxy; setSearchBarHint can replace it later.
        mSuggestSearchBar.getInputEditText().setHint(mCSProxy.getSearchBarText());
        mSuggestSearchBar.getDeleteIcon().setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                CSUtils.uploadClickProps(view,"searchBar","clean",mCSProxy);
                mSuggestSearchBar.getInputEditText().setText("");
            }
        });
        // Every Enter event is consumed, both down and up, so the edit text never handles Enter
        // itself. Only ACTION_DOWN acts: it picks the first suggestion if there is one, or else
        // just hides the keyboard. Other keys return false.
        mSuggestSearchBar.getInputEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode==KeyEvent.KEYCODE_ENTER){
                    if(event.getAction()==KeyEvent.ACTION_DOWN){
                        if(suggestItemList!=null&&suggestItemList.size()>0){
                            CSUtils.uploadClickProps(v,"suggest","keyBoardSearch",mCSProxy);
                            mCSProxy.onCityClick(CSHotelCitySuggestNewNet.SuggestItem.convertToCityEntryData(suggestItemList.get(0)));
                        }else
                            UIUtils.hideInputMethod(mContext,mSuggestSearchBar.getInputEditText());
                    }
                    return true;
                }
                return false;
            }
        });
        // Tapping the input area makes the edit text focusable again and opens the keyboard.
        mSuggestSearchBar.setInputLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View inputEditText = mSuggestSearchBar.getInputEditText();
                inputEditText.setFocusable(true);
                inputEditText.setFocusableInTouchMode(true);
                UIUtils.showInputMethod(mContext, inputEditText);
            }
        });
    }

    /**
     * 初始化View
     *
     */
    @Override
    public void initUI(Activity context) {
        // The list is given a vertical LinearLayoutManager, and the no-data view starts hidden
        // with a transparent background, so it shows whatever lies behind the overlay.
        mContext = context;
        mNoDataView = context.findViewById(R.id.cs_suggest_no_data);
        mNoDataView.setBackgroundColor(Color.TRANSPARENT);
        mNoDataView.setVisibility(View.GONE);
        mSuggestLayout = context.findViewById(R.id.cs_suggest_layout);
        mSuggestSearchBar = context.findViewById(R.id.cs_search_bar);
        mCancelBtn = context.findViewById(R.id.cs_search_cancel);
        mRecyclerView = context.findViewById(R.id.cs_sug_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void removeTextChangeListener() {
        // Removes the same watcher instance that addTextChangeListener added, so the two calls
        // pair up.
        mSuggestSearchBar.getInputEditText().removeTextChangedListener(mTextWatcher);
    }

    /**
     * 设置输入框提示文本
     *
     * @param text
     */
    @Override
    public void setSearchBarHint(String text) {
        // Replaces the hint that initSearchBar set from the proxy.
        mSuggestSearchBar.getInputEditText().setHint(text);
    }

    /**
     * 展示键盘和动画
     *
     * @param animView
     */
    @Override
    public void show(View animView) {
        // If animView is null or not visible, show returns before the overlay is made visible or
        // the open flag is set.
        final int[] fromLocation = getViewBounds(animView);
        if (fromLocation == null || fromLocation.length != 4) {
            return;
        }
        // The overlay's bar can only be measured after it has been laid out, which happens once
        // the overlay becomes VISIBLE below. The listener removes itself so it runs only on the
        // first pre-draw.
        mSuggestLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mSuggestLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                float[] data = null;
                int[] suggestSearchBarBounds = getViewBounds(mSuggestSearchBar);
                if (suggestSearchBarBounds != null && suggestSearchBarBounds.length == 4) {
                    if (fromLocation != null && fromLocation.length == 4) {
                        // For example, if animView is at (32, 400) and the bar at (32, 120), the
                        // offset is (0, 280). The bar starts 280 px lower and slides up to 0.
                        float tranX = fromLocation[0] - suggestSearchBarBounds[0];
                        float tranY = fromLocation[1] - suggestSearchBarBounds[1];
                        mSuggestSearchBar.setTranslationX(tranX);
                        mSuggestSearchBar.setTranslationY(tranY);
                        data = new float[]{tranX, tranY};
                    }
                }
                // Stored even when null, which replaces any offset from an earlier show.
                mOutsideSearchBarData = data;
                mSuggestSearchBar.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The keyboard opens after the slide ends or is cancelled, once the bar is
                        // in its final place.
                        showInputMethod();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        showInputMethod();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    private void showInputMethod() {
                        mSuggestSearchBar.getInputEditText().requestFocus();
                        UIUtils.showInputMethod(mContext, mSuggestSearchBar.getInputEditText());
                    }
                }).setDuration(300).translationX(0).translationY(0).start();
                // Returning false cancels this frame's draw, so the bar is never drawn for one
                // frame at its resting place before the offset takes effect.
                return false;
            }
        });
        // The open flag is set before the overlay becomes visible, so hideAnim works even before
        // the pre-draw step has run.
        isInAnim = true;
        mSuggestLayout.setVisibility(View.VISIBLE);
    }
}
