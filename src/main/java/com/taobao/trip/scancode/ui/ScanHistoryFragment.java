/*
 * Shows the saved scan history as a list and lets the user reopen or wipe it. When the view is
 * created, every stored ScanCodeDataSaveBean row is read through the ORMLite DAO, mapped to a
 * ScanRecordViewBean, sorted and handed to the recycler adapter. Tapping a row opens its stored
 * content through OpenPageHelper. The trash icon in the navigation bar asks for confirmation only
 * when the list is not empty, then deletes all rows, and clears the adapter only if the delete
 * reports removed rows. Page entry is tracked in onCreate using the names this class returns as
 * TrackParams.
 */
package com.taobao.trip.scancode.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;
import com.taobao.trip.scancode.R;
import com.taobao.trip.scancode.helper.OpenPageHelper;
import com.taobao.trip.scancode.helper.dbhelper.ScanCodeResultDaoImpl;
import com.taobao.trip.scancode.helper.listviewhelper.base.BaseRecyclerViewAdapter;
import com.taobao.trip.scancode.helper.listviewhelper.base.BaseViewItemBean;
import com.taobao.trip.scancode.model.ScanCodeDataSaveBean;
import com.taobao.trip.scancode.model.ScanRecordViewBean;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.components.ComponentFactory;
import mivevan.android.navbar.components.IZenvelixImageComponent;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScanHistoryFragment extends Fragment implements TrackParams {
    private static final String TAG  = ScanHistoryFragment.class.getSimpleName();
    private RecyclerView           mListView;
    /**
     * Null until onViewCreated builds it; the trash-icon handler checks for null, so a click
     * before then does nothing.
     */
    private BaseRecyclerViewAdapter   mAdapter;
    /**
     * Created in onCreate from the host activity and used later for the progress indicator, the
     * confirm dialog and the failure toast, so it must exist before onViewCreated runs.
     */
    private UIHelper uiHelper;
    private View mRootView;

    /**
     * Deletes every row of the scan-result table with an unconditioned delete statement. Returns
     * true only when at least one row was removed, so an already empty table yields false. Any
     * exception is logged and also yields false.
     */
    private boolean deleteAllRecordList() {
        try {
            ScanCodeResultDaoImpl scanCodeResultsInner = ScanCodeResultDaoImpl.getInstance();
            Dao<ScanCodeDataSaveBean, String> scanCodeResultsListListDao = scanCodeResultsInner.getDbHelper().getmScanCodeResultsListListDao();
            return scanCodeResultsListListDao.delete(scanCodeResultsListListDao.deleteBuilder().prepare()) > 0;
        } catch (Exception e) {
            UniApi.getLogger().d(TAG, "Exception e");
        }
        return false;
    }

    /**
     * 查询数据库 列表
     */
    private List<ScanRecordViewBean> getAllRecordListTop100() {
        // Reads every row of the table, turns each into a ScanRecordViewBean and sorts the beans.
        // Returns null rather than an empty list when the table is empty or any step throws.
        List<ScanCodeDataSaveBean> allResultList = null;
        try {
            ScanCodeResultDaoImpl scanCodeResultsInner = ScanCodeResultDaoImpl.getInstance();
            UniApi.getLogger().d("DEBUG", "queryScanCodeResultAll");
            allResultList = scanCodeResultsInner.getDbHelper().getmScanCodeResultsListListDao().queryBuilder().query();
            // An empty result is turned into null, so the single check below covers both the
            // no-rows and the null case.
            if (allResultList != null && allResultList.size() != 0) {
                //有数据
            } else {
                UniApi.getLogger().d("DEBUG", "result null");
                allResultList = null;
            }
            if (allResultList != null && allResultList.size() > 0) {
                List<ScanRecordViewBean> codeRecordList = new ArrayList<>();
                for (ScanCodeDataSaveBean bean : allResultList) {
                    ScanRecordViewBean itemBean = new ScanRecordViewBean();
                    // resultType is stored as a string and must parse as an int. One non-numeric
                    // value throws, the catch below logs it and the whole list comes back null, so
                    // the screen shows no records.
                    int intType = Integer.parseInt(bean.getResultType());
                    itemBean.setItemType(intType);
                    itemBean.setIconPath(bean.getResultType());
                    itemBean.setDesCribeTxt(bean.getReusltDes());
                    itemBean.setScanResultContent(bean.getReusltContent());
                    itemBean.setRecordTime(bean.getResultUpdateTime());
                    itemBean.setDisplayType(bean.getDisplayType());
                    codeRecordList.add(itemBean);
                }
                // Collections.sort uses ScanRecordViewBean's own comparison, so the display order
                // is whatever that comparison defines, not the order the query returned.
                Collections.sort(codeRecordList);
                return codeRecordList;
            }
        } catch (Exception e) {
            UniApi.getLogger().d(TAG, "Exception e");
        }
        UniApi.getLogger().d(TAG, "Result null");
        return null;
    }

    private void showDeleteDialog() {
        // No dialog is shown when the fragment has no activity or the activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        uiHelper.showDialog("", "确认清空历史记录？", "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the confirm button acts; the cancel listener below is empty.
                sureClearRecords();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page-enter tracking needs a live activity, so it is skipped when the fragment has none
        // or it is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            UniApi.getTracker().trackPageEnter(getActivity(), getPageName(), null);
        }
        uiHelper = new UIHelper(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.scan_creocord_listview_li, container,false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NavgationbarView swipeBarView = mRootView.findViewById(R.id.cv_swipe_bar);
        // An empty listener still makes the bar clickable, so taps on it are consumed there
        // instead of reaching views underneath.
        swipeBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        swipeBarView.setTitle(getResources().getString(R.string.na_scan_history_title));
        IZenvelixImageComponent imageComponent = ComponentFactory.createImageComponent(getContext());
        imageComponent.setIconDrawables(getResources().getDrawable(R.drawable.scan_rubish),getResources().getDrawable(R.drawable.scan_rubish));
        swipeBarView.setRightComponent(imageComponent);
        swipeBarView.setRightItemClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The confirm dialog opens only when the adapter holds at least one row.
                if (mAdapter == null || mAdapter.getItemCount() <= 0) {
                    return;
                }
                showDeleteDialog();
            }
        });
        swipeBarView.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getNavigator().goBack(getContext());
            }
        });

        mListView = mRootView.findViewById(R.id.history_listview);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new BaseRecyclerViewAdapter();
        mAdapter.setContext(getActivity());
        mAdapter.clearOperatorInterface(null);
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewItemBean itemBean) {
                // Only history records carry scan content; null or any other item type is ignored.
                if (itemBean == null || !(itemBean instanceof ScanRecordViewBean)) {
                    return;
                }
                UniApi.getTracker().uploadClickProps(view,"Item",null,"181.8947332.6285502.100");
                ScanRecordViewBean scanRecordViewBean = (ScanRecordViewBean) itemBean;
                String content = scanRecordViewBean.getScanResultContent();
                // The stored scan result content is opened as a URL from this fragment.
                OpenPageHelper.openUrl(ScanHistoryFragment.this, content, null, null);
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.getItemAnimator().setAddDuration(100);
        mListView.getItemAnimator().setRemoveDuration(100);
        mListView.getItemAnimator().setMoveDuration(100);
        // The query below runs synchronously inside this callback, so the progress indicator is
        // shown and dismissed around it within the same call.
        uiHelper.showProgressLegacy("loding...");
        UniApi.getLogger().d(TAG, "load datas");
        List<ScanRecordViewBean> scanCodeRecordList = getAllRecordListTop100();
        // A null result, meaning an empty table or a failed read, clears the adapter instead of
        // setting a data set.
        if (scanCodeRecordList != null) {
            mAdapter.setDataSet(scanCodeRecordList);
        } else {
            mAdapter.clear();
        }
        uiHelper.dismissProgress();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 点击确定 清历史记录
     */
    public void sureClearRecords() {
        // The adapter is emptied only after the database delete reports removed rows, which keeps
        // the list in step with storage. Otherwise the records stay visible and a retry toast is
        // shown.
        if (deleteAllRecordList()) {
            mAdapter.clear();
        } else {
            uiHelper.showToastOnUi("删除失败,稍后重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Page name reported through TrackParams and passed to trackPageEnter in onCreate.
     */
    @Override
    public String getPageName() {
        return "Scanner_History";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.8947332.0.0";
    }
}
