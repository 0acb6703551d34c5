/*
 * Shows a full-screen, swipeable pager of zoomable images whose paths come from the fragment
 * arguments, with a "current/total" counter and a slide-in animation on open. In onCreate the
 * arguments are read, and when wrap-width mode is on a background thread rewrites entries of
 * mUrls. The inner adapter builds each page either as an inflated layout with a thumbnail and
 * progress view or as a bare PhotoView, and loads the image through Phenix. mUrls and mLoads are
 * shared between that thread and the adapter; writes and the page-marking step run under the
 * mLoads lock. A single tap on any photo closes the fragment, and when saving is enabled a long
 * press asks to save the current image as a JPEG.
 */
package com.taobao.trip.commonbusiness.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvelix.commonui.photobrowser.photoview.PhotoView;
import com.zenvelix.commonui.photobrowser.photoview.PhotoViewAttacher;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.utils.ImageUtil;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.permission.PermissionsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Registered as the tap listener of every page's attacher, so a single tap on any photo calls
 * onPhotoTap and pops the fragment.
 */
public class ScaleImageFragment extends TripBaseFragment implements PhotoViewAttacher.OnPhotoTapListener {
    private static final String TAG = "ScaleImageFragment";
    private View mView;
    private ViewPager mViewPager;
    /**
     * Read from "anima_start"; the opening animation starts 2 * mTop pixels above the final
     * position, e.g. 100 gives a 200-pixel drop.
     */
    private int mTop;
    private ViewPagerAdapter mAdapter;
    /**
     * Image paths indexed by pager position; entries may be replaced by the wrap-width thread
     * started in onCreate.
     */
    private String[] mUrls;
    /**
     * Optional thumbnails by position; may be null or shorter than mUrls, in which case the page
     * loads without a thumbnail.
     */
    private String[] mThumbnailUrls;
    private int selectedPosition;
    private TextView mCountTv;
    private boolean fromVacation = false;
    private boolean canSave = false;
    private String mPageName;
    private boolean isWrapWidth = false;
    /**
     * Marks positions already built in the inflated-layout mode; also serves as the lock for reads
     * and writes of mUrls between the UI thread and the wrap-width thread.
     */
    private SparseBooleanArray mLoads = new SparseBooleanArray();

    public class ViewPagerAdapter extends PagerAdapter {

        LayoutInflater mLayoutInflater;
        /**
         * Holds the object last passed to setPrimaryItem, which is the view returned by
         * instantiateItem for the visible page.
         */
        View mCurrentView;

        public ViewPagerAdapter(Context context) {
            super();
            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * The object is the view returned by instantiateItem, so removing it from the pager is
         * enough to drop the page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            // With no paths from the arguments the pager shows no pages.
            if (mUrls != null) {
                return mUrls.length;
            }
            return 0;
        }

        /**
         * In the inflated-layout mode the page view is a container, so the PhotoView is looked up
         * by id; otherwise the page view is itself the PhotoView.
         */
        public PhotoView getPrimaryView() {
            if (fromVacation) {
                return (PhotoView) mCurrentView.findViewById(R.id.photo);
            }
            return (PhotoView) mCurrentView;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed, so a data-set
            // change rebuilds all pages.
            return POSITION_NONE;
        }

        /**
         * Builds one page; the branch depends on the "from_vacation" argument, and both register
         * the tap listener and, if allowed, a long-press save prompt.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            if (fromVacation) {
                // Inflated without a parent; the layout params are set later when the view is
                // added to the container.
                View itemView = mLayoutInflater.inflate(R.layout.scale_image_item, null);
                final PhotoView photoView = itemView.findViewById(R.id.photo);
                // The photo stays hidden while the thumbnail and progress view show, and becomes
                // visible only once the full image has loaded.
                photoView.setVisibility(View.INVISIBLE);
                final ZenvelixImageView thumbView = itemView.findViewById(R.id.scale_thumb_image);
                final View progressView = itemView.findViewById(R.id.progressbar_layout);
                thumbView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
                final PhotoViewAttacher attacher = photoView.getAttacher();
                if (attacher != null) {
                    attacher.setWrapWidth(isWrapWidth);
                    attacher.setOnPhotoTapListener(ScaleImageFragment.this);
                    // The long-press save prompt is attached only when the "cansave" argument was
                    // true.
                    if (canSave) {
                        attacher.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showAlertDialog("", "保存图片", "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Saves at once if storage permission is already held;
                                        // otherwise asks for it and saves from the grant callback.
                                        if (PermissionsHelper.hasAllPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            performSave();
                                        } else {
                                            PermissionsHelper.requestPermissions2(getContext(), "当您保存图片时需要SD卡权限", new PermissionsHelper.PermissionCallbacks() {
                                                @Override
                                                public void onPermissionsDenied(int requstCode, List<String> permissions) {
                                                    UIHelper.showToast(StaticContext.getContext(), "保存失败，请检查是否有读写sd卡权限!", 0);
                                                }

                                                @Override
                                                public void onPermissionsGranted(int requestCode, List<String> permissions) {
                                                    // Only the storage permission is requested, so a
                                                    // one-element list means it was granted.
                                                    if (permissions != null && permissions.size() == 1) {
                                                        performSave();
                                                    }
                                                }
                                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                        }
                                    }
                                }, "取消", null);
                                // Returning true consumes the long press.
                                return true;
                            }
                        });
                    }
                }
                String url;
                // Reading the path and marking the position under the same lock means the
                // wrap-width thread, which checks mLoads under this lock, will not replace this
                // entry after the page has started loading it.
                synchronized (mLoads) {
                    url = mUrls[position];
                    if(!mLoads.get(position)){
                        mLoads.put(position, true);
                    }
                }
                if(!StringUtils.isEmpty(url) && !url.startsWith("http")){
                    url = "file://" + url;
                }
                String thumbUrl = null;
                // Guards against a thumbnail array shorter than the path array.
                if (mThumbnailUrls != null && position < mThumbnailUrls.length) {
                    thumbUrl = mThumbnailUrls[position];
                }
                // With a thumbnail the page shows it first and swaps to the full image; without
                // one it loads the full image directly with a fallback drawable.
                if (thumbUrl != null) {
                    String loadThumbUrl = thumbUrl;
                    if(!StringUtils.isEmpty(loadThumbUrl) && !loadThumbUrl.startsWith("http")){
                        loadThumbUrl = "file://" + thumbUrl;
                    }
                    thumbView.setErrorImageResId(R.drawable.bgruicommon_noimagebig);
                    thumbView.setPlaceHoldImageResId(R.drawable.bgruicommon_noimagebig);
                    thumbView.setImageUrl(loadThumbUrl);
                    PhenixCreator creator = Phenix.v().A(url);
                    creator.H(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent event) {
                            // Skips view updates once the fragment is detached, being removed or
                            // has no host activity, since the load can complete after the page is
                            // gone.
                            if (mAct != null && !isRemoving() && !isDetached()) {
                                if (event != null && event.d() != null) {
                                    // Hides the thumbnail and progress view, shows the decoded
                                    // bitmap and fades the photo in.
                                    thumbView.setVisibility(View.GONE);
                                    progressView.setVisibility(View.GONE);
                                    photoView.setImageBitmap(event.d().getBitmap());
                                    if(mAct != null){
                                        Animation anim = AnimationUtils.loadAnimation(mAct, R.anim.alpha_in);
                                        photoView.startAnimation(anim);
                                    }
                                    photoView.setVisibility(View.VISIBLE);

                                }
                            }
                            return true;
                        }
                    });
                    creator.j(new IPhenixListener<FailPhenixEvent>() {
                        @Override
                        public boolean onHappen(FailPhenixEvent event) {
                            // On failure only the thumbnail and progress view are hidden; the
                            // photo stays invisible, leaving an empty page.
                            if (mAct != null && !isRemoving() && !isDetached()) {
                                thumbView.setVisibility(View.GONE);
                                progressView.setVisibility(View.GONE);
                            }
                            return true;
                        }
                    });
                    creator.k();
                }else{
                    PhenixCreator creator = Phenix.v().A(url);
                    creator.y(R.drawable.bgruicommon_noimagebig);
                    creator.H(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent event) {
                            if (event != null && event.d() != null) {
                                photoView.setImageBitmap(event.d().getBitmap());
                            }
                            return true;
                        }
                    });
                    creator.k();
                }
                ((ViewPager) container).addView(itemView, -1, -1);
                return itemView;
            } else {
                // In this mode the page is a bare PhotoView with no thumbnail or progress view.
                final PhotoView photoView = new PhotoView(mAct);
                final PhotoViewAttacher attacher = photoView.getAttacher();
                if (attacher != null) {
                    attacher.setWrapWidth(isWrapWidth);
                    attacher.setOnPhotoTapListener(ScaleImageFragment.this);
                    if (canSave) {
                        attacher.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showAlertDialog("", "保存图片", "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (PermissionsHelper.hasAllPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            performSave();
                                        } else {
                                            PermissionsHelper.requestPermissions2(getContext(), "当您保存图片时需要SD卡权限", new PermissionsHelper.PermissionCallbacks() {
                                                @Override
                                                public void onPermissionsDenied(int requstCode, List<String> permissions) {
                                                    UIHelper.showToast(StaticContext.getContext(), "保存失败，请检查是否有读写sd卡权限!", 0);
                                                }

                                                @Override
                                                public void onPermissionsGranted(int requestCode, List<String> permissions) {
                                                    if (permissions != null && permissions.size() == 1) {
                                                        performSave();
                                                    }
                                                }
                                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                        }
                                    }
                                }, "取消", null);
                                return true;
                            }
                        });
                    }
                }
                String url;
                // This branch reads the path under the lock but does not mark the position in
                // mLoads.
                synchronized (mLoads) {
                    url = mUrls[position];
                }
                String loadUrl = url;
                if ((!StringUtils.isEmpty(url)) && !url.startsWith("http")) {
                    loadUrl = "file://" + url;
                }
                PhenixCreator creator = Phenix.v().A(loadUrl);
                creator.y(R.drawable.bgruicommon_noimagebig);
                creator.H(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        if (event != null && event.d() != null) {
                            photoView.setImageBitmap(event.d().getBitmap());
                        }
                        return true;
                    }
                });
                creator.k();
                ((ViewPager) container).addView(photoView, -2, -2);
                return photoView;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by identity, matching instantiateItem returning the added view
            // itself.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, so pages are rebuilt from mUrls after a restore.
            return null;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Kept so the page-scroll listener can reset the zoom of the visible photo.
            mCurrentView = (View) object;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    // Saves the current image as a JPEG into the public pictures directory
    final void performSave() {
        // Uses the page showing when the save runs, which after a permission request is the page
        // current at that later moment.
        final String url = mUrls[mViewPager.getCurrentItem()];
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // The file name comes from the last path segment; a path with no "/" returns without
        // saving or any toast.
        String[] names = url.split("/");
        if (names.length < 2) {
            return;
        }
        String fileName = names[names.length - 1];
        // The extension is replaced with ".jpg": "a/photo.png" gives "photo.jpg", "a/x.tar.gz"
        // gives "tar.jpg", and "a/photo" gives "photo.jpg".
        names = fileName.split("\\.");
        if (names.length < 2) {
            fileName = fileName + ".jpg";
        } else {
            fileName = names[names.length - 2] + ".jpg";
        }
        final String finalFileName = fileName;
        String loadUrl = url;
        if ((!StringUtils.isEmpty(url)) && !url.startsWith("http")) {
            loadUrl = "file://" + url;
        }
        // The image is requested again through Phenix rather than taken from the page view, so
        // saving works from the path alone.
        PhenixCreator creator = Phenix.v().A(loadUrl);
        creator.H(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                // Nothing is written once the fragment is detached or being removed.
                if (mAct == null || isRemoving() || isDetached()) {
                    return true;
                }
                if (event != null && event.d() != null) {
                    try {
                        // Saves into the shared Pictures directory, creating it if absent; mkdir
                        // creates only the last level and its result is not checked.
                        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        if(!dir.exists() || !dir.isDirectory()){
                            dir.mkdir();
                        }
                        Bitmap bitmap = event.d().getBitmap();
                        File file = new File(dir, finalFileName);
                        if (file.exists()) {
                            file = new File(dir, System.currentTimeMillis() + "_" + finalFileName);
                        }
                        // An existing file with the same name is left untouched; the image is
                        // written under a time-stamped name instead.
                        if (!file.exists()) {
                            file.createNewFile();
                            // Lower the quality for very large images
                            int quality = 100;
                            // Both sides must exceed 2400 pixels: 3000x3000 is saved at 80, while
                            // 3000x2000 stays at 100.
                            if(bitmap.getWidth() > 2400 && bitmap.getHeight() > 2400){
                                quality = 80;
                            }
                            // The stream is closed in finally, so a failed compress or flush still
                            // releases the file handle.
                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                                out.flush();
                            } finally {
                                out.close();
                            }
                            // Asks the media scanner to index the new file so it appears in
                            // gallery apps.
                            MediaScannerConnection.scanFile(StaticContext.getContext(), new String[]{file.getPath()}, null, null);
                        }
                        UIHelper.showToast(StaticContext.getContext(), "保存成功!", 0);
                    } catch (Exception e) {
                        Log.w("StackTrace",e);
                        UIHelper.showToast(StaticContext.getContext(), "保存失败!", 0);
                    }
                }
                return true;
            }
        });
        creator.k();
    }

    @Override
    protected String getPageName() {
        // Falls back to a fixed page name when "pageName" was missing or empty.
        if(mPageName == null || TextUtils.isEmpty(mPageName)){
            return "commbiz_scale_image";
        }
        return mPageName;
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.9505567.0.0";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle is used without a null check, so the fragment must be created with
        // arguments.
        Bundle bundle = getArguments();
        mTop = bundle.getInt("anima_start");
        // A missing "urls" leaves mUrls null; the adapter then reports zero pages and no pager is
        // set up.
        mUrls = (String[]) bundle.get("urls");
        mThumbnailUrls = (String[]) bundle.get("thumb_urls");
        fromVacation = bundle.getBoolean("from_vacation");
        canSave = bundle.getBoolean("cansave", false);
        isWrapWidth = bundle.getBoolean("wrapscreenwidth", false);
        // Defaults to 0 when absent; the same index is used for the counter and the initial pager
        // page.
        selectedPosition = bundle.getInt("selected_position");
        mPageName = bundle.getString("pageName");
        if (isWrapWidth) {
            // Resolve base-size image paths off the main thread, selected image first
            new Thread(){
                @Override
                public void run() {
                    // The selected image is resolved first so the visible page is most likely to
                    // get the rewritten path; if its path is empty no entry is rewritten.
                    if(!StringUtils.isEmpty(mUrls[selectedPosition])){
                        String baseSizeUrl = ImageUtil.getBaseSizePath(mAct,mUrls[selectedPosition]);
                        // An entry is replaced only if its page has not yet been built in the
                        // inflated-layout mode, so a page never loads from one path while mUrls
                        // later holds another.
                        synchronized (mLoads) {
                            if(!mLoads.get(selectedPosition)){
                                mUrls[selectedPosition] = baseSizeUrl;
                            }
                        }
                        Log.d(TAG, "get width and size from server!" + selectedPosition);
                        // Every other non-empty entry gets the same check-and-replace; empty
                        // entries are skipped.
                        for (int i = 0; i < mUrls.length; i++) {
                            if (i != selectedPosition) {
                                if (!StringUtils.isEmpty(mUrls[i])) {
                                    baseSizeUrl = ImageUtil.getBaseSizePath(mAct,mUrls[i]);
                                    synchronized (mLoads) {
                                        if(!mLoads.get(i)){
                                            mUrls[i] = baseSizeUrl;
                                        }
                                    }
                                }
                                Log.d(TAG, "get width and size from server!" + i);
                            }
                        }
                    }
                }
            }.start();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Kept in mView because onViewCreated looks up the pager and counter through it.
        mView = inflater.inflate(R.layout.scale_image_viewpager, container, false);
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    @Override
    public void onPhotoTap(View arg0, float arg1, float arg2) {
        // Any single tap on a photo closes the viewer.
        this.popToBack();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The counter is looked up even when mUrls is null; it is then left without text.
        mCountTv = mView.findViewById(R.id.photo_count);
        if (mUrls != null) {
            mViewPager = mView.findViewById(R.id.view_pager);
            mAdapter = new ViewPagerAdapter(mAct);
            mViewPager.setAdapter(mAdapter);
            // The initial page is set before the change listener is attached, so onPageSelected
            // does not fire for it and the counter is set below instead.
            mViewPager.setCurrentItem(selectedPosition);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                    // While the user swipes, a zoomed-in visible photo is reset to scale 1 so the
                    // next page is not entered with the old page still magnified.
                    PhotoView currentView = mAdapter.getPrimaryView();
                    if (currentView != null) {
                        if (currentView.getScale() > 1.0f) {
                            currentView.setScale(1.0f, false);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    // The counter is 1-based: position 0 of 5 images shows "1/5".
                    mCountTv.setText(arg0 + 1 + "/" + mUrls.length);
                }

            });
            // Slides the pager down from 2 * mTop pixels above into place over 350 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, -mTop*2, 0.0f);
            translateAnimation.setDuration(350L);
            mViewPager.setAnimation(translateAnimation);
            translateAnimation.start();
        }
        // An empty array is skipped, since "1/0" would make no sense.
        if (mUrls != null && mUrls.length > 0) {
            mCountTv.setText(selectedPosition + 1 + "/" + mUrls.length);
        }
    }
}
