/*
 * Shows a swipeable photo preview with a check tag that selects or deselects the current photo, a
 * horizontal list fed by the gallery adapter, and a done button that returns the selection as the
 * activity result. onCreate may clear the shared selection, onCreateView builds the list, and
 * onActivityCreated reads the arguments, picks the data list, wires the views and pager, and only
 * then calls updatePercent, which needs the tag and title views to exist. All selection state
 * lives in static MediaUtils lists that are changed in place. In mode 0 a deselection is recorded
 * in removedIndexes and applied on exit. In other modes it is removed at once.
 */
package com.taobao.trip.flutter.commonui.photoselect.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.R;
import com.taobao.trip.flutter.commonui.photoselect.model.MediaInfo;
import com.taobao.trip.flutter.commonui.photoselect.util.MediaUtils;
import com.taobao.trip.flutter.commonui.photoselect.widget.ZenvelixGalleryAdapter;
import com.taobao.trip.flutter.commonui.photoselect.widget.PhotoPreview;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;

public class PictureCommentPreview extends PhotoPreviewFragment {
    /**
     * Argument key read in onCreate. When it is missing, the default from mIsClearWhenCreate
     * (true) applies, so the selection is cleared.
     */
    public static final String CLEAR_WHEN_CREATE="clear_when_create";
    /**
     * When set, every method passes its name and arguments to this hook and returns the hook's
     * result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;
    private TextView iv_check_tag, tv_title_right;
    /**
     * Copy of the selection taken when the caller passes "mediaInfos". Only its being non-null is
     * checked, in onKeyDown.
     */
    private ArrayList<MediaInfo> mediaInfos_bak = null;
    /**
     * Selection limit from "max_select". getInt yields 0 when the key is missing, which blocks
     * every new selection.
     */
    private int mSelectNum = 0;
    private ArrayList<String> tagIds = new ArrayList<>();
    private ArrayList<TextView> tagViews = new ArrayList<>();
    private boolean isMutipleChoice = false;
    private boolean isShowMode = false;
    /**
     * Any value other than 0 takes the full-list path everywhere below.
     */
    private int previewMode = 0; // 0 是预览旧的， 1是全量预览
    private boolean isHideTag = false;
    private boolean isShowCount = false;
    private boolean isChangeSize = false;
    private RecyclerView mRecyclerView;
    private UIHelper uiHelper;
    private Context mContext;
    private boolean  mIsClearWhenCreate=true;
    /**
     * Item on the current page. updatePercent sets it and the check tag handler acts on it, so a
     * page change must call updatePercent before a tap is handled.
     */
    private MediaInfo mediaInfo;
    private ZenvelixGalleryAdapter mAdapter;
    /**
     * Holds the MediaUtils list itself rather than a copy, so removals from the selection change
     * what the pager counts.
     */
    private ArrayList<MediaInfo> mediaPagerData;

    static {
        ReportUtil.register(-1437994861);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // Clearing happens only when arguments exist. With no arguments the previous selection
        // survives.
        if (getArguments()!=null&&getArguments().getBoolean(CLEAR_WHEN_CREATE,mIsClearWhenCreate)){
            MediaUtils.clearSelected();
        }
        mAct = getActivity();
        uiHelper = new UIHelper(mAct);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (View) ipChange.ipc$dispatch("onCreateView.(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;", new Object[]{this, inflater, container, savedInstanceState});
        }

        // Inflated without a parent. The fragment framework attaches the returned view.
        mView = inflater.inflate(R.layout.flutter_photoselect_picture_preview, null);
        mRecyclerView = mView.findViewById(R.id.h);
        mContext = inflater.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ZenvelixGalleryAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        return mView;
    }

    @Override
    public void updatePercent() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("updatePercent.()V", new Object[]{this});
            return;
        }
        // A page index outside the data falls through to the path-count branch. If there are no
        // paths either, the screen navigates back.
        if (mediaPagerData != null && current < mediaPagerData.size()) {
            // Shows a one-based position, e.g. current 2 of 5 items gives "3/5".
            tvPercent.setText("" + (current+1) + "/" + mediaPagerData.size());
            mediaInfo = mediaPagerData.get(current);

            int order;

            if(previewMode == 0) {
                order = MediaUtils.getSelectionOrder(mediaInfo); // 顺序
            } else {
                // Also refreshes the adapter's list, so the strip follows the selection each time
                // the page changes in full mode.
                order = sortZenvelixPhotoesOrder(mediaInfo);  // 排序
            }

            // An order above zero counts as selected, and the tag shows that number.
            if (order > 0) {
                if (previewMode == 0) {
                    // In mode 0 a photo can still be in the selection while its page index is
                    // marked as removed. It is then shown unchecked until the user leaves.
                    if (MediaUtils.removedIndexes.contains(String.valueOf(current))) { // 被反选状态了
                        iv_check_tag.setBackgroundResource(R.drawable.flutter_photoselect_tag_unchecked);
                        iv_check_tag.setText("");

                    } else {
                        iv_check_tag.setBackgroundResource(R.drawable.flutter_photoselect_tag_checked);
                        iv_check_tag.setText(String.valueOf(order));
                    }
                } else {
                    iv_check_tag.setBackgroundResource(R.drawable.flutter_photoselect_tag_checked);
                    iv_check_tag.setText(String.valueOf(order));
                }
            } else {
                //未被选中状态
                iv_check_tag.setBackgroundResource(R.drawable.flutter_photoselect_tag_unchecked);
                iv_check_tag.setText("");
            }

            // Runs whether or not showCount was set, so the title text is refreshed on every page
            // change.
            setPreViewDataSize();
            return;

        } else if (mPhotoPaths != null) {
            tvPercent.setText("" + (current + 1) + "/" + mPhotoPaths.size());
            return;
        }
        UniApi.getNavigator().back(mContext);
    }

    private void setPreViewDataSize() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setPreViewDataSize.()V", new Object[]{this});
            return;
        }
        // The count comes from getVisibleCount rather than the list size, so pending mode 0
        // removals can be left out of it.
        tv_title_right.setText(String.format(mAct.getResources().getString(R.string.flutter_photoselect_done_count),MediaUtils.getVisibleCount()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onActivityCreated.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
            return;
        }
        super.onActivityCreated(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            if (mPhotoPaths != null) {
                for (int i = 0; i < mPhotoPaths.size(); i++) {
                    MediaInfo photo = new MediaInfo();
                    photo.setUrl(mPhotoPaths.get(i));
                }
            }
            // Any failure while taking the snapshot, such as a null selection list, navigates back
            // instead of showing the screen.
            try {
                if (extras.containsKey("mediaInfos")) {
                    mediaInfos_bak = (ArrayList<MediaInfo>) MediaUtils.selectedMedia.clone();
                }
            } catch (Throwable e) {
                UniApi.getNavigator().back(mContext);
            }
            // Missing keys fall back to 0 or false, so a caller that passes no "isPreviewMode"
            // gets mode 0 over the current selection.
            current = extras.getInt("position");
            mSelectNum = extras.getInt("max_select");
            isShowMode = extras.getBoolean("isShowMode");
            previewMode = extras.getInt("isPreviewMode");
            isHideTag = extras.getBoolean("hideTag", false);
            isShowCount = extras.getBoolean("showCount", false);
            isChangeSize = extras.getBoolean("changeSize", false);
        }

        mAdapter.setShowMode(previewMode);

        if (previewMode == 0) {
            mediaPagerData = MediaUtils.selectedMedia;
            // Rebuilds the path list from the selection so both sources agree in mode 0.
            initPicturePhotoes();
        } else {
            mediaPagerData = MediaUtils.allMedia;
        }

        if (isChangeSize) {
            tvPercent.setTextSize(18);
        }

        // Shared with the done button. Tapping it applies the pending changes, sets the result and
        // leaves.
        photoItemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                    return;
                }
                passDataAndPopback();
            }
        };

        tv_title_right = (TextView) mView.findViewById(R.id.D);
        tv_title_right.setOnClickListener(photoItemClickListener);
        if (isShowCount) {
            // Uses the raw selection size. The updatePercent call below replaces it with the
            // visible count once a page is shown.
            tv_title_right.setText(String.format(mAct.getResources().getString(R.string.flutter_photoselect_done_count),MediaUtils.selectedMedia.size()));
        }


        iv_check_tag = mView.findViewById(R.id.j);
        iv_check_tag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                    return;
                }
                // Without a selection list there is nothing to toggle, so the tap is ignored.
                if(MediaUtils.selectedMedia == null) {
                    return;
                }
                if (MediaUtils.selectedMedia.contains(mediaInfo)){
                    //传说中的取消选中状态
                    mediaInfo.order = -1;
                    if(previewMode == 0) {
                        // Mode 0 toggles the page index in removedIndexes and keeps the item in
                        // the selection. A second tap restores its earlier order, e.g. a photo
                        // shown as 2 goes blank and then shows 2 again.
                        if (MediaUtils.removedIndexes.contains(String.valueOf(current))) { // 如果存在于移除列表中
                            MediaUtils.removedIndexes.remove(String.valueOf(current)); // 移除列表中删除
                            int order = MediaUtils.getSelectionOrder(mediaInfo);  // 顺序
                            iv_check_tag.setBackgroundResource(R.drawable.flutter_photoselect_tag_checked);
                            iv_check_tag.setText(String.valueOf(order));
                        } else {
                            MediaUtils.removedIndexes.add(String.valueOf(current)); // 添加到移除列表
                            MediaUtils.getSelectionOrder(mediaInfo);
                            iv_check_tag.setBackgroundResource(R.drawable.flutter_photoselect_tag_unchecked);
                            iv_check_tag.setText("");
                        }
                        setPreViewDataSize();
                    }  else {
                        // Full mode removes the item at once and redraws the list so it drops out.
                        MediaUtils.removeSelectedByUrl(mediaInfo);
                        mAdapter.notifyDataSetChanged();
                        iv_check_tag.setBackgroundResource(R.drawable.flutter_photoselect_tag_unchecked);
                        iv_check_tag.setText("");
                    }
                } else {
                    //选中该图片
                    if(MediaUtils.selectedMedia.size() >= mSelectNum) {
                        uiHelper.showToastOnUi("你本次最多选择" + mSelectNum + "张图片", Toast.LENGTH_SHORT);
                        return;
                    }
                    // The item takes the zero-based page index as its order, and addSelected then
                    // replaces it with the item's one-based position in the selection, which the
                    // tag shows.
                    mediaInfo.order = current;
                    MediaUtils.addSelected(mediaInfo);
                    mAdapter.notifyDataSetChanged();
                    iv_check_tag.setBackgroundResource(R.drawable.flutter_photoselect_tag_checked);
                    iv_check_tag.setText(String.valueOf(mediaInfo.order));
                }
                // Mode 0 already refreshed the title above. This covers the add and full-mode
                // remove paths when showCount was requested.
                if (isShowCount && MediaUtils.selectedMedia != null) {
                    setPreViewDataSize();
                }
            }
        });

        mPagerAdapter = new PagerAdapter() {

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    return ipChange.ipc$dispatch("instantiateItem.(Landroid/view/ViewGroup;I)Ljava/lang/Object;", new Object[]{this, container, new Integer(position)});
                }
                return createPage(container, position);
            }

            @Override
            public int getCount() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    return ((Number) ipChange.ipc$dispatch("getCount.()I", new Object[]{this})).intValue();
                }
                // With no data list the pager has no pages, so createPage runs only with
                // mediaPagerData set.
                return mediaPagerData != null ? mediaPagerData.size() : 0;
            }

            public View createPage(ViewGroup container, final int position) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    return (View) ipChange.ipc$dispatch("a.(Landroid/view/ViewGroup;I)Landroid/view/View;", new Object[]{this, container, new Integer(position)});
                }
                UniApi.getLogger().debug("photoselect1", "instantiateItem");
                PhotoPreview view = new PhotoPreview(mAct);
                ((ViewPager) container).addView(view);
                if (mediaPagerData != null && mediaPagerData.get(position) != null) {
                    view.loadImage(mediaPagerData.get(position).getUrl());
                } else if (mPhotoPaths != null) {
                    view.loadImage(mPhotoPaths.get(position));
                }
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("destroyItem.(Landroid/view/ViewGroup;ILjava/lang/Object;)V", new Object[]{this, container, new Integer(position), object});
                    return;
                }
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object obj) {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    return ((Boolean) ipChange.ipc$dispatch("isViewFromObject.(Landroid/view/View;Ljava/lang/Object;)Z", new Object[]{this, view, obj})).booleanValue();
                }
                // Each page's key object is its view, so identity is enough.
                return view == obj;
            }
        };

        if (isHideTag) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager
                    .getLayoutParams();
            // Reserves a bottom margin as tall as the tag area dimension whenever hideTag is set.
            layoutParams.setMargins(0, 0, 0, mAct.getResources().getDimensionPixelSize(R.dimen.flutter_photoselect_tag_area_height));
            mViewPager.setLayoutParams(layoutParams);
        }
        mAdapter.setViewPager(mViewPager); // 与ViewPager联动
        bindData(); // 绑定数据
        // Any error while showing the first page, such as a position past the end, navigates back
        // instead.
        try {
            updatePercent(); // 右上角百分比
            mAdapter.setSelectedIndex(current);
        } catch (Throwable e) {
            UniApi.getNavigator().back(mContext);
        }

        // The controls are hidden after setup, so their listeners stay attached but cannot be
        // tapped.
        if (isShowMode) {
            iv_check_tag.setVisibility(View.GONE);
            tv_title_right.setVisibility(View.GONE);
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("onKeyDown.(ILandroid/view/KeyEvent;)Z", new Object[]{this, new Integer(keyCode), event})).booleanValue();
        }
        // The back key is always consumed. Without the snapshot, pressing it here navigates back
        // without setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mediaInfos_bak != null) {
                passDataAndPopback();
            } else {
                UniApi.getNavigator().back(mContext);
            }
            return true;
        } else {
            // Other keys are not consumed, leaving them to the caller.
            return false;
        }
    }

    private void passDataAndPopback() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("passDataAndPopback.()V", new Object[]{this});
            return;
        }
        // Mode 0 applies the deferred deselections now. Full mode removed items at once, so it
        // only drops stale indexes.
        if(previewMode == 0) {
            MediaUtils.removeDeselected();
        } else {
            MediaUtils.removedIndexes.clear();
        }
        if (MediaUtils.selectedMedia != null) {//add null 防止没有选照片
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Returns the list under the same "mediaInfos" key a caller may pass in.
            bundle.putSerializable("mediaInfos", MediaUtils.selectedMedia);
            // Runs after the list is placed in the bundle and before the result is set.
            MediaUtils.restoreChecked();

            intent.putExtras(bundle);
            mAct.setResult(Activity.RESULT_OK, intent);
        }
        // Navigates back even when there is no selection, in which case no result is set.
        UniApi.getNavigator().back(mContext);
    }

    /**
     * Joins the tags with commas and no trailing separator, e.g. ["a","b","c"] gives "a,b,c". An
     * empty list gives an empty string.
     */
    public String getTagString(ArrayList<String> tags) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getTagString.(Ljava/util/ArrayList;)Ljava/lang/String;", new Object[]{this, tags});
        }
        String tagStr = "";
        for (int i = 0; i < tags.size(); i++) {
            tagStr += tags.get(i);
            if (i != tags.size() - 1) {
                tagStr += ",";
            }
        }
        return tagStr;
    }

    @Override
    public void onClick(View v) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
            return;
        }
        // The back button leaves through the same path as the done button, so pending changes are
        // applied and returned.
        if (v.getId() == R.id.btn_back) { // 返回
            passDataAndPopback();
        }
    }

    /**
     * Returns the photo's index from MediaUtils.indexOfSelected. updatePercent treats a value
     * above zero as selected.
     */
    private int sortZenvelixPhotoesOrder(MediaInfo zenvelixPhotoInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("sortZenvelixPhotoesOrder.(Lcom/taobao/trip/flutter/commonui/photoselect/model/MediaInfo;)I", new Object[]{this, zenvelixPhotoInfo})).intValue();
        }
        int order = MediaUtils.indexOfSelected(zenvelixPhotoInfo); // 顺序
        mAdapter.setMediaList(MediaUtils.selectedMedia);
        return order;
    }

    private void initPicturePhotoes() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("initPicturePhotoes.()V", new Object[]{this});
        } else if (mPhotoPaths == null) {
        } else {
            mPhotoPaths.clear();
            // Replaces the paths in selection order, so page i shows the URL of selected item i.
            for (int i = 0; i < MediaUtils.selectedMedia.size(); i++) {
                mPhotoPaths.add(MediaUtils.selectedMedia.get(i).getUrl());
            }
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onDestroy.()V", new Object[]{this});
            return;
        }
        super.onDestroy();
    }
}
