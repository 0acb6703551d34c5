/*
 * Runs a grid picker for local photos or videos, keeping the selection in static MediaUtils fields
 * (maxSelectCount, selectedMedia) that outlive this fragment. onActivityCreated fills those fields
 * from the arguments, builds a photo or video grid adapter and an album list, and asks
 * PhotoSelectorDomain to load recent media and albums through the two listener fields. Grid taps
 * and the preview pages change MediaUtils.selectedMedia, and the confirm label follows its size.
 * Confirming runs initialSortOrder, which by pictureType uploads to OSS, uploads through
 * PhotoUploadHelper, or returns the selection directly, then sets the activity result and pops the
 * page. A camera capture adds the new file to the selection and confirms at once.
 */
package com.taobao.trip.flutter.commonui.photoselect.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.trip.flutter.R;
import com.taobao.trip.flutter.commonui.oss.OssForUrlCallBack;
import com.taobao.trip.flutter.commonui.oss.OssUitlSTS;
import com.taobao.trip.flutter.commonui.photoselect.domain.PhotoSelectorDomain;
import com.taobao.trip.flutter.commonui.photoselect.model.AlbumModel;
import com.taobao.trip.flutter.commonui.photoselect.model.MediaInfo;
import com.taobao.trip.flutter.commonui.photoselect.util.AnimationUtil;
import com.taobao.trip.flutter.commonui.photoselect.util.MediaConstant;
import com.taobao.trip.flutter.commonui.photoselect.util.MediaUtils;
import com.taobao.trip.flutter.commonui.photoselect.util.PhotoSelectUtil;
import com.taobao.trip.flutter.commonui.photoselect.util.PixelUtil;
import com.taobao.trip.flutter.commonui.photoselect.util.VideoUtils;
import com.taobao.trip.flutter.commonui.photoselect.widget.AlbumAdapter;
import com.taobao.trip.flutter.commonui.photoselect.widget.BaseMediaSelectorAdapter;
import com.taobao.trip.flutter.commonui.photoselect.widget.PhotoSelectorAdapter;
import com.taobao.trip.flutter.commonui.photoselect.widget.VideoSelectorAdapter;
import com.taobao.trip.flutter.commonui.upload.PhotoModel;
import com.taobao.trip.flutter.commonui.upload.PhotoUploadHelper;
import com.taobao.trip.flutter.plugin.utils.foam.Foam;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.impl.components.title.ZenvelixTitleComponent;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.router.Anim;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both listener interfaces itself: onClick serves the views wired in onActivityCreated,
 * and onItemClick serves only the album ListView.
 */
public class ZenvelixPhotoSelectFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = ZenvelixPhotoSelectFragment.class.getSimpleName();
    /**
     * Fallback limit used when the max_select argument is absent or not positive.
     */
    public static final int NumMaxSelect = 9;
    /**
     * Passed as the last argument of every uploadForUrl call in initialSortOrder.
     */
    private int FILE_TYPE_IMAGE = 2;
    private Context mContext;
    private Activity mAct;
    private BaseMediaSelectorAdapter mediaAdapter;
    private AlbumAdapter albumAdapter;
    private View mView;
    private ListView lvAblum;
    private RelativeLayout layoutAlbum;
    private View viewBackground;
    private TextView tvConfirm;
    private UIHelper uiHelper;
    /**
     * Gets one entry per finished OSS upload callback; initialSortOrder compares its size with the
     * selection count to tell when all uploads are done, so it is cleared at the start of each
     * run.
     */
    private ArrayList<String> objectList = new ArrayList<>();
    private String cropType = "";
    /**
     * Bundle key for a JSON array of MediaInfo, parsed with fastjson only when the serialized
     * mediaInfos key is absent.
     */
    public static final String ARGS_MEDIA_INFO2 = "mediaInfos_content";
    private GridView gvPhotos;
    private PhotoSelectorDomain photoSelectorDomain;
    /**
     * Path returned by MediaUtils.capturePhoto; onActivityResult falls back to it when the camera
     * result has no data Uri, and returns early if it is still null.
     */
    private String mCameraPicturePath = null;
    /**
     * Request code for both preview pages; onActivityResult uses a mediaInfos list returned under
     * this code as the new selection.
     */
    private int previewRequestCode = 8001;

    /**
     * When true, both preview methods add the hideTag, showCount and changeSize flags to the
     * bundle.
     */
    private boolean isFromDiscovery = false;
    private String fromType = "";
    //1 图片上传接口 2 OSS上传接口
    private String pictureType = "";
    /**
     * Compared with MediaConstant.MEDIA_TYPE_VIDEO throughout; any other value, including null
     * when the argument is missing, runs photo mode.
     */
    private String mediaType = "";
    private String spmPageName = "";
    private String pageSpmValue = "";

    private NavgationbarView mNavgationbarView;
    private ZenvelixTitleComponent mTitleComponent;

    /**
     * Name of the default album; picking it, or an album with a null name, in onItemClick reloads
     * recent media instead of a named album.
     */
    public static final String ALBUM_ALL_PHOTO = "相机胶卷";
    public static final String ALBUM_ALL_VIDEO = "所有视频";

    public static final String ALBUM_SPM_VALUE = "SpmValue";

    /**
     * Stays true unless the check_login argument is false; it is handed to PhotoUploadHelper when
     * that helper is first created.
     */
    private boolean checkLoginBeforeUpload = true;
    /**
     * Created lazily by getPhotoUploadHelper, so its callback is attached only once.
     */
    public PhotoUploadHelper photoUploadHelper;

    /**
     * Gets the album list from PhotoSelectorDomain.loadAlbums, both at setup and when onResume
     * reloads after permission is granted.
     */
    private OnLocalAlbumListener albumListener = new OnLocalAlbumListener() {
        @Override
        public void onAlbumsLoaded(List<AlbumModel> albums) {
            // 去掉第一项
            if (albums.size() > 0) {
                // The size check keeps remove(0) from throwing on an empty list.
                albums.remove(0);
            }
            albumAdapter.replaceItems(albums);
        }
    };
    /**
     * Used by both loadRecent and loadAlbum, so whichever album is chosen replaces the whole grid,
     * which then scrolls back to the top.
     */
    private OnLocalReccentListener reccentListener = new OnLocalReccentListener() {
        @Override
        public void onPhotoLoaded(List<MediaInfo> photos) {
            mediaAdapter.replaceItems(photos);
            gvPhotos.smoothScrollToPosition(0);
        }

    };
    /**
     * Grid adapter callbacks: onItemClick refreshes the confirm count after the selection changes,
     * and onItemSelected opens a preview of the tapped position.
     */
    private BaseMediaSelectorAdapter.onGridClickListener gridClickListener = new BaseMediaSelectorAdapter.onGridClickListener() {

        @Override
        public void onItemClick(View v, int size) {
            // Takes the count from MediaUtils.selectedMedia rather than the size parameter.
            setPreViewTxt(MediaUtils.selectedMedia.size());
        }

        @Override
        public void onItemSelected(int realPos) {
            if (MediaConstant.MEDIA_TYPE_VIDEO.equals(mediaType)) {
                // In video mode realPos indexes MediaUtils.allMedia, and preVideoView checks its
                // range.
                preVideoView(realPos);
            } else {
                preview(realPos);
            }
        }
    };

    /**
     * Starts true, so onResume reloads nothing until an onPause has seen the permission missing.
     */
    private boolean mPermissionOnPause = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static media state is initialised here, before onActivityCreated fills
        // maxSelectCount and selectedMedia from the arguments.
        MediaUtils.clearSelected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from a container are applied to the
        // root view.
        mView = inflater.inflate(R.layout.flutter_photoselect_fragment, null);
        mContext = inflater.getContext();
        mAct = getActivity();
        uiHelper = new UIHelper(mAct);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // The domain is created before the arguments are read so that setMediaType applies before
        // the loads at the end of this method.
        photoSelectorDomain = new PhotoSelectorDomain(mAct);
        photoSelectorDomain.setFragment(this);

        if (args == null) {
            args = new Bundle();
        }
        mediaType = args.getString("mediaType");

        checkLoginBeforeUpload = args.getBoolean("check_login", true);

        if (MediaConstant.MEDIA_TYPE_VIDEO.equals(mediaType)) {
            photoSelectorDomain.setMediaType(MediaConstant.MEDIA_TYPE_VIDEO);
        }

        // getInt gives 0 when max_select is missing, and the next check turns that into
        // NumMaxSelect; a max_select of -1 likewise becomes 9.
        MediaUtils.maxSelectCount = args.getInt("max_select");
        if (MediaUtils.maxSelectCount <= 0) {
            MediaUtils.maxSelectCount = NumMaxSelect;
        }

        if (args.containsKey("mediaInfos")) {
            // clone gives a separate ArrayList, so adding or removing items here leaves the list
            // in the arguments as it was. If neither key is present, selectedMedia keeps what
            // clearSelected left in onCreate.
            MediaUtils.selectedMedia = (ArrayList<MediaInfo>) ((ArrayList<MediaInfo>) args
                    .getSerializable("mediaInfos")).clone();
        } else if (args.containsKey(ARGS_MEDIA_INFO2)) {
            // Each parsed item is appended in order to a new list.
            List<MediaInfo> mediaInfos = JSONObject.parseArray(args.getString(ARGS_MEDIA_INFO2), MediaInfo.class);
            MediaUtils.selectedMedia = new ArrayList<>();
            for (MediaInfo media : mediaInfos) {
                MediaUtils.selectedMedia.add(media);
            }
        }

        // Called after both loading branches, so it also runs when no preselected media were
        // passed.
        MediaUtils.reorderSelected();
        spmPageName = args.getString("spmPageName");
        pageSpmValue = args.getString(ALBUM_SPM_VALUE);
        isFromDiscovery = args.getBoolean("fromDiscovery", false);
        fromType = args.getString("fromType");
        pictureType = args.getString("pictureType");

        // Both limits default to 0 when absent and are used only by the video adapter.
        int minLimit = args.getInt("min_limit", 0);
        int maxLimit = args.getInt("max_limit", 0);

        // initTitleView branches on mediaType, so it must run after mediaType is read.
        initTitleView();

        gvPhotos = mView.findViewById(R.id.e);
        lvAblum = mView.findViewById(R.id.s);
        tvConfirm = mView.findViewById(R.id.z);
        layoutAlbum = mView.findViewById(R.id.o);
        viewBackground = mView.findViewById(R.id.H);
        // Every view wired here goes to onClick, which branches on the view id.
        viewBackground.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        mView.findViewById(R.id.C).setOnClickListener(this);
        mView.findViewById(R.id.x).setOnClickListener(this);
        mView.findViewById(R.id.c).setOnClickListener(this);
        mView.findViewById(R.id.p).setOnClickListener(this);

        if (MediaConstant.MEDIA_TYPE_VIDEO.equals(mediaType)) {
            mediaAdapter = new VideoSelectorAdapter(mAct, new ArrayList<MediaInfo>(), PixelUtil.getScreenWidth(mAct));
            ((VideoSelectorAdapter) mediaAdapter).setVideoLimits(minLimit, maxLimit);
        } else {
            mediaAdapter = new PhotoSelectorAdapter(mAct, new ArrayList<MediaInfo>(), PixelUtil.getScreenWidth(mAct));
        }

        mediaAdapter.setOnGridClickListener(gridClickListener);
        gvPhotos.setAdapter(mediaAdapter);
        gvPhotos.setNumColumns(4);
        albumAdapter = new AlbumAdapter(mAct, new ArrayList<AlbumModel>());
        lvAblum.setAdapter(albumAdapter);
        lvAblum.setOnItemClickListener(this);

        // Both loads report through the listener fields: the recent load fills the grid and the
        // album load fills the album list.
        photoSelectorDomain.loadRecent(reccentListener);
        photoSelectorDomain.loadAlbums(albumListener);

        // Shows the preselected count before any tap.
        setPreViewTxt(MediaUtils.selectedMedia.size());
    }

    private void initTitleView() {
        mNavgationbarView = mView.findViewById(R.id.d);
        // Back pops the page without setting a result.
        mNavgationbarView.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getNavigator().popToBack(getContext());
            }
        });

        // Title taps toggle the album panel through selectAlbum.
        mTitleComponent = (ZenvelixTitleComponent) mNavgationbarView.setTitleComponent();
        mTitleComponent.setRightIconFontText(R.string.flutter_photoselect_album_down);
        mTitleComponent.setClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectAlbum();
            }
        });
        // The right item starts a capture in every mode, but only photo mode gives it the camera
        // icon.
        mNavgationbarView.setRightItemClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                capturePicture();
            }
        });
        if (!MediaConstant.MEDIA_TYPE_VIDEO.equals(mediaType)) {
            mNavgationbarView.setRightIconFont(getContext().getResources().getString(R.string.flutter_photoselect_camera));
        }

        // Video mode titles the page ALBUM_ALL_VIDEO; every other mode gets ALBUM_ALL_PHOTO.
        if (MediaConstant.MEDIA_TYPE_VIDEO.equals(mediaType)) {
            setAlbumTitle(ALBUM_ALL_VIDEO);
            return;
        }
        setAlbumTitle(ALBUM_ALL_PHOTO);
    }

    /**
     * Shared by the confirm views and by camera capture in onActivityResult.
     */
    private void clickOk() {
        // With nothing selected, no result is set before the page is popped.
        if (MediaUtils.selectedMedia.isEmpty()) {
            UniApi.getNavigator().popToBack(getContext());
            return;
        }
        initialSortOrder();
    }

    private void setAlbumTitle(String title) {
        mTitleComponent.setTitleText(title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Two ids confirm, one hides the album panel, and two open a preview of the current
        // selection.
        if (id == R.id.z || id == R.id.c) {
            clickOk();
        } else if (id == R.id.H) {
            hideAlbum();
        } else if (id == R.id.C || id == R.id.x) {
            // A preview needs at least one selected item; otherwise a toast for the current media
            // type is shown and nothing opens.
            if (MediaUtils.selectedMedia.size() == 0) {
                if (MediaConstant.MEDIA_TYPE_VIDEO.equals(mediaType)) {
                    uiHelper.showToastOnUi(getString(R.string.flutter_photoselect_no_video), Toast.LENGTH_SHORT);
                } else {
                    uiHelper.showToastOnUi(getString(R.string.flutter_photoselect_no_photo), Toast.LENGTH_SHORT);
                }
                return;
            }
            if (MediaConstant.MEDIA_TYPE_VIDEO.equals(mediaType)) {
                // -1 tells preVideoView to play the first selected video instead of an allMedia
                // position.
                preVideoView(-1);
            } else {
                preview();
            }
        }
    }

    private String getGpsInfo(String latitude, String longitude) {
        Map<String, String> gpsMap = new HashMap<>();
        gpsMap.put("latitude", latitude);
        gpsMap.put("longitude", longitude);
        return JSONObject.toJSONString(gpsMap);
    }

    /**
     * Opens the preview page on the selection alone at position 0 with isPreviewMode 0; the page
     * answers through previewRequestCode in onActivityResult.
     */
    private void preview() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("position", 0);
        bundle.putSerializable("mediaInfos", MediaUtils.selectedMedia);
        bundle.putInt("max_select", MediaUtils.maxSelectCount);
        bundle.putInt("isPreviewMode", 0);
        bundle.putBoolean("clear_when_create", false);
        if (isFromDiscovery) {
            bundle.putBoolean("hideTag", true);
            bundle.putBoolean("showCount", true);
            bundle.putBoolean("changeSize", true);
        }

        UniApi.getNavigator().openPage(mContext, "ebk_photo_picker_browser", bundle, Anim.none, previewRequestCode);
    }

    /**
     * Differs from preview() by hasAllMedia true, the tapped position and isPreviewMode 1.
     */
    private void preview(int position) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasAllMedia", true);
        bundle.putSerializable("position", position);
        bundle.putSerializable("mediaInfos", MediaUtils.selectedMedia);
        bundle.putInt("max_select", MediaUtils.maxSelectCount);
        bundle.putInt("isPreviewMode", 1);
        bundle.putBoolean("clear_when_create", false);
        if (isFromDiscovery) {
            bundle.putBoolean("hideTag", true);
            bundle.putBoolean("showCount", true);
            bundle.putBoolean("changeSize", true);
        }
        UniApi.getNavigator().openPage(mContext, "ebk_photo_picker_browser", bundle, Anim.none, previewRequestCode);

    }

    /**
     * Refreshes the count and the grid from MediaUtils.selectedMedia whenever the result has
     * extras; exceptions are logged and not rethrown.
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        try {
            if (data != null && data.getExtras() != null) {
                data.getExtras().getSerializable("mediaInfos");
                setPreViewTxt(MediaUtils.selectedMedia.size());
                mediaAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            UniApi.getLogger().e("StackTrace", e);
        }
    }

    /**
     * Opens the panel only when it is GONE. A panel still sliding out stays VISIBLE until
     * onAnimationEnd, so a tap during that time hides it again instead of opening it.
     */
    private void selectAlbum() {
        if (layoutAlbum.getVisibility() == View.GONE) {
            popAlbum();
        } else {
            hideAlbum();
        }
    }

    private void popAlbum() {
        // Jumps back to the first album when there are any, so a reopened list starts at the top.
        if (albumAdapter.getCount() > 0) {
            lvAblum.setSelection(0);
        }
        // Made visible before the slide-in starts; the backdrop then fades in over 200 ms.
        layoutAlbum.setVisibility(View.VISIBLE);
        new AnimationUtil(mAct.getApplicationContext(), R.anim.flutter_photoselect_album_in).setLinearInterpolator().startAnimation(
                lvAblum);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(200);
        viewBackground.startAnimation(alphaAnimation);
        mTitleComponent.setRightIconFontText(getContext().getResources().getString(R.string.flutter_photoselect_album_up));
    }

    /**
     * The panel stays VISIBLE until the slide-out ends, when the listener sets it GONE;
     * selectAlbum and onKeyDown read that visibility.
     */
    private void hideAlbum() {
        AnimationUtil hideAnimationUtil = new AnimationUtil(mAct.getApplicationContext(),
                R.anim.flutter_photoselect_album_out);
        hideAnimationUtil.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutAlbum.setVisibility(View.GONE);
            }
        });
        hideAnimationUtil.startAnimation(lvAblum);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        viewBackground.startAnimation(alphaAnimation);
        mTitleComponent.setRightIconFontText(getContext().getResources().getString(R.string.flutter_photoselect_album_down));
    }

    private void capturePicture() {
        // The instance is built with the application context before the static capturePhoto call,
        // and the object itself is not kept.
        new MediaUtils(mAct.getApplicationContext());
        // 10 is the request code that onActivityResult checks for the camera result.
        mCameraPicturePath = MediaUtils.capturePhoto(this, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera branch: a data Uri, resolved to a file path, is preferred over the path saved in
        // mCameraPicturePath.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            MediaInfo mediaInfo;
            if (data != null && data.getData() != null) {
                String filePath = PhotoSelectUtil.getRealPathFromUri(mAct, data.getData());
                mediaInfo = new MediaInfo(filePath);
            } else {
                if (mCameraPicturePath == null) {
                    return;
                }
                mediaInfo = new MediaInfo(mCameraPicturePath);
            }
            // 通知图库更新
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // An empty path returns before the scan broadcast and before anything is added.
            String url = mediaInfo.getUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            File f = new File(url);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            mAct.sendBroadcast(mediaScanIntent);
            // The captured item joins the existing selection, and clickOk then confirms all of it,
            // so the page closes or starts uploading right after a capture.
            MediaUtils.selectedMedia.add(mediaInfo);
            clickOk();
        } else if (requestCode == previewRequestCode && data != null && data.getExtras() != null) {
            // A returned list replaces the whole selection; a null list leaves the current one in
            // place.
            ArrayList<MediaInfo> infoList = (ArrayList<MediaInfo>) data.getExtras()
                    .getSerializable("mediaInfos");
            if (infoList != null) {
                MediaUtils.selectedMedia = infoList;
            }
        }
        // Runs for any request code whose result has extras, the camera branch after clickOk
        // included.
        try {
            if (data != null && data.getExtras() != null) {
                setPreViewTxt(MediaUtils.selectedMedia.size());
                mediaAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            UniApi.getLogger().e("StackTrace", e);
        }
    }

    private void setPreViewTxt(int size) {
        // Appends the count in parentheses, so 3 selected items show (3).
        tvConfirm.setText("完成(" + size + ")");
    }

    /**
     * Fragment has no onKeyDown callback, so this runs only when something calls it. It returns
     * true only when Back closed an open album panel.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (layoutAlbum.getVisibility() == View.VISIBLE) {
                hideAlbum();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Guards against null arguments and out-of-range positions; position 5 with a count of 5
        // returns.
        if (null == parent || null == view) {
            return;
        }

        int count = parent.getCount();
        if (0 == count || position >= count) {
            return;
        }
        Object object = parent.getItemAtPosition(position);
        if (!(object instanceof AlbumModel)) {
            return;
        }

        AlbumModel model = (AlbumModel) object;
        // Exactly one album ends up checked: the tapped one.
        for (int i = 0; i < parent.getCount(); i++) {
            if (i == position) {
                ((AlbumModel) parent.getItemAtPosition(i)).setChecked(true);
            } else {
                ((AlbumModel) parent.getItemAtPosition(i)).setChecked(false);
            }
        }
        albumAdapter.notifyDataSetChanged();
        hideAlbum();

        // A null name falls back to the default album, which reloads recent media; any other name
        // loads that album into the same grid listener.
        String album = model.getName();
        if (album == null) {
            album = ALBUM_ALL_PHOTO;
        }
        setAlbumTitle(album);
        if (album.equals(ALBUM_ALL_PHOTO)) {
            photoSelectorDomain.loadRecent(reccentListener);
        } else {
            photoSelectorDomain.loadAlbum(album, reccentListener);
        }
    }

    /**
     * Plays one video in a player activity opened by class name, passing its video URL as path
     * when that is not empty. realPos from 0 to allMedia.size()-1 picks from all media, -1 picks
     * the first selected item, and any other value opens nothing.
     */
    private void preVideoView(int realPos) {
        List<MediaInfo> mediaInfoList = MediaUtils.allMedia;
        // Checked first, so even the -1 case returns when allMedia is empty.
        if (mediaInfoList == null || mediaInfoList.size() == 0) {
            return;
        }

        MediaInfo musterShaAlbum = null;
        if (realPos < mediaInfoList.size() && realPos >= 0) {
            musterShaAlbum = mediaInfoList.get(realPos);
        } else if (realPos == -1) {
            List<MediaInfo> mediaInfoList2 = MediaUtils.selectedMedia;
            if (mediaInfoList2 != null && mediaInfoList2.size() > 0) {
                musterShaAlbum = mediaInfoList2.get(0);
            }
        }

        if (musterShaAlbum == null) {
            return;
        }


        String fileVideoplayerUrl = musterShaAlbum.getVideoURL();
        Intent videoIntent = new Intent();
        if (!TextUtils.isEmpty(fileVideoplayerUrl)) {
            videoIntent.putExtra("path", fileVideoplayerUrl);
        }
        // Started with startActivity, so no result comes back to this fragment.
        videoIntent.setClassName(mAct, "com.taobao.trip.flutter.commonui.oss.mutimdia.MultimediaPlayOssActivity");
        //执行跳转操作
        mAct.startActivity(videoIntent);

    }

    /**
     * Ends the pick by pictureType: 2 compresses each item and uploads it to OSS, 1 uploads
     * through PhotoUploadHelper, 3 returns photos and mediaInfos at once, and any other value
     * returns either the first video's details or the photo lists.
     */
    private void initialSortOrder() {
        if (MediaUtils.selectedMedia == null) {
            return;
        }

        if ("2".equals(pictureType)) {
            objectList.clear();
            // len is fixed before the uploads start; the page closes once objectList reaches it,
            // so with 3 items the third callback to arrive, in any order, sets the result.
            final int len = MediaUtils.selectedMedia.size();
            final UrlReback reback = new UrlReback();
            reback.fileNames = new ArrayList<>();
            reback.urls = new ArrayList<>();
            // The progress dialog stays up until finishWhenAllArrived or onDestroy dismisses it.
            uiHelper.showProgressLegacy("");
            for (int i = 0; i < len; i++) {
                MediaInfo mediaInfo = MediaUtils.selectedMedia.get(i);
                mediaInfo.order = -1;
                final String originUrl = mediaInfo.getUrl();
                String compressedFile = originUrl;
                try {
                    // If compression throws, the error is logged and the original path is uploaded
                    // instead.
                    compressedFile = Foam.with(mContext).compress(originUrl).getAbsolutePath();
                } catch (Throwable e) {
                    UniApi.getLogger().e(TAG, "initialSortOrder Compress IMG ERROR", e);
                }
                // For example, "/sdcard/DCIM/IMG_1.jpg" becomes "<currentTimeMillis>_<value of
                // UTUtdid.a(StaticContext.getContext()).b()>_IMG_1.jpg". The millisecond prefix keeps two
                // uploads of the same file name from sharing an object name.
                final String uploadName = getUniqueFileName(getNameFromPath(compressedFile));

                OssUitlSTS.getInstance().uploadForUrl(uploadName, compressedFile, new OssForUrlCallBack() {
                    @Override
                    public void onUrlResult(String filename, String endPoint, String token, String url) {
                        // The four-argument callback records the file name and URL in reback and
                        // counts toward completion.
                        reback.fileNames.add(filename);
                        objectList.add(filename);
                        reback.urls.add(url);
                        finishWhenAllArrived();
                    }

                    @Override
                    public void onUrlResult(String endpoint, String filename) {
                        // The two-argument callback counts toward completion but adds nothing to
                        // reback.
                        objectList.add(endpoint);
                        finishWhenAllArrived();
                    }

                    private void finishWhenAllArrived() {
                        if (len == objectList.size()) {
                            uiHelper.dismissProgress();
                            // fastjson writes reback using the JSONField names declared on
                            // UrlReback.
                            String result = JSON.toJSONString(reback);
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("ossResult", result);
                            intent.putExtras(bundle);
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK, intent);
                            }
                            UniApi.getNavigator().popToBack(mContext);
                        }
                    }
                }, FILE_TYPE_IMAGE);
            }
        } else if ("1".equals(pictureType)) {
            // The result and the page close come later, from the PhotoUploadHelper callbacks.
            uploadPhotos();
        } else if ("3".equals(pictureType)) {
            final Intent intent = new Intent();
            Bundle data = new Bundle();

            data.putSerializable("photos", MediaUtils.getPhotoModels());
            data.putSerializable("mediaInfos", MediaUtils.selectedMedia);
            intent.putExtras(data);

            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            UniApi.getNavigator().popToBack(mContext);
        } else {
            Intent intent = new Intent();
            Bundle data = new Bundle();
            // Video mode returns only the first selected item; with an empty selection the intent
            // has no extras.
            if (MediaConstant.MEDIA_TYPE_VIDEO.equals(mediaType)) {
                if (MediaUtils.selectedMedia != null && MediaUtils.selectedMedia.size() > 0) {
                    MediaInfo mediaInfo = MediaUtils.selectedMedia.get(0);
                    data.putSerializable("videoURL", mediaInfo.getVideoURL());
                    UniApi.getLogger().d(TAG, "getThumbnailFromVideo by videoUrl : " + mediaInfo.getVideoURL());
                    // VideoUtils builds the cover image from the video URL and id.
                    data.putSerializable("coverImage", VideoUtils.getVideoThumbnail(getContext(), mediaInfo.getVideoURL(), mediaInfo.getVideoId()));
                    data.putSerializable("videoRecordTime", mediaInfo.getProduce_time());
                    data.putSerializable("videoDuration", mediaInfo.getDuration());
                    intent.putExtras(data);
                }
            } else {
                data.putSerializable("photos", MediaUtils.getPhotoModels());
                data.putSerializable("mediaInfos", MediaUtils.selectedMedia);
                intent.putExtras(data);
            }

            // On every exit path setResult comes before popToBack. A detached
            // fragment skips setResult but still makes the call.
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            UniApi.getNavigator().popToBack(mContext);
        }
    }

    /**
     * Depends only on the clock and the value after it, so two calls for the same name within the
     * same millisecond return the same string.
     */
    public static String getUniqueFileName(String path) {
        return System.currentTimeMillis() + "_" + UTUtdid.a(StaticContext.getContext()).b() + "_" + path;
    }

    private void uploadPhotos() {
        // From Android 10 (API 29) the local photo models are uploaded; on older releases
        // getPhotoModels supplies them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getPhotoUploadHelper().upload(MediaUtils.getLocalPhotoModels());
        } else {
            getPhotoUploadHelper().upload(MediaUtils.getPhotoModels());
        }
    }

    /**
     * On success with at least one photo, returns the upload URLs under photos and the full models
     * under photosBean, then pops; a null or empty list only dismisses progress, and the page
     * stays open.
     */
    private PhotoUploadHelper getPhotoUploadHelper() {
        if (photoUploadHelper == null) {
            photoUploadHelper = new PhotoUploadHelper(mAct, checkLoginBeforeUpload);
            photoUploadHelper.setOnUploadPhotoCallback(new PhotoUploadHelper.OnUploadPhotoCallback() {
                @Override
                public void onUploadStart() {
                    uiHelper.showProgressLegacy("");
                }

                @Override
                public void onUploadSuccess(ArrayList<PhotoModel> photos) {
                    uiHelper.dismissProgress();
                    if (photos != null && photos.size() > 0) {
                        ArrayList<String> mUrl = new ArrayList<>();
                        for (int i = 0; i < photos.size(); i++) {
                            mUrl.add(photos.get(i).getUploadUrl());
                        }
                        final Intent intent = new Intent();
                        Bundle data = new Bundle();
                        data.putSerializable("photos", mUrl);
                        data.putSerializable("photosBean", photos);
                        intent.putExtras(data);

                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        }
                        UniApi.getNavigator().popToBack(mContext);
                    }
                }

                @Override
                public void onUploadFailed(int photoHelperType, String stream) {
                    uiHelper.dismissProgress();
                    // Type 1 shows a login prompt and type 2 an invalid-image toast; any other
                    // type only dismisses progress.
                    if (photoHelperType == 1) {
                        uiHelper.showToastOnUi("请先登录", Toast.LENGTH_SHORT);
                    } else if (photoHelperType == 2) {
                        uiHelper.showToastOnUi("图片信息有误", Toast.LENGTH_SHORT);
                    }
                }
            });
        }
        return photoUploadHelper;
    }

    /**
     * Returns the text after the last slash, so /sdcard/a/b.jpg gives b.jpg and a path with no
     * slash comes back whole. split drops trailing empty strings, so dir/ gives dir and / alone
     * gives the empty string.
     */
    public static String getNameFromPath(String path) {
        String[] strings = path.split("/");
        return strings.length > 0 ? strings[strings.length - 1] : "";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records whether permission was held at pause, so onResume can spot one granted while the
        // page was away.
        mPermissionOnPause = photoSelectorDomain.hasPermission;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only if permission was missing at the last pause and PermissionsHelper.a, given
        // READ_EXTERNAL_STORAGE, returns true. taskType picks the load to repeat: 0 albums, 1
        // recent media, 2 the album in albumName.
        if (!mPermissionOnPause && PermissionsHelper.a("android.permission.READ_EXTERNAL_STORAGE")) {
            if (photoSelectorDomain != null) {
                switch (photoSelectorDomain.taskType) {
                    case 0:
                        photoSelectorDomain.loadAlbums(albumListener);
                        break;
                    case 1:
                        photoSelectorDomain.loadRecent(reccentListener);
                        break;
                    case 2:
                        photoSelectorDomain.loadAlbum(photoSelectorDomain.albumName, reccentListener);
                        break;
                }
            }
        }
    }

    /**
     * 仅在 fromType 为 4 时发送本地广播
     *
     * @param mBundle
     * @param mAction 广播的 action
     */
    private void photoSelectAdaptMiniapp(Bundle mBundle, String mAction) {
        // Copies the bundle's extras, if any, into the intent and sends it through
        // LocalBroadcastManager, so it stays inside this app's process.
        if ("4".equals(fromType)) {
            final Intent intentToBiz = new Intent();

            if (mBundle != null) {
                intentToBiz.putExtras(mBundle);
            }

            intentToBiz.setAction(mAction);

            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(intentToBiz);

        }
    }

    @Override
    public void onDestroy() {
        // Dismisses any progress left by an unfinished upload, and calls refresh on the adapter if
        // it was created.
        super.onDestroy();
        uiHelper.dismissProgress();
        if (mediaAdapter != null) {
            mediaAdapter.refresh();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results and this fragment on to PermissionsHelper.a.
        PermissionsHelper.a(requestCode, permissions, grantResults, this);
    }

    /**
     * Result payload for OSS uploads; fastjson writes fileNames under key a and urls under key b.
     */
    public static class UrlReback {
        @JSONField(name = "a")
        public ArrayList<String> fileNames;
        @JSONField(name = "b")
        public ArrayList<String> urls;
    }

    /**
     * Implemented by albumListener and passed to PhotoSelectorDomain.loadAlbums.
     */
    public interface OnLocalAlbumListener {
        /**
         * android相册组件查询结果
         *
         * @param albums 相册列表
         */
        void onAlbumsLoaded(List<AlbumModel> albums);
    }

    /**
     * Implemented by reccentListener and shared by loadRecent and loadAlbum.
     */
    public interface OnLocalReccentListener {
        /**
         * android相册组件查询结果
         *
         * @param photos 单张图片
         */
        void onPhotoLoaded(List<MediaInfo> photos);
    }
}
