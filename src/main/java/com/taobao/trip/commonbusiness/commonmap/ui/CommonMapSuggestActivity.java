/*
 * A search page that returns a chosen place to its caller: typing runs paged suggestion requests,
 * while an empty box shows the stored search history and a list of hot entries fetched once at
 * start. onCreate runs parseArgs, initUI and initData in that order, because initData relies on
 * the views and arguments the first two fill in. Network callbacks parse responses on
 * GlobalExecutorService and post UI changes back with runOnUiThread. Picking a suggestion, a
 * history tag or a hot tag saves it to history in SharedPreferences and then finishes with
 * RESULT_OK. The result Intent carries keyWord, cityId, poiId and isAbroad extras.
 */
package com.taobao.trip.commonbusiness.commonmap.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.refreshview.ZenvelixRefreshRecyclerView;
import com.zenvelix.commonui.refreshview.ZenvelixRefreshViewLayout;
import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.adapter.search.SearchHistoryAdapter;
import com.taobao.trip.commonbusiness.commonmap.adapter.search.SearchResultAdapter;
import com.taobao.trip.commonbusiness.commonmap.adapter.search.SuggestHotAdapter;
import com.taobao.trip.commonbusiness.commonmap.model.SearchHistoryData;
import com.taobao.trip.commonbusiness.commonmap.model.SearchHotData;
import com.taobao.trip.commonbusiness.commonmap.model.SearchResultData;
import com.taobao.trip.commonbusiness.commonmap.model.net.CommonSuggestSearchNet;
import com.taobao.trip.commonbusiness.commonmap.model.net.CommonSuggestSearchResult;
import com.taobao.trip.commonbusiness.commonmap.model.net.SuggestDefaultNet;
import com.taobao.trip.commonbusiness.commonmap.model.net.SuggestDefaultResult;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonRemoteBusiness;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class CommonMapSuggestActivity extends BaseActivity {
    static final String TAG = CommonMapSuggestActivity.class.getSimpleName();
    private View mDefaultLayout;
    ZenvelixRefreshViewLayout mSearchResultRefreshViewLayout;
    SearchResultAdapter mSearchResultAdapter;
    EditText mSearchEditText;
    private View mDeleteView;
    private View mHistoryLayout;
    private View mHotLayout;
    private FilggyAutoTagView mHistoryTagView;
    private FilggyAutoTagView mHotTagView;
    private String mLon;
    private String mLat;
    private SearchHistoryAdapter mHistoryAdapter;
    private SuggestHotAdapter mHotAdapter;
    private String mPoiId;
    private String mDestId;
    private String mKeyWord;
    private UIHelper mUiHelper;
    /**
     * Last result page actually shown, set only after a successful response. A scroll refresh asks
     * for mPageNum + 1.
     */
    int mPageNum = 1;

    /**
     * Copies optional keys from the getArguments bundle into fields, and leaves a field null when
     * its key is absent. mDestId and mPoiId feed both network requests, and mKeyWord pre-fills the
     * box in initData, so this must run before initData.
     */
    private void parseArgs(){
        Bundle args = getArguments();
        if(args != null){
            if(args.containsKey("poiId")){
                mPoiId = args.getString("poiId");
            }
            if(args.containsKey("cityId")){
                mDestId = args.getString("cityId");
            }
            if(args.containsKey("lon")){
                mLon = args.getString("lon");
            }
            if(args.containsKey("lat")){
                mLat = args.getString("lat");
            }
            if (args.containsKey("keyWord")) {
                mKeyWord = args.getString("keyWord");
            }
        }
    }

    private TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Runs on every edit, including setText calls made by the code. Non-empty text hides the
        // default history/hot area and shows the delete button. Empty text brings the default area
        // back. In both cases the old results are cleared and the list is hidden until a fresh
        // page-1 response arrives.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //输入实时响应
            String text = mSearchEditText.getText().toString();
            if (text.length() > 0) {
                mDefaultLayout.setVisibility(View.GONE);
                mDeleteView.setVisibility(View.VISIBLE);
                mSearchResultRefreshViewLayout.setVisibility(View.GONE);
            } else {
                mDefaultLayout.setVisibility(View.VISIBLE);
                mDeleteView.setVisibility(View.GONE);
                mSearchResultRefreshViewLayout.setVisibility(View.GONE);
            }
            mSearchResultAdapter.setDataList(null);
            mSearchResultRefreshViewLayout.setVisibility(View.GONE);
            // Always asks for page 1, so a new query restarts paging. For empty text,
            // onSearchRequest returns at once and no request is sent.
            onSearchRequest(text, 1);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Needs setContentView to have run first, because every view lookup here reads from the
     * inflated layout.
     */
    private void initUI() {
        mDefaultLayout = findViewById(R.id.default_layout);
        mSearchEditText = findViewById(R.id.suggest_search);
        mDeleteView = findViewById(R.id.search_delete);
        mHistoryLayout = findViewById(R.id.suggest_history_tag_layout);
        mHotLayout = findViewById(R.id.suggest_hot_tag_layout);
        mHistoryTagView = findViewById(R.id.suggest_history_tag_view);
        mHotTagView = findViewById(R.id.suggest_hot_tag_view);
        mSearchResultRefreshViewLayout = findViewById(R.id.search_result_list_layout);

        mDeleteView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Clearing the text goes through the watcher, which restores the default layout
                // and hides the delete button.
                mSearchEditText.setText("");
            }
        });

        // Asks for confirmation first. Only the positive button wipes the history; the negative
        // button has no listener, so it just closes the dialog.
        findViewById(R.id.suggest_history_clean).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(CommonMapSuggestActivity.this);
                dialogBuilder.setTitle("\u6e05\u7a7a\u5386\u53f2\u8bb0\u5f55");
                dialogBuilder.setMessage("\u786e\u8ba4\u5220\u9664\u5168\u90e8\u5386\u53f2\u8bb0\u5f55?");
                dialogBuilder.setNegativeButton("取消", null);
                dialogBuilder.setCancelable(true);
                dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cleanHistoryData();
                    }
                });
                dialogBuilder.show();
            }
        });

        findViewById(R.id.search_back).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Leaving by back gives RESULT_CANCELED, with no Intent, so the caller gets no
                // selection.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        findViewById(R.id.search_cancel).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // This button only hides the keyboard; it neither finishes the page nor clears the
                // query.
                Utils.hideKeyboard(mSearchEditText, CommonMapSuggestActivity.this);
            }
        });
    }

    /**
     * Builds the result list, the history tags and the hot tags, and wires their click handlers.
     * It reads mSearchResultRefreshViewLayout, mSearchEditText and the tag views, so it must
     * follow initUI.
     */
    private void initData() {
        ZenvelixRefreshRecyclerView zenvelixRefreshRecyclerView = new ZenvelixRefreshRecyclerView(this);
        zenvelixRefreshRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        zenvelixRefreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        zenvelixRefreshRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        mSearchResultAdapter = new SearchResultAdapter(zenvelixRefreshRecyclerView);
        // A result click saves the result as a history entry first, then returns it. The Spanned
        // title becomes plain text, and keyWord is left out when the title is null.
        mSearchResultAdapter.setListener(new SearchResultAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, SearchResultData data, int position) {
                SearchHistoryData historyData = new SearchHistoryData();
                historyData.name = data.title != null ? data.title.toString() : null;
                historyData.destId = data.destId;
                historyData.poiId = data.poiId;
                historyData.isAbroad = data.isAbroad;
                addSearchHistoryData(historyData);

                Intent intent = new Intent();
                Spanned title = data.title;
                if (title != null) {
                    intent.putExtra("keyWord", title.toString());
                }
                intent.putExtra("cityId", data.destId);
                intent.putExtra("poiId", data.poiId);
                intent.putExtra("isAbroad", data.isAbroad);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        zenvelixRefreshRecyclerView.setAdapter(mSearchResultAdapter);
        // Scrolling to the end asks for the next page of the current text. If that request fails,
        // mPageNum stays put, so the same page is asked for next time.
        mSearchResultRefreshViewLayout.setScrollRefreshListener(new ZenvelixRefreshViewLayout.OnScrollRefreshListener() {
            @Override
            public void onScrollRefresh() {
                onSearchRequest(mSearchEditText.getText().toString(), mPageNum + 1);
            }
        });
        mSearchResultRefreshViewLayout.setContentView(zenvelixRefreshRecyclerView);
        mSearchEditText.addTextChangedListener(mSearchTextWatcher);
        //延时弹出软键盘
        mSearchEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showKeyboard(mSearchEditText, CommonMapSuggestActivity.this);
            }
        }, 300);

        mHistoryAdapter = new SearchHistoryAdapter(this);
        mHistoryTagView.setAdapter(mHistoryAdapter);
        // History tags are capped at two lines; hot tags below are capped at three.
        mHistoryTagView.setMaxLine(2);
        mHistoryAdapter.setListener(new SearchHistoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, SearchHistoryData data, int position) {
                // A history click re-adds the entry, which moves it to the front of the stored
                // list, and then returns the same extras as a result click.
                addSearchHistoryData(data);

                Intent intent = new Intent();
                if (data.name != null) {
                    intent.putExtra("keyWord", data.name);
                }
                intent.putExtra("cityId", data.destId);
                intent.putExtra("poiId", data.poiId);
                intent.putExtra("isAbroad", data.isAbroad);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // readSearchHistoryData may return null when nothing is stored. The history section is
        // shown only when the adapter then reports at least one item.
        mHistoryAdapter.setDatas(readSearchHistoryData());
        mHistoryLayout.setVisibility(mHistoryAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);

        mHotAdapter = new SuggestHotAdapter(this);
        mHotTagView.setAdapter(mHotAdapter);
        mHotTagView.setMaxLine(3);
        // A hot tag is copied into a SearchHistoryData, so it is stored in history in the same
        // form as other picks.
        mHotAdapter.setListener(new SuggestHotAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, SearchHotData data, int position) {
                SearchHistoryData historyData = new SearchHistoryData();
                historyData.name = data.name;
                historyData.destId = data.destId;
                historyData.poiId = data.poiId;
                historyData.isAbroad = data.isAbroad;
                addSearchHistoryData(historyData);

                Intent intent = new Intent();
                if (data.name != null) {
                    intent.putExtra("keyWord", data.name);
                }
                intent.putExtra("cityId", historyData.destId);
                intent.putExtra("poiId", historyData.poiId);
                intent.putExtra("isAbroad", historyData.isAbroad);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Hot entries are requested once per page open, using mDestId and mPoiId from the
        // arguments.
        onSuggestHotRequest();

        // Runs last on purpose. setText fires the watcher, which needs mSearchResultAdapter to
        // exist and starts a page-1 search for the pre-filled keyword. The cursor is then placed
        // after the last character.
        if (!TextUtils.isEmpty(mKeyWord)) {
            mSearchEditText.setText(mKeyWord);
            mSearchEditText.setSelection(mKeyWord.length());
        }
    }

    /**
     * Sends one page of suggestions for query; page 1 replaces the list and later pages append.
     * Responses for text the user has since changed are dropped: the text is checked before
     * parsing and again after. Example: a reply for "ab" that arrives after the box reads "abc"
     * never touches the adapter.
     */
    private void onSearchRequest(final String query, final int pageNo) {
        if (TextUtils.isEmpty(query)) {
            return;
        }

        // The destId warning is only shown as a toast when Utils.isDebugable reports true; the
        // request is still sent either way.
        if(TextUtils.isEmpty(mDestId) && Utils.isDebugable(StaticContext.getContext())){
            UIHelper.showToast(StaticContext.getContext(),"缺少destid",Toast.LENGTH_SHORT);
        }

        CommonSuggestSearchNet.SuggestSearchRequest request = new CommonSuggestSearchNet.SuggestSearchRequest();
        request.query = query;
        request.cityId = mDestId;
        // Paging fields go out as strings, with a fixed page size of 20.
        request.pageNo = pageNo + "";
        request.pageSize = 20+"";
        // With a known destination only POI types are searched; without one, destinations are
        // searched as well.
        if (!TextUtils.isEmpty(mDestId)) {
            request.destPoiTypes = "[\"POI\"]";
        } else {
            request.destPoiTypes = "[\"POI\",\"DEST\"]";
        }

        CommonRemoteBusiness.createRequest(request).addListener(new IRemoteBaseListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // Errors are only logged. The list stays hidden and the refresh layout is not
                // stopped here.
                UniApi.c().w(TAG, "onSearchRequest onError response " + mtopResponse.getRetMsg());
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, final BaseOutDo baseOutDo, Object o) {
                if (!TextUtils.equals(query, mSearchEditText.getText().toString())) {
                    return;
                }
                // Parsing happens off the UI thread. Only the final adapter update is posted back
                // with runOnUiThread.
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<SearchResultData> searchResultDatas = new ArrayList<>();
                        boolean hasMore = false;
                        // A missing or unexpected response body still reaches the UI step with an
                        // empty list and hasMore false. For page 1 that clears the list.
                        if (baseOutDo != null && (baseOutDo instanceof CommonSuggestSearchNet.SuggestSearchResponse)) {
                            CommonSuggestSearchNet.SuggestSearchResponse searchResponse = (CommonSuggestSearchNet.SuggestSearchResponse) baseOutDo;
                            CommonSuggestSearchNet.SuggestSearchResponse.ResponseData responseData = searchResponse.getData();
                            if (responseData != null) {
                                List<CommonSuggestSearchResult.QueryData> queryDatas = responseData.getData();
                                if (queryDatas != null) {
                                    for (CommonSuggestSearchResult.QueryData queryData : queryDatas) {
                                        SearchResultData listData = new SearchResultData();
                                        listData.setTitle(queryData.hlName);
                                        listData.subTitle = queryData.subName;
                                        // Both destId and poiId take the same queryData.id, so a
                                        // picked result returns one id under both cityId and
                                        // poiId.
                                        listData.destId = queryData.id;
                                        listData.poiId = queryData.id;
                                        listData.isAbroad = queryData.isAbroad;

                                        // Only the six listed subtypes set an icon; any other or
                                        // empty subtype leaves typeIconRes untouched.
                                        String subType = queryData.subType;
                                        if (!TextUtils.isEmpty(subType)) {
                                            switch (subType) {
                                                case "SCENIC":
                                                    listData.typeIconRes = R.drawable.svg_search_poi_type_scenic;
                                                    break;
                                                case "ILLEGAL":
                                                    listData.typeIconRes = R.drawable.svg_search_poi_type_bus;
                                                    break;
                                                case "RESTAURANT":
                                                    listData.typeIconRes = R.drawable.svg_search_poi_type_food;
                                                    break;
                                                case "PLAY":
                                                    listData.typeIconRes = R.drawable.svg_search_poi_type_play;
                                                    break;
                                                case "HOTEL":
                                                    listData.typeIconRes = R.drawable.svg_search_poi_type_hotel;
                                                    break;
                                                case "SHOPPING":
                                                    listData.typeIconRes = R.drawable.svg_search_poi_type_shopping;
                                                    break;
                                            }
                                        }
                                        searchResultDatas.add(listData);
                                    }
                                }
                                hasMore = responseData.hasMore;
                            }
                        }
                        final List<SearchResultData> finalSearchResultDatas = searchResultDatas;
                        boolean finalMore = hasMore;
                        // The text may have changed while parsing ran on the background thread, so
                        // it is compared again before posting.
                        if (TextUtils.equals(query, mSearchEditText.getText().toString())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: the first response has pageNo 1 and calls
                                    // setDataList. A scroll refresh then sends pageNo 2, and
                                    // appendDataList adds that page after the existing rows.
                                    if (pageNo > 1) {
                                        mSearchResultAdapter.appendDataList(finalSearchResultDatas);
                                    } else {
                                        mSearchResultAdapter.setDataList(finalSearchResultDatas);
                                    }
                                    mPageNum = pageNo;
                                    // hasMore turns further scroll loading on or off.
                                    // stopScrollRefresh ends any load-more indicator that is still
                                    // running.
                                    mSearchResultRefreshViewLayout.setLoadMoreEnable(finalMore);
                                    mSearchResultRefreshViewLayout.stopScrollRefresh();
                                    mSearchResultRefreshViewLayout.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                UniApi.c().w(TAG, "onSearchRequest onSystemError response " + mtopResponse.getRetMsg());
            }
        }).call(CommonSuggestSearchNet.SuggestSearchResponse.class);
    }

    /**
     * Fetches the hot entries once. The hot section is updated only when the response holds a
     * non-null entry list; otherwise it keeps its current visibility.
     */
    private void onSuggestHotRequest() {
        SuggestDefaultNet.SuggestDefaultRequest request = new SuggestDefaultNet.SuggestDefaultRequest();
        request.destId = mDestId;
        request.poiId = mPoiId;
        CommonRemoteBusiness.createRequest(request).addListener(new IRemoteBaseListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                UniApi.c().w(TAG, "onSuggestHotRequest onError response " + mtopResponse.getRetMsg());
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, final BaseOutDo baseOutDo, Object o) {
                // The conversion to SearchHotData runs on GlobalExecutorService. The adapter is
                // set on the UI thread afterwards.
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (baseOutDo != null && (baseOutDo instanceof SuggestDefaultNet.SuggestDefaultResponse)) {
                            final List<SearchHotData> hotDataArrayList = new ArrayList<>();
                            SuggestDefaultResult suggestDefaultResult = ((SuggestDefaultNet.SuggestDefaultResponse) baseOutDo).getData();
                            if (suggestDefaultResult != null) {
                                List<SuggestDefaultResult.DefaultData> defaultDatas = suggestDefaultResult.getDestMapSearchDefaultDatas();
                                if (defaultDatas != null) {
                                    for (SuggestDefaultResult.DefaultData defaultData : defaultDatas) {
                                        SearchHotData data = new SearchHotData();
                                        data.name = defaultData.getName();
                                        data.destId = defaultData.getDestId();
                                        data.poiId = defaultData.getPoiId();
                                        data.isAbroad = defaultData.getIsAbroad();
                                        data.isHot = defaultData.isHighLight();
                                        hotDataArrayList.add(data);
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mHotAdapter.setDatas(hotDataArrayList);
                                            // An empty entry list hides the hot section.
                                            mHotLayout.setVisibility(mHotAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                UniApi.c().w(TAG, "onSuggestHotRequest onSystemError response " + mtopResponse.getRetMsg());
            }
        }).call(SuggestDefaultNet.SuggestDefaultResponse.class);
    }

    /**
     * Reads the JSON history stored under SearchHistory and keeps at most the first 20 entries.
     * Example: 25 stored entries give a view of entries 0–19. It returns null when nothing is
     * stored or when parsing throws; the error is logged.
     */
    private List<SearchHistoryData> readSearchHistoryData() {
        List<SearchHistoryData> searchHistoryDataList = null;
        // The preferences file is named by getPageName(), so changing that name leaves earlier
        // history behind in the old file.
        SharedPreferences sharedPreferences = getSharedPreferences(getPageName(), Context.MODE_PRIVATE);
        String history = sharedPreferences.getString("SearchHistory", null);
        if (!TextUtils.isEmpty(history)) {
            try {
                searchHistoryDataList = JSON.parseArray(history, SearchHistoryData.class);
                if (searchHistoryDataList != null && searchHistoryDataList.size() > 20) {
                    searchHistoryDataList = searchHistoryDataList.subList(0, 20);
                }
            } catch (Throwable e) {
                UniApi.c().w(TAG, e);
            }
        }
        return searchHistoryDataList;
    }

    /**
     * Builds the new history from a copy of the adapter's current data, never from the stored
     * JSON. The copy is saved with commit(), which writes synchronously, so the entry is on disk
     * before the following finish().
     */
    private void addSearchHistoryData(SearchHistoryData data) {
        try {
            List<SearchHistoryData> oldDatas = null;
            if (mHistoryAdapter.getData() == null) {
                oldDatas = new ArrayList<>();
            } else {
                oldDatas = new ArrayList<>(mHistoryAdapter.getData());
            }

            // This removes an entry equal to data according to SearchHistoryData.equals, then
            // inserts data at index 0. An equal earlier entry is therefore moved to the front
            // rather than duplicated. The stored list is not trimmed here; readSearchHistoryData
            // applies the 20-entry limit when it reads.
            oldDatas.remove(data);
            oldDatas.add(0, data);
            SharedPreferences sharedPreferences = getSharedPreferences(getPageName(), Context.MODE_PRIVATE);
            String jsonData = JSON.toJSONString(oldDatas);
            sharedPreferences.edit().putString("SearchHistory", jsonData).commit();
        } catch (Throwable e) {
            UniApi.c().w(TAG, e);
        }
    }

    /**
     * Collapses the history section with an animation, erases the stored history and empties the
     * adapter. The stored value is overwritten with an empty string, which readSearchHistoryData's
     * isEmpty check treats as no history.
     */
    private void cleanHistoryData() {
        // The starting height is captured once, before the animation runs. Each frame then
        // computes the height from that value.
        final int initialHeight = mHistoryLayout.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime > 1.0f) {
                    interpolatedTime = 1.0f;
                }
                ViewGroup.LayoutParams layoutParams = mHistoryLayout.getLayoutParams();
                // Example: with initialHeight 200 and interpolatedTime 0.25, the height becomes
                // 200 - 50 = 150. At 1.0 it reaches 0.
                layoutParams.height = initialHeight - (int) (initialHeight * interpolatedTime);
                mHistoryLayout.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that this animation resizes the
                // view.
                return true;
            }
        };
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the height reaches zero the section is set to GONE, so it no longer takes
                // part in layout.
                mHistoryLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Over 500 ms the section shrinks while the data is cleared right away below. It does not
        // wait for the animation to finish.
        animation.setDuration(500);
        mHistoryLayout.startAnimation(animation);
        SharedPreferences sharedPreferences = getSharedPreferences(getPageName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("SearchHistory", "").commit();
        mHistoryAdapter.setDatas(null);
    }

    /**
     * The content view must be set before initUI looks up views, and parseArgs must fill the
     * fields before initData uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUiHelper = new UIHelper(this);
        setContentView(R.layout.activity_suggest_search);
        parseArgs();
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Detaches the watcher, since it belongs to this page and touches its views.
        mSearchEditText.removeTextChangedListener(mSearchTextWatcher);
        super.onDestroy();
    }

    /**
     * Every exit path hides the keyboard before closing. overridePendingTransition(0, 0) then
     * turns off the window exit animation.
     */
    @Override
    public void finish() {
        Utils.hideKeyboard(mSearchEditText, this);
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public String getPageName() {
        return "common_map_suggest";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.11194226.0.0";
    }
}
