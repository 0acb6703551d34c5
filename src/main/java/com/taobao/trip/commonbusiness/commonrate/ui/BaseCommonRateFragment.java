/*
 * Shows one item's rates as a RecyclerView of row models and keeps them in step with the user's
 * tag and filter choices. Each request carries the item id from the arguments, the bizType, the
 * page number, the tapped tag and the selected filters. A first load, a tag tap or a finished
 * filter choice asks for page 1 and replaces the list, while scrolling to the bottom appends the
 * next page. Answers go through CommonRatePresenter.convertData into widget models, which the
 * adapter maps to view holders by model class. A request counter lets only the newest request's
 * answer or failure change the state. EventBus delivers filter, filter window and no-result events
 * between onCreate and onDestroy.
 */
package com.taobao.trip.commonbusiness.commonrate.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.events.FilterAndRankCompleteEvent;
import com.taobao.trip.commonbusiness.commonrate.events.FilterWindowEvent;
import com.taobao.trip.commonbusiness.commonrate.events.NoResultEvent;
import com.taobao.trip.commonbusiness.commonrate.interfaces.OnActivityEventListener;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.FilterAndRankWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.FoldedRateEntranceWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateConfigModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateScoreWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateTipsWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.TagTabWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.net.RateListNet;
import com.taobao.trip.commonbusiness.commonrate.presenter.CommonRatePresenter;
import com.taobao.trip.commonbusiness.commonrate.viewholder.BaseCommonRateViewHolder;
import com.taobao.trip.commonbusiness.commonrate.viewholder.FilterAndRankViewHolder;
import com.taobao.trip.commonbusiness.commonrate.viewholder.FoldedRateEntranceViewHolder;
import com.taobao.trip.commonbusiness.commonrate.viewholder.RateCellViewHolder;
import com.taobao.trip.commonbusiness.commonrate.viewholder.RateScoreViewHolder;
import com.taobao.trip.commonbusiness.commonrate.viewholder.RateTipsViewHolder;
import com.taobao.trip.commonbusiness.commonrate.viewholder.TagTabViewHolder;
import com.taobao.trip.commonbusiness.commonrate.widget.BaseRateWidget;
import com.zenvelix.commonui.utils.CommonRemoteBusiness;

import de.greenrobot.event.EventBus;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The rate list page of one business. The subclass gives the list's RateConfigModel; the pages of
 * rates are asked for here, turned into row models by CommonRatePresenter and shown, and tag taps,
 * filter choices and the filter panel are answered. spm is the B part of the page's tracking ids.
 */
public abstract class BaseCommonRateFragment extends Fragment {

    /**
     * How the current page of rates was asked for; LOAD_MORE appends to the list.
     */
    public enum RefreshState {
        FIRST_LOAD,
        PULL_REFRESH,
        LOAD_MORE
    }

    /**
     * Rates per page, as RateCellModelUtil counts the cell positions.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * View types for the adapter; getItemViewType checks the model classes in turn and treats any
     * unmatched model as a rate cell.
     */
    private static final int TYPE_TIPS = 0;
    private static final int TYPE_SCORE = 1;
    private static final int TYPE_FILTER = 2;
    private static final int TYPE_TAG = 3;
    private static final int TYPE_CELL = 4;
    private static final int TYPE_FOLDED = 5;

    private String mSpm;
    protected OnActivityEventListener mOnFragmentEventListener;

    private RateConfigModel mRateConfigModel;
    private CommonRatePresenter mPresenter;
    private RateListAdapter mAdapter;
    private View mFilterMask;
    private View mTvNoRate;

    /**
     * mPageNo is the page last shown; mLoading blocks load-more while a request is out;
     * mRequestSeq grows by one per request; mRefreshState is the state of the page last applied
     * and is read by the NoResultEvent handler.
     */
    private int mPageNo;
    private boolean mHasMore;
    private boolean mLoading;
    private int mRequestSeq;
    private RefreshState mRefreshState;
    /**
     * The tag last tapped; its rates are asked for until a filter choice resets the hot word.
     */
    private TagTabWidgetModel.TagModel mSelectedTag;
    /**
     * The filter bar of the last full page; its items hold the user's filter and sort choices.
     */
    private FilterAndRankWidgetModel mFilterModel;

    /**
     * Handed to every holder on each bind; only TagModel messages are acted on and any other
     * message is ignored.
     */
    private final BaseRateWidget.CellMsgCallback mCellMsgCallback = new BaseRateWidget.CellMsgCallback() {
        @Override
        public void onHandleCellMessage(BaseRateWidget widget, Message msg) {
            // Tag widgets report the tapped tag; the list is asked for again with it.
            if (msg.obj instanceof TagTabWidgetModel.TagModel) {
                mSelectedTag = (TagTabWidgetModel.TagModel) msg.obj;
                // PULL_REFRESH restarts at page 1 and replaces the list, with the new tag id in
                // the request.
                requestRateList(RefreshState.PULL_REFRESH);
            }
        }
    };

    /**
     * The list's business type, spmB and page name.
     */
    protected abstract RateConfigModel initRateConfig();

    public void setSpm(String spm) {
        mSpm = spm;
    }

    public String getSpm() {
        return mSpm;
    }

    public void setOnFragmentEventListener(OnActivityEventListener listener) {
        mOnFragmentEventListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, so the subclasses, which read getSpm here, get a null spmB unless
        // setSpm was called before the fragment was created.
        mRateConfigModel = initRateConfig();
        mPresenter = new CommonRatePresenter(mRateConfigModel);
        // Registered for the fragment's whole life, so events can arrive while no view exists; the
        // view handlers check their views for null.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.commonrate_rate_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvRateList = view.findViewById(R.id.rv_rate_list);
        mFilterMask = view.findViewById(R.id.view_filter_mask);
        mTvNoRate = view.findViewById(R.id.tv_no_rate);
        mAdapter = new RateListAdapter();
        rvRateList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvRateList.setAdapter(mAdapter);
        rvRateList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The next page is asked for once the list can't scroll further down.
                if (mHasMore && !mLoading && !recyclerView.canScrollVertically(1)) {
                    requestRateList(RefreshState.LOAD_MORE);
                }
            }
        });
        // The mask lies behind the open filter panel; tapping it closes the panel.
        mFilterMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFragmentEventListener != null) {
                    mOnFragmentEventListener.onFilterMaskViewClick();
                }
            }
        });
        // Asked for only once the adapter and views exist, because the answer writes to them.
        requestRateList(RefreshState.FIRST_LOAD);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void requestRateList(final RefreshState state) {
        // LOAD_MORE asks for the page after the last shown, e.g. 3 gives 4; every other state
        // starts again at 1.
        final int pageNo = state == RefreshState.LOAD_MORE ? mPageNo + 1 : 1;
        RateListNet.Request request = new RateListNet.Request();
        // Read from the "itemId" argument; with no arguments the request goes out with a null item
        // id.
        request.itemId = getArguments() == null ? null : getArguments().getString("itemId");
        request.bizType = mRateConfigModel.getBizType();
        request.pageNo = pageNo;
        request.pageSize = PAGE_SIZE;
        request.tabId = mSelectedTag == null ? null : mSelectedTag.getId();
        // Taken from the filter bar of the last full page, so the user's earlier choices stay in
        // force after a refresh.
        request.filters = getSelectedFilters();
        mLoading = true;
        // The sequence number is taken before the call. For example, request 5 is sent, then a tag
        // tap sends 6; when 5 answers, 5 != 6 and it is dropped, and mLoading stays true for 6.
        final int seq = ++mRequestSeq;
        CommonRemoteBusiness.createRequest(request).addListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // A page answered after a newer request was made is dropped.
                if (seq != mRequestSeq) {
                    return;
                }
                // Cleared before the isAdded check, so a late answer after leaving still ends the
                // load.
                mLoading = false;
                // A page answered after the user left is dropped.
                if (!isAdded()) {
                    return;
                }
                PictureRateListReview review = ((RateListNet.Response) baseOutDo).getData();
                mPageNo = pageNo;
                // A full page means there may be more: 20 rates gives true and 13 gives false, and
                // a null review or rate array gives false. A last page of exactly 20 costs one
                // extra request that comes back short.
                mHasMore = review != null && review.getMixRates() != null && review.getMixRates().length >= PAGE_SIZE;
                // Set before convertData because the presenter may post NoResultEvent during the
                // conversion, and that handler reads this state.
                mRefreshState = state;
                // Hidden first; NoResultEvent raised by the conversion may show it again.
                mTvNoRate.setVisibility(View.GONE);
                List<BaseRateWidgetModel> models = mPresenter.convertData(review, pageNo, state);
                // With no models, the list stays as it was, though the page number and more flag
                // above were already updated.
                if (models == null) {
                    return;
                }
                // A first or refreshed page replaces everything, including the old filter bar; a
                // load-more page keeps the filter model unless it brings one of its own.
                if (state != RefreshState.LOAD_MORE) {
                    mAdapter.mData.clear();
                    mFilterModel = null;
                }
                // If a page has more than one filter bar, the last one is the one whose choices
                // are sent next.
                for (BaseRateWidgetModel model : models) {
                    if (model instanceof FilterAndRankWidgetModel) {
                        mFilterModel = (FilterAndRankWidgetModel) model;
                    }
                }
                mAdapter.mData.addAll(models);
                // The whole list is rebound, whether it was replaced or appended to.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // A failure of an older request is ignored, so it can't clear mLoading while a
                // newer request is still out.
                if (seq == mRequestSeq) {
                    onRequestFail();
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                if (seq == mRequestSeq) {
                    onRequestFail();
                }
            }
        }).call(RateListNet.Response.class);
    }

    /**
     * Only clears the loading flag; mPageNo is unchanged, so the next scroll to the bottom asks
     * for the same page again.
     */
    private void onRequestFail() {
        mLoading = false;
        if (isAdded()) {
            UIHelper.showToast(getActivity(), "网络异常", 0);
        }
    }

    /**
     * The selected items of every filter group and sort list of the filter bar, as a JSON array;
     * null before a filter bar was shown.
     */
    private String getSelectedFilters() {
        if (mFilterModel == null) {
            return null;
        }
        List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> selected = new ArrayList<>();
        // Takes the selected items from each group's nested filters and from the group's own
        // items, in order. With a filter bar shown but nothing selected, the result is "[]" rather
        // than null.
        for (PictureRateListReview.FilterBean filterBean : mFilterModel.filterData) {
            if (CollectionUtils.isNotEmpty(filterBean.getFilters())) {
                for (PictureRateListReview.FilterBean.FiltersBean filtersBean : filterBean.getFilters()) {
                    addSelected(filtersBean.getItems(), selected);
                }
            }
            addSelected(filterBean.getItems(), selected);
        }
        return JSON.toJSONString(selected);
    }

    private static void addSelected(List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> items,
                                    List<PictureRateListReview.FilterBean.FiltersBean.ItemsBean> selected) {
        if (CollectionUtils.isNotEmpty(items)) {
            for (PictureRateListReview.FilterBean.FiltersBean.ItemsBean item : items) {
                if (item.isSelected()) {
                    selected.add(item);
                }
            }
        }
    }

    /**
     * Always refreshes from page 1; the tag is dropped only when the event asks for the hot word
     * to be reset.
     */
    public void onEvent(FilterAndRankCompleteEvent event) {
        if (event.isResetHotword) {
            mSelectedTag = null;
        }
        requestRateList(RefreshState.PULL_REFRESH);
    }

    /**
     * The mask follows the filter panel, visible while the panel is open.
     */
    public void onEvent(FilterWindowEvent event) {
        if (mFilterMask != null) {
            mFilterMask.setVisibility(event.isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Posted while a page is converted; only a first or refreshed page shows the notice.
     */
    public void onEvent(NoResultEvent event) {
        // Skipped for a load-more page, so an empty later page doesn't put the notice over rates
        // already shown.
        if (mTvNoRate != null && mRefreshState != RefreshState.LOAD_MORE) {
            mTvNoRate.setVisibility(View.VISIBLE);
        }
    }

    private class RateListAdapter extends RecyclerView.Adapter<BaseCommonRateViewHolder> {
        private final List<BaseRateWidgetModel> mData = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            BaseRateWidgetModel model = mData.get(position);
            if (model instanceof RateTipsWidgetModel) {
                return TYPE_TIPS;
            } else if (model instanceof RateScoreWidgetModel) {
                return TYPE_SCORE;
            } else if (model instanceof FilterAndRankWidgetModel) {
                return TYPE_FILTER;
            } else if (model instanceof TagTabWidgetModel) {
                return TYPE_TAG;
            } else if (model instanceof FoldedRateEntranceWidgetModel) {
                return TYPE_FOLDED;
            }
            return TYPE_CELL;
        }

        @NonNull
        @Override
        public BaseCommonRateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_TIPS:
                    return RateTipsViewHolder.getInstance(parent, getActivity());
                case TYPE_SCORE:
                    return RateScoreViewHolder.getInstance(parent, getActivity());
                case TYPE_FILTER:
                    // The filter holder gets this fragment as well as the activity.
                    return FilterAndRankViewHolder.getInstance(parent, getActivity(), BaseCommonRateFragment.this);
                case TYPE_TAG:
                    return TagTabViewHolder.getInstance(parent, getActivity());
                case TYPE_FOLDED:
                    return FoldedRateEntranceViewHolder.getInstance(parent, getActivity());
                default:
                    return RateCellViewHolder.getInstance(parent, getActivity());
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BaseCommonRateViewHolder holder, int position) {
            // Set on every bind because RecyclerView reuses holders across positions.
            holder.setCellMsgCallback(mCellMsgCallback);
            holder.bindData(position, mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
