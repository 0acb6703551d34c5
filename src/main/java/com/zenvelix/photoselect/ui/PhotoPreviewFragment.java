/*
 * 预览图片的fragment. Shows a swipeable preview of image paths, each page a PhotoPreview that loads one
 * path. init reads the arguments once the views exist: path lists are bound at once, while an
 * album name is queried through PhotoSelectorDomain and bound later in onPhotoLoaded, since this
 * fragment is its own listener. Page changes update current and the counter, and bindData follows
 * every new mPhotoPaths so the adapter's count matches it.
 */
package com.zenvelix.photoselect.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvelix.photoselect.domain.PhotoSelectorDomain;
import com.zenvelix.photoselect.widget.PhotoPreview;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.common.app.TripBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览图片的fragment. Pages through photos with an "n/total" counter. The photos come from the
 * arguments: a path list ("photo_paths"), a comma-separated path string ("photo_paths_str") or an
 * album name ("album"), each starting at "position".
 */
public class PhotoPreviewFragment extends TripBaseFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener, ZenvelixPhotoSelectFragment.OnLocalReccentListener {

    public View mView;
    public Activity mAct;
    /**
     * A fresh list is built for each source before bindData; the adapter reads this field directly
     * for both count and pages.
     */
    public ArrayList<String> mPhotoPaths;
    /**
     * Zero-based index of the page shown; the counter displays current + 1.
     */
    public int current;
    /**
     * Applied to each page as it is instantiated, so it affects only pages created after it is
     * set; null leaves pages without a listener.
     */
    public View.OnClickListener photoItemClickListener;
    public TextView tvPercent;
    public ViewPager mViewPager;
    private PhotoSelectorDomain photoSelectorDomain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pc_photo_preview, null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAct = getActivity();
        tvPercent = mView.findViewById(R.id.tv_percent);
        mViewPager = mView.findViewById(R.id.view_pager);
        mView.findViewById(R.id.preview_title_bar_goBack).setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
        // The domain must exist before init, because the album source calls it.
        photoSelectorDomain = new PhotoSelectorDomain(mAct);
        photoSelectorDomain.setFragment(this);
        init(getArguments());
    }

    @Override
    public void onDestroy() {
        if (mViewPager != null) {
            mViewPager.clearOnPageChangeListeners();
        }
        if (photoSelectorDomain != null) {
            photoSelectorDomain.destroy();
        }
        super.onDestroy();
    }

    /**
     * A null bundle shows nothing.
     */
    public void init(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey("photo_paths")) {
            // The copy separates the shown list from the caller's; a null value under the key
            // gives an empty pager.
            List<String> paths = (List<String>) bundle.getSerializable("photo_paths");
            mPhotoPaths = paths == null ? new ArrayList<String>() : new ArrayList<String>(paths);
            // A missing position reads as 0.
            current = bundle.getInt("position");
            updatePercent();
            bindData();
        } else if (bundle.containsKey("photo_paths_str")) {
            mPhotoPaths = new ArrayList<String>();
            String photoStr = bundle.getString("photo_paths_str");
            if (!TextUtils.isEmpty(photoStr)) {
                // Splitting "a.jpg,b.jpg" gives two pages; String.split drops trailing empty
                // pieces but keeps empty ones in the middle.
                for (String path : photoStr.split(",")) {
                    mPhotoPaths.add(path);
                }
            }
            current = bundle.getInt("position");
            updatePercent();
            bindData();
        } else if (!TextUtils.isEmpty(bundle.getString("album"))) {
            current = bundle.getInt("position");
            // This fragment is passed as the listener, so the result comes back through
            // onPhotoLoaded on the main thread.
            photoSelectorDomain.getAlbum(bundle.getString("album"), this);
        }
    }

    /**
     * The adapter is set before the page, so the index applies to the current list.
     */
    public void bindData() {
        // Setting the adapter again, even the same instance, makes the pager drop its pages and
        // rebuild them from the current mPhotoPaths.
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(current);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preview_title_bar_goBack) {
            popToBack();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps current in step with swipes so the counter shows the visible page.
        current = position;
        updatePercent();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    protected void updatePercent() {
        // The third of five pages shows "3/5"; with no list, the total is 0.
        tvPercent.setText((current + 1) + "/" + (mPhotoPaths == null ? 0 : mPhotoPaths.size()));
    }

    public PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mPhotoPaths == null ? 0 : mPhotoPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, because instantiateItem returns the view it adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is made per page, and destroyItem removes it, so only the pages the pager
            // keeps around stay attached.
            PhotoPreview preview = new PhotoPreview(mAct);
            container.addView(preview);
            preview.loadImage(mPhotoPaths.get(position));
            preview.setOnClickListener(photoItemClickListener);
            return preview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    @Override
    public void onPhotoLoaded(List<MediaInfo> list) {
        // The callback is ignored when no list arrives or the view was never created.
        if (list == null || mView == null) {
            return;
        }
        mPhotoPaths = new ArrayList<String>();
        for (MediaInfo mediaInfo : list) {
            // Only each item's url is kept; the current set by init stays the start page.
            mPhotoPaths.add(mediaInfo.getUrl());
        }
        updatePercent();
        bindData();
    }
}
