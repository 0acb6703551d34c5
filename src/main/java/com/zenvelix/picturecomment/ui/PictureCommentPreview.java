/*
 * Full-screen media preview built on PhotoPreviewFragment: a ViewPager shows one item per page, a
 * horizontal thumbnail strip mirrors the selection, and a check tag selects or deselects the
 * visible item. All selection state lives in static MediaUtils lists that other screens share.
 * onCreate may clear that cache, and onCreateView inflates the layout and creates the thumbnail
 * adapter. onActivityCreated then reads the arguments, picks the pager's data source, wires the
 * click handlers and builds the pager adapter. Every exit path goes through passDataAndPopback,
 * which settles pending deletions and returns the selected list as the fragment result.
 */
package com.zenvelix.picturecomment.ui;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.zenvelix.photoselect.ui.PhotoPreviewFragment;
import com.zenvelix.photoselect.util.MediaUtils;
import com.zenvelix.photoselect.widget.ZenvelixGalleryAdapter;
import com.zenvelix.photoselect.widget.PhotoPreview;
import com.zenvelix.picturecomment.R;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.zenvelix.picturecomment.utils.PictureCommentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureCommentPreview extends PhotoPreviewFragment {
    private ZenvelixGalleryAdapter mAdapter;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private MediaInfo mediaInfo;
    private TextView iv_check_tag;
    private TextView tv_title_right;
    /**
     * Refers to a MediaUtils list, not a copy: the selected list in mode 0, the full list
     * otherwise. The pager count and updatePercent both read it.
     */
    private ArrayList<MediaInfo> mediaPagerData;
    /**
     * Clone of the selected list, taken only when the arguments carry "mediaInfos". Here it is
     * read only by onKeyDown, to decide whether Back returns a result.
     */
    private ArrayList<MediaInfo> mediaInfos_bak = null;

    /**
     * Selection limit from "max_select": adding is refused once the selected count reaches it, so
     * a value of 0 refuses every add.
     */
    private int mSelectNum = 0;
    private ArrayList<String> tagIds = new ArrayList<>();
    private ArrayList<TextView> tagViews = new ArrayList<>();

    private boolean isMutipleChoice = false;
    private boolean isShowMode = false;
    /**
     * 0 shows only the selected items and defers deselection by marking page indexes in
     * MediaUtils.listDeleteNum. Any other value shows all items and removes deselected ones at
     * once.
     */
    private int previewMode = 0;
    private boolean isHideTag = false;
    private boolean isShowCount = false;
    private boolean isChangeSize = false;
    // 默认为true，表示在onCreate中会先清空一次缓存数据
    private boolean mIsClearWhenCreate = true;
    public static final String CLEAR_WHEN_CREATE = "clear_when_create";

    /**
     * Rebuilds the inherited path list from the selected items' URLs in order, so it matches the
     * pager when mode 0 uses the selected list.
     */
    private void initPicturePhotoes() {
        if (mPhotoPaths == null) {
            return;
        }
        mPhotoPaths.clear();
        for (int i = 0; i < MediaUtils.selectMediaInfos.size(); i++) {
            mPhotoPaths.add(MediaUtils.selectMediaInfos.get(i).getUrl());
        }
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * In mode 0 the pending deletions go to MediaUtils.popDeleteData. Otherwise the marks are
     * discarded. A result is set only when the selected list exists, but the page closes in both
     * cases.
     */
    private void passDataAndPopback() {
        if (previewMode == 0) {
            MediaUtils.popDeleteData();
        } else {
            MediaUtils.listDeleteNum.clear();
        }
        if (MediaUtils.selectMediaInfos != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("mediaInfos", MediaUtils.selectMediaInfos);
            MediaUtils.mediaInfoMapping();
            intent.putExtras(bundle);
            setFragmentResult(Activity.RESULT_OK, intent);
        }
        popToBack();
    }

    /**
     * Shows the count from MediaUtils.getPreViewSize through a format resource.
     */
    private void setPreViewDataSize() {
        tv_title_right.setText(String.format(mAct.getResources().getString(R.string.pc_preview_item_title_right), MediaUtils.getPreViewSize()));
    }

    /**
     * After MediaUtils computes the item's order, the thumbnail strip is reloaded from the
     * selected list so its badges agree.
     */
    private int sortZenvelixPhotoesOrder(MediaInfo mediaInfo) {
        int order = MediaUtils.sortZenvelixPhotoesOrder(mediaInfo);
        mAdapter.refreshData(MediaUtils.selectMediaInfos);
        return order;
    }

    class ViewHolder {
        PhotoPreview preView;
    }

    /**
     * Wraps the comma-joined ids in a one-key JSON object, e.g. ["3","7"] gives {"tagIds":"3,7"}.
     */
    public String getExtraInfo(ArrayList<String> tagIds) {
        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("tagIds", getTagString(tagIds));
        return JSON.toJSONString(extraInfo);
    }

    /**
     * Comma-joins without a trailing separator: ["a","b"] gives "a,b", and an empty list gives "".
     */
    public String getTagString(ArrayList<String> tagSelected) {
        String tagString = "";
        for (int i = 0; i < tagSelected.size(); i++) {
            tagString = tagString + tagSelected.get(i);
            if (i != (tagSelected.size() - 1)) {
                tagString = tagString + ",";
            }
        }
        return tagString;
    }

    /**
     * Same joining with any separator: ["a","b"] with "|" gives "a|b".
     */
    public String listToString(List<String> list, String symbol) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                result.append(list.get(i));
            } else {
                result.append(list.get(i));
                result.append(symbol);
            }
        }
        return result.toString();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            if (mPhotoPaths != null) {
                for (int i = 0; i < mPhotoPaths.size(); i++) {
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.setUrl(mPhotoPaths.get(i));
                }
            }
            try {
                if (args.containsKey("mediaInfos")) {
                    // If the shared selected list is null, clone throws and the page closes
                    // instead of opening.
                    mediaInfos_bak = (ArrayList<MediaInfo>) MediaUtils.selectMediaInfos.clone();
                }
            } catch (Throwable throwable) {
                popToBack();
            }
            // Without arguments these keep their defaults, so the page acts as mode 0 with a limit
            // of 0.
            current = args.getInt("position");
            mSelectNum = args.getInt("max_select");
            isShowMode = args.getBoolean("isShowMode");
            previewMode = args.getInt("isPreviewMode");
            isHideTag = args.getBoolean("hideTag", false);
            isShowCount = args.getBoolean("showCount", false);
            isChangeSize = args.getBoolean("changeSize", false);
        }

        mAdapter.setShowMode(previewMode);

        if (previewMode == 0) {
            mediaPagerData = MediaUtils.selectMediaInfos;
            initPicturePhotoes();
        } else {
            mediaPagerData = MediaUtils.allMediaInfos;
        }

        if (isChangeSize) {
            tvPercent.setTextSize(18);
        }

        // The same listener serves the title-right count, so tapping it confirms and leaves.
        photoItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passDataAndPopback();
            }
        };

        tv_title_right = mView.findViewById(R.id.pc_preview_item_title_right);
        tv_title_right.setOnClickListener(photoItemClickListener);
        // The first count is the selected list's size. Later refreshes use getPreViewSize.
        if (isShowCount) {
            tv_title_right.setText(String.format(mAct.getResources().getString(R.string.pc_preview_item_title_right), MediaUtils.selectMediaInfos.size()));
        }
        // The click handler acts on the field mediaInfo, which updatePercent sets to the visible
        // page's item. The tag is therefore only correct after updatePercent has run for the
        // current page.
        iv_check_tag = mView.findViewById(R.id.iv_check_tag);
        iv_check_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MediaUtils.selectMediaInfos == null) {
                    return;
                }
                if (MediaUtils.selectMediaInfos.contains(mediaInfo)) {
                    mediaInfo.order = -1;
                    if (previewMode == 0) {
                        // In mode 0, deselection only toggles a mark keyed by the page index as
                        // text (page 2 is "2"). The item is not removed from the selected list
                        // here, and tapping again restores it with its recomputed order.
                        if (MediaUtils.listDeleteNum.contains(String.valueOf(current))) {
                            MediaUtils.listDeleteNum.remove(String.valueOf(current));
                            int order = MediaUtils.sortPreviewOrder(mediaInfo);
                            iv_check_tag.setBackgroundResource(R.drawable.ic_check_press);
                            iv_check_tag.setText(String.valueOf(order));
                        } else {
                            MediaUtils.listDeleteNum.add(String.valueOf(current));
                            MediaUtils.sortPreviewOrder(mediaInfo);
                            iv_check_tag.setBackgroundResource(R.drawable.ic_check_normal);
                            iv_check_tag.setText("");
                        }
                        setPreViewDataSize();
                    } else {
                        // In other modes the item leaves the shared list at once, and the strip is
                        // redrawn.
                        MediaUtils.removePhoto(mediaInfo);
                        mAdapter.notifyDataSetChanged();
                        iv_check_tag.setBackgroundResource(R.drawable.ic_check_normal);
                        iv_check_tag.setText("");
                    }
                } else {
                    // With a limit of 9 and 9 already selected, a toast showing the limit appears
                    // and nothing changes.
                    if (MediaUtils.selectMediaInfos.size() >= mSelectNum) {
                        toast("你本次最多选择" + mSelectNum + "张图片", 0);
                        return;
                    }
                    int lMultiple_select = previewMode;
                    // The order becomes the zero-based page index, so the badge reads "0" on the
                    // first page.
                    mediaInfo.order = current;
                    MediaUtils.addMedia(mediaInfo);
                    mAdapter.notifyDataSetChanged();
                    iv_check_tag.setBackgroundResource(R.drawable.ic_check_press);
                    iv_check_tag.setText(String.valueOf(mediaInfo.order));
                }
                if (isShowCount && null != MediaUtils.selectMediaInfos) {
                    setPreViewDataSize();
                }
            }
        });

        // Each page is a new PhotoPreview that is both added to the container and returned as the
        // page key, which is why isViewFromObject can compare by identity and destroyItem can
        // remove the object directly.
        mPagerAdapter = new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return mediaPagerData != null ? mediaPagerData.size() : 0;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public View instantiateItem(ViewGroup container, int position) {
                PictureCommentUtils.log("instantiateItem");
                PhotoPreview photoPreview = new PhotoPreview(mAct);
                ((ViewPager) container).addView(photoPreview);
                // Falls back to the inherited path list only when there is no data list.
                if (mediaPagerData != null && mediaPagerData.get(position) != null) {
                    photoPreview.loadImage(mediaPagerData.get(position).getUrl());
                } else if (mPhotoPaths != null) {
                    photoPreview.loadImage(mPhotoPaths.get(position));
                }

                return photoPreview;
            }

        };
        //隐藏标签时调整ViewPager的底部边距
        if (isHideTag) {
            // The cast requires the ViewPager's parent layout to be a RelativeLayout. The bottom
            // margin leaves room for the tab bar height.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            lp.setMargins(0, 0, 0, mAct.getResources()
                    .getDimensionPixelSize(R.dimen.pc_preview_bottom_tab_height));
            mViewPager.setLayoutParams(lp);
        }
        mAdapter.setViewPager(mViewPager);

        // bindData must run after mPagerAdapter is assigned above. Any failure in the first count
        // or the first thumbnail page closes the page.
        bindData();
        try {
            updatePercent();
            mAdapter.initFirstPage(current);
        } catch (Throwable e) {
            popToBack();
        }

        // Show mode is view-only, so both selection controls are hidden.
        if (isShowMode) {
            iv_check_tag.setVisibility(View.GONE);
            tv_title_right.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // The title-bar back button leaves the same way the count button does.
        if (v.getId() == R.id.preview_title_bar_goBack) {
            passDataAndPopback();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments at all, the cache is kept.
        if (bundle != null && bundle.getBoolean(CLEAR_WHEN_CREATE, mIsClearWhenCreate)) {
            MediaUtils.clearCache();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both the view and mAdapter must exist here, because onActivityCreated looks up views in
        // mView and configures mAdapter.
        mView = inflater.inflate(R.layout.pc_picture_preview, null);
        mRecyclerView = mView.findViewById(R.id.recycler_view);
        mContext = inflater.getContext();
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ZenvelixGalleryAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        return this.mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.8947318.0.0";
    }

    /**
     * Back is always consumed. Without the backup (no "mediaInfos" argument), the page closes
     * without a result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mediaInfos_bak != null) {
                passDataAndPopback();
            } else {
                popToBack();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void setMultipleChoice(boolean checked) {
        this.isMutipleChoice = checked;
    }

    @Override
    protected void updatePercent() {
        // When the index is past the data list, the counter uses the path list's size, or the page
        // closes if there is none.
        if (null == mediaPagerData || current >= mediaPagerData.size()) {
            if (mPhotoPaths != null) {
                tvPercent.setText((current + 1) + "/" + mPhotoPaths.size());
            } else {
                popToBack();
            }
        } else {
            // E.g. index 0 of 3 items shows "1/3".
            tvPercent.setText((current + 1) + "/" + mediaPagerData.size());
            mediaInfo = mediaPagerData.get(current);
            int order;
            if (previewMode == 0) {
                order = MediaUtils.sortPreviewOrder(mediaInfo);
            } else {
                order = sortZenvelixPhotoesOrder(mediaInfo);
            }
            // An order above 0 means the item is selected, but in mode 0 an index marked for
            // deletion still shows as unchecked.
            if (order > 0) {
                if (previewMode == 0) {
                    if (MediaUtils.listDeleteNum.contains(String.valueOf(current))) {
                        iv_check_tag.setBackgroundResource(R.drawable.ic_check_normal);
                        iv_check_tag.setText("");
                    } else {
                        iv_check_tag.setBackgroundResource(R.drawable.ic_check_press);
                        iv_check_tag.setText(String.valueOf(order));
                    }
                } else {
                    iv_check_tag.setBackgroundResource(R.drawable.ic_check_press);
                    iv_check_tag.setText(String.valueOf(order));
                }
            } else {
                iv_check_tag.setBackgroundResource(R.drawable.ic_check_normal);
                iv_check_tag.setText("");
            }
            // The count refreshes on every in-range call, whether or not showCount was set.
            setPreViewDataSize();
        }
    }
}
