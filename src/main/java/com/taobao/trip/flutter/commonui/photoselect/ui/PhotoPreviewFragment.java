/*
 * Shows a swipeable preview of photos in a ViewPager, with a current/total counter. The arguments
 * choose the source: a serialized path list, a comma-separated path string, or an album name. An
 * album is loaded through PhotoSelectorDomain and comes back through onPhotoLoaded. Every source
 * fills mPhotoPaths and then runs updatePercent and bindData, so the list must exist before either
 * is called. Views are looked up in onActivityCreated, after onCreateView has inflated mView.
 */
package com.taobao.trip.flutter.commonui.photoselect.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.trip.flutter.R;
import com.taobao.trip.flutter.commonui.photoselect.domain.PhotoSelectorDomain;
import com.taobao.trip.flutter.commonui.photoselect.model.MediaInfo;
import com.taobao.trip.flutter.commonui.photoselect.widget.PhotoPreview;

import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览图片的fragment
 */
public class PhotoPreviewFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener,ZenvelixPhotoSelectFragment.OnLocalReccentListener {

    public View mView;
    public Activity mAct;
    public List<String> mPhotoPaths;
    public List<String> mPoiList;
    /**
     * Zero-based index of the shown page; updatePercent displays it one-based.
     */
    public int current;
    public boolean isUp;
    /**
     * Passed to each preview page as its click listener.
     */
    public View.OnClickListener photoItemClickListener;
    private RelativeLayout layoutTop;
    private ImageButton btnBack;
    public TextView tvPercent;
    public ViewPager mViewPager;
    private PhotoSelectorDomain photoSelectorDomain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_photo_preview, null);
        mAct = getActivity();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        layoutTop = mView.findViewById(R.id.layout_top);
        btnBack = mView.findViewById(R.id.btn_back);
        tvPercent = mView.findViewById(R.id.tv_percent);
        mViewPager = mView.findViewById(R.id.view_pager);
        layoutTop.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
        photoSelectorDomain = new PhotoSelectorDomain(mAct);
        photoSelectorDomain.setFragment(this);

        // Any exception while reading arguments or binding the pager, such as a non-List value
        // under photo_paths, closes the page through the navigator.
        try {
            init(this.getArguments());
        }catch (Exception e){
            UniApi.getNavigator().back(mAct);
        }

    }

    @Override
    public void onDestroy() {
        if (mViewPager!=null){
            // Removes this fragment as page listener so the pager no longer calls onPageSelected
            // after the fragment is destroyed.
            mViewPager.clearOnPageChangeListeners();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands results on to PermissionsHelper with this fragment as the target.
        PermissionsHelper.dispatchPermissionResult(requestCode, permissions, grantResults,this);
    }

    public void init(Bundle bundle) {
        // Null arguments leave the pager empty. The keys are tried in the order photo_paths,
        // album, photo_paths_str, and the first one present wins.
        if (bundle==null){
            return;
        }
        if (bundle.containsKey("photo_paths")) {
            mPhotoPaths = (List) bundle.getSerializable("photo_paths");
            current = bundle.getInt("position");
            updatePercent();
            bindData();
        } else if (bundle.containsKey("album")) {
            String album = bundle.getString("album");
            // An empty or null album name does nothing, so the pager stays empty.
            if (TextUtils.isEmpty(album)) {

            }else {
                // Position is stored before the load, so that bindData in onPhotoLoaded can select
                // it.
                current = bundle.getInt("position");
                // One particular album name is sent to loadRecent instead of loadAlbum. Both calls
                // report back to this fragment's onPhotoLoaded.
                if (album.equals("\u76f8\u673a\u80f6\u5377")){
                    photoSelectorDomain.loadRecent(this);
                }else {
                    photoSelectorDomain.loadAlbum(album, this);
                }
            }
        }else if(bundle.containsKey("photo_paths_str")){
            String photoStr = bundle.getString("photo_paths_str");
            // The string is split on commas without trimming. For example, "a.jpg,b.jpg" gives two
            // pages, and an empty string gives one page with an empty path.
            String[] photoPaths = photoStr.split(",");

            mPhotoPaths = new ArrayList<String>();
            for(int i=0;i<photoPaths.length;i++){
                mPhotoPaths.add(photoPaths[i]);
            }

            current = bundle.getInt("position");
            updatePercent();
            bindData();

        }
    }

    public void bindData() {
        // The adapter reads mPhotoPaths live, so it is attached only after the list is filled.
        // setCurrentItem then jumps to the requested page, and ViewPager clamps it to the item
        // count.
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(current);
    }

    @Override
    public void onClick(View v) {
        // Only the back button acts. Taps on the top bar reach this method but do nothing.
        if (v.getId() == R.id.btn_back) {
            UniApi.getNavigator().back(mAct);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the counter in step with swipes and with setCurrentItem.
        current = position;
        updatePercent();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void updatePercent() {
        // With current 0 and 5 paths the counter shows "1/5". mPhotoPaths must be non-null here.
        tvPercent.setText(current + 1 + "/" + mPhotoPaths.size());
    }

    public PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // A null path list gives an empty pager, so it is harmless to attach the adapter
            // early.
            return mPhotoPaths == null ? 0 : mPhotoPaths.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its view itself, as returned by createPreview.
            return (arg0 == arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPreview(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // Builds one PhotoPreview per requested position and adds it to the pager. destroyItem
        // removes it again when the pager drops that page.
        public View createPreview(ViewGroup container, int position) {
            PhotoPreview preview = new PhotoPreview(mAct);
            ((ViewPager) container).addView(preview);
            preview.loadImage(mPhotoPaths.get(position));
            preview.setOnClickListener(photoItemClickListener);
            return preview;
        }
    };

    @Override
    public void onPhotoLoaded(List<MediaInfo> list) {
        // A null list leaves the pager as it was. Otherwise each item's URL becomes a page in list
        // order, replacing any earlier paths.
        if (list!=null) {
            mPhotoPaths = new ArrayList<String>();


            for (MediaInfo mediaInfo : list) {
                mPhotoPaths.add(mediaInfo.getUrl());
            }

            updatePercent();
            bindData();
        }
    }

}
