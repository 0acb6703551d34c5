/*
 * Shows a four-column grid of recent device photos and switches between the grid, an empty-state
 * panel and a permission prompt, each in a collapsed and an expanded variant. The host must call
 * setPhotoSelectorController and setOnGridItemClickListener before the view is created, because
 * onViewCreated reads both once. Loading goes through the controller, which reports results to
 * mPhotoLoadedListener. That listener fills the adapter and then reruns updateToggleState, so the
 * visible panel matches the new item count and the last expand state. updateData reloads on
 * demand, and the permission buttons ask the controller for album access.
 */
package com.taobao.trip.commonbusiness.ui.ask.photo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.ui.ask.photo.adapter.AllPhotosAdapter;
import com.taobao.trip.commonbusiness.ui.ask.photo.adapter.OnGridItemClickListener;
import com.taobao.trip.commonbusiness.ui.ask.photo.control.PhotoSelectorController;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class AllPhotosFragment  extends Fragment implements IPhotoFragment{
    private RecyclerView mRecyclerView;
    private AllPhotosAdapter mAdapter;
    private OnGridItemClickListener mOnGridClickListener;
    private PhotoSelectorController mPhotoSelectorController;
    private View mPermisionCollapse;
    private View mPermissionExpand;
    private View mCollapseEmpty;
    private View mExpandEmpty;
    private TextView mCollapseEmptyText;
    private TextView mExpandEmptyText;
    /**
     * Last expand state passed to updateToggleState. It is reused when a load finishes, so the
     * panels keep the same collapsed or expanded form.
     */
    private boolean mIsExpand;

    /**
     * Prefix joined with fixed suffixes to build the tracking ids sent through UniApi.
     */
    private static final String SPM_AB = "181.30445158";
    private IPhotoLoadedListener mPhotoLoadedListener = new IPhotoLoadedListener() {
        @Override
        public void onPhotoLoaded(List<MediaInfo> result, String from) {
            // The "append" tag adds the results after the current items; any other tag, such as
            // "update", replaces them.
            if ("append".equals(from)) {
                mAdapter.appendModels(result);
            } else {
                mAdapter.updateModels(result);
            }
            mRecyclerView.smoothScrollToPosition(0);
            // Rechecks emptiness after the adapter changed. For example, a replace with an empty
            // list hides the grid and shows the empty panel.
            updateToggleState(mIsExpand);
        }
    };

    @Override
    public View getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ask_fragment_photos, container, false);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Guarded on mRecyclerView because the panel views only exist after onViewCreated. It only
     * reveals the grid and loads nothing itself.
     */
    @Override
    public void onPermissionGrantSuccess() {
        if(mRecyclerView!=null){
            mPermissionExpand.setVisibility(View.GONE);
            mPermisionCollapse.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.album_photos_recycler);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mAdapter = new AllPhotosAdapter(getContext());
        // The listener is handed to the adapter only here, so a listener set after view creation
        // never reaches it.
        mAdapter.setOnGridItemClickListener(mOnGridClickListener);
        mRecyclerView.setAdapter(mAdapter);
        // Two loads are started: the first is tagged "update" to replace the list and the second
        // is tagged "append" to add to it. Without a controller the grid stays empty.
        if (mPhotoSelectorController != null) {
            mPhotoSelectorController.getReccent(mPhotoLoadedListener, 100,0,"update");
            mPhotoSelectorController.getReccent(mPhotoLoadedListener, 0,0,"append");
        }

        mPermisionCollapse = view.findViewById(R.id.ask_recycler_permission_collapse);
        mPermissionExpand = view.findViewById(R.id.ask_recycler_permission_expand);
        mCollapseEmpty = view.findViewById(R.id.ask_recycler_collapse_empty);
        mExpandEmpty = view.findViewById(R.id.ask_recycler_expand_empty);
        mCollapseEmptyText = view.findViewById(R.id.ask_recycler_collapse_empty_text);
        mExpandEmptyText = view.findViewById(R.id.ask_recycler_expand_empty_text);

        mCollapseEmptyText.setText("「暂无照片」");
        mExpandEmptyText.setText("「暂无照片」");

        // With no controller the permission check is skipped and the grid is shown by default.
        boolean hasAlbum = true;
        if(mPhotoSelectorController!=null && !mPhotoSelectorController.hasAlbumPermissions()){
            hasAlbum =false;
        }
        if(hasAlbum){
            mPermissionExpand.setVisibility(View.GONE);
            mPermisionCollapse.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            // Without album access only the collapsed permission prompt is shown, and its exposure
            // is tracked once per view creation.
            mRecyclerView.setVisibility(View.GONE);
            mPermissionExpand.setVisibility(View.GONE);
            mPermisionCollapse.setVisibility(View.VISIBLE);
            //塞入page曝光
            UniApi.f().trackExposure(SPM_AB + ".ai_ask_photo_album.openPermission","Ask_Take_Photo","ask_photo_album_openPermission",null);
        }

        final View open1 = view.findViewById(R.id.ask_recycler_permission_open1_btn);
        final View open2 = view.findViewById(R.id.ask_recycler_permission_open2_btn);

        // The first open button also tracks an exposure before asking for album permission; the
        // second only records the click.
        open1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UniApi.f().uploadClickProps(v,"Button-ai_ask_photo_album_open_permission",null,SPM_AB + ".ai_ask_photo_album.openPermission");
                UniApi.f().trackExposure(SPM_AB + ".ai_ask_photo_album.permission","Ask_Take_Photo","ask_photo_album_permission",null);
                if (null != mPhotoSelectorController) {
                    mPhotoSelectorController.requestAlbumPermission();
                }
            }
        });

        open2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UniApi.f().uploadClickProps(v,"Button-ai_ask_photo_album_open_permission",null,SPM_AB + ".ai_ask_photo_album.openPermission");
                if (null != mPhotoSelectorController) {
                    mPhotoSelectorController.requestAlbumPermission();
                }
            }
        });
    }

    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        mOnGridClickListener = listener;
    }

    public void setPhotoSelectorController(PhotoSelectorController controller) {
        mPhotoSelectorController = controller;
    }

    /**
     * Reloads only when a controller is set and album access is granted. The result replaces the
     * list through the "update" tag.
     */
    @Override
    public void updateData() {
        if (mPhotoSelectorController == null) {
            return;
        }
        boolean hasAlbum = true;
        if (!mPhotoSelectorController.hasAlbumPermissions()) {
            hasAlbum = false;
        }
        if (hasAlbum) {
            mPhotoSelectorController.getReccent(mPhotoLoadedListener, 0,0,"update");
        }
    }

    /**
     * Returns before storing isExpand when no controller is set, so mIsExpand keeps its old value.
     * Relies on onViewCreated having run, since mAdapter and the panel views are read directly.
     */
    @Override
    public void updateToggleState(boolean isExpand) {
        if (mPhotoSelectorController == null) {
            return;
        }
        mIsExpand = isExpand;
        boolean empty =  mAdapter.getItemCount() == 0 ? true : false;
        boolean hasAlbum = true;
        if(!mPhotoSelectorController.hasAlbumPermissions()){
            hasAlbum =false;
        }
        // With access and zero items, isExpand true shows only mExpandEmpty and false shows only
        // mCollapseEmpty. With items, only the grid is visible.
        if(hasAlbum){
            mPermissionExpand.setVisibility(View.GONE);
            mPermisionCollapse.setVisibility(View.GONE);
            if(empty){
                mRecyclerView.setVisibility(View.GONE);
                if(isExpand){
                    mCollapseEmpty.setVisibility(View.GONE);
                    mExpandEmpty.setVisibility(View.VISIBLE);
                }else{
                    mCollapseEmpty.setVisibility(View.VISIBLE);
                    mExpandEmpty.setVisibility(View.GONE);
                }
            }else{
                mRecyclerView.setVisibility(View.VISIBLE);
                mCollapseEmpty.setVisibility(View.GONE);
                mExpandEmpty.setVisibility(View.GONE);
            }
        }else{
            // Without access the grid and both empty panels hide, and isExpand picks which of the
            // two permission prompts is shown.
            mRecyclerView.setVisibility(View.GONE);
            mCollapseEmpty.setVisibility(View.GONE);
            mExpandEmpty.setVisibility(View.GONE);
            if(isExpand){
                mPermissionExpand.setVisibility(View.VISIBLE);
                mPermisionCollapse.setVisibility(View.GONE);
            }else{
                mPermissionExpand.setVisibility(View.GONE);
                mPermisionCollapse.setVisibility(View.VISIBLE);
            }
        }
    }
}
