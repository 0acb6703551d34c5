/*
 * Shows the photos of one fixed album in a four-column grid in which items of view type 0 fill a
 * whole row. It switches between the grid, an empty-state panel and a permission prompt, each in a
 * collapsed and an expanded variant. The host sets the controller and the grid click listener
 * before the view is created, since onViewCreated reads both once. The controller delivers album
 * contents to mPhotoLoadedListener, which replaces the adapter data and reruns updateToggleState
 * with the last expand state. updateData reloads the same album when access is granted.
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
import com.taobao.trip.commonbusiness.ui.ask.photo.adapter.MyPhotosAdapter;
import com.taobao.trip.commonbusiness.ui.ask.photo.adapter.OnGridItemClickListener;
import com.taobao.trip.commonbusiness.ui.ask.photo.control.PhotoSelectorController;

import mivevan.android.uniapi.UniApi;

import java.util.List;

public class MyPhotosFragment extends Fragment implements IPhotoFragment {
    private RecyclerView mRecyclerView;
    private MyPhotosAdapter mAdapter;
    private OnGridItemClickListener mOnGridClickListener;
    private PhotoSelectorController mPhotoSelectorController;
    private View mPermisionCollapse;
    private View mPermissionExpand;
    private View mCollapseEmpty;
    private View mExpandEmpty;
    private TextView mCollapseEmptyText;
    private TextView mExpandEmptyText;
    /**
     * Last expand state given to updateToggleState, reused when a load completes.
     */
    private boolean mIsExpand;

    private static final String SPM_AB = "181.30445158";
    private IPhotoLoadedListener mPhotoLoadedListener = new IPhotoLoadedListener() {
        @Override
        public void onPhotoLoaded(List<MediaInfo> result, String from) {
            // Every load replaces the list; the from tag is ignored here.
            mAdapter.updateModels(result);
            mRecyclerView.smoothScrollToPosition(0);
            // Recomputes the visible panel from the new item count. For example, an empty album
            // with mIsExpand true shows the expanded empty panel.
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
     * Needs onViewCreated to have run. It reveals the grid but does not reload the album.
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
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        // Maps each adapter position to a column span out of the 4 columns set above.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the type from the adapter attached to the view, so it follows whatever
                // adapter is set at layout time.
                int type = mRecyclerView.getAdapter().getItemViewType(position);
                // view type 0 spans the whole row
                if (type == 0) {
                    // Example: items typed 0,1,1,1,1,1 give a full row for the first, four cells
                    // on the next row, and one cell on the row after.
                    return 4;
                }
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new MyPhotosAdapter(getContext());
        // The listener is passed only here, so it must be set before the view exists.
        mAdapter.setOnGridItemClickListener(mOnGridClickListener);
        mRecyclerView.setAdapter(mAdapter);
        if (mPhotoSelectorController != null) {
            // Requests the album by its fixed name, and the result arrives through
            // mPhotoLoadedListener. Nothing is loaded when no controller is set.
            mPhotoSelectorController.getAlbum("飞猪拍照讲解", mPhotoLoadedListener);
        }

        mPermisionCollapse = view.findViewById(R.id.ask_recycler_permission_collapse);
        mPermissionExpand = view.findViewById(R.id.ask_recycler_permission_expand);
        mCollapseEmpty = view.findViewById(R.id.ask_recycler_collapse_empty);
        mExpandEmpty = view.findViewById(R.id.ask_recycler_expand_empty);
        mCollapseEmptyText = view.findViewById(R.id.ask_recycler_collapse_empty_text);
        mExpandEmptyText = view.findViewById(R.id.ask_recycler_expand_empty_text);

        mCollapseEmptyText.setText("「暂无拍过的照片」");
        mExpandEmptyText.setText("「暂无拍过的照片」");

        // A null controller leaves hasAlbum true, so the grid shows by default.
        boolean hasAlbum = true;
        if(mPhotoSelectorController!=null && !mPhotoSelectorController.hasAlbumPermissions()){
            hasAlbum =false;
        }
        if(hasAlbum){
            mPermissionExpand.setVisibility(View.GONE);
            mPermisionCollapse.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            // Without access only the collapsed permission prompt is shown, and no exposure is
            // tracked here.
            mRecyclerView.setVisibility(View.GONE);
            mPermissionExpand.setVisibility(View.GONE);
            mPermisionCollapse.setVisibility(View.VISIBLE);
        }

        final View open1 = view.findViewById(R.id.ask_recycler_permission_open1_btn);
        final View open2 = view.findViewById(R.id.ask_recycler_permission_open2_btn);

        // Both open buttons behave the same: they record the click and ask the controller for
        // album access.
        open1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UniApi.f().uploadClickProps(v,"Button-ai_ask_photo_album_open_permission",null,SPM_AB + ".ai_ask_photo_album.openPermission");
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
     * Reloads only with a controller and granted access, and each reload replaces the whole list.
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
            mPhotoSelectorController.getAlbum("飞猪拍照讲解", mPhotoLoadedListener);
        }
    }
    /**
     * Returns before saving isExpand when no controller is set. Otherwise it requires mAdapter and
     * the panel views from onViewCreated.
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
        // Access with zero items hides the grid and shows the empty panel that matches isExpand.
        // Access with items shows only the grid.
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
            // Without access, the grid and empty panels hide and isExpand picks the expanded or
            // collapsed permission prompt.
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
