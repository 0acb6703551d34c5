/*
 * Builds the pick grid. onActivityCreated resets the static selection state in MediaUtils, sets
 * the limit, picks a video or photo adapter by media type, and asks PhotoSelectorDomain for recent
 * items, which arrive in recentListener and fill the adapter. The done label tracks the size of
 * MediaUtils.selectMediaInfos against maxSelectCount and is refreshed on each select click. Done
 * returns a copy of the selection as the fragment result.
 */
package com.zenvelix.photoselect.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvelix.photoselect.domain.PhotoSelectorDomain;
import com.zenvelix.photoselect.model.AlbumModel;
import com.zenvelix.photoselect.util.MediaConstant;
import com.zenvelix.photoselect.util.MediaUtils;
import com.zenvelix.photoselect.widget.BaseMediaSelectorAdapter;
import com.zenvelix.photoselect.widget.PhotoSelectorAdapter;
import com.zenvelix.photoselect.widget.VideoSelectorAdapter;
import com.zenvelix.picturecomment.data.AlbumMediaInfo;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.common.app.TripBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's photos (or videos, with "media_type" set to MediaConstant.MEDIA_VIDEO) to
 * pick from, at most "max_select". "完成" hands the picked items back as "mediaInfos".
 */
public class ZenvelixPhotoSelectFragment extends TripBaseFragment implements View.OnClickListener {

    /**
     * The limit used when the arguments give none, or a value of 0 or less.
     */
    public static final int NumMaxSelect = 9;

    /**
     * The PhotoSelectorTask subclasses call these callbacks on the main thread once their query
     * finishes.
     */
    public interface OnLocalReccentListener {
        void onPhotoLoaded(List<MediaInfo> photos);
    }

    public interface OnLocalAlbumListener {
        void onAlbumsLoaded(List<AlbumModel> albums);
    }

    public interface OnLocalCityRecentListener {
        void onCityPhotoLoaded(AlbumMediaInfo albumMediaInfo);
    }

    private View mView;
    private TextView doneView;
    private BaseMediaSelectorAdapter adapter;
    private PhotoSelectorDomain photoSelectorDomain;

    /**
     * Receives the recent items on the main thread and passes them to whichever adapter was built
     * for the media type.
     */
    private final OnLocalReccentListener recentListener = new OnLocalReccentListener() {
        @Override
        public void onPhotoLoaded(List<MediaInfo> photos) {
            if (adapter != null) {
                adapter.update(photos);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pc_photo_select, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        Bundle args = getArguments();
        String mediaType = args == null ? null : args.getString("media_type");
        // Runs before anything reads the static MediaUtils state, such as selectMediaInfos in
        // updateDone below.
        MediaUtils.clearCache();
        // An absent, zero or negative max_select falls back to NumMaxSelect; a value of 3 makes
        // the label read "完成(0/3)" while nothing is picked.
        MediaUtils.maxSelectCount = args == null ? 0 : args.getInt("max_select");
        if (MediaUtils.maxSelectCount <= 0) {
            MediaUtils.maxSelectCount = NumMaxSelect;
        }

        mView.findViewById(R.id.btn_back).setOnClickListener(this);
        doneView = mView.findViewById(R.id.btn_done);
        doneView.setOnClickListener(this);
        // Set once now, so the label shows the count and limit before any grid click.
        updateDone();

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        if (MediaConstant.MEDIA_VIDEO.equals(mediaType)) {
            adapter = new VideoSelectorAdapter(activity, new ArrayList<MediaInfo>(), width);
        } else {
            adapter = new PhotoSelectorAdapter(activity, new ArrayList<MediaInfo>(), width);
        }
        adapter.setListener(new BaseMediaSelectorAdapter.onGridClickListener() {
            // The label reads selectMediaInfos at the moment of this call, so it is current only
            // if the adapter has updated that list before calling back.
            @Override
            public void onSelectClicked(View view, int index) {
                updateDone();
            }

            @Override
            public void onPreviewClicked(int index) {
            }
        });
        ((GridView) mView.findViewById(R.id.grid_view)).setAdapter(adapter);

        photoSelectorDomain = new PhotoSelectorDomain(activity);
        photoSelectorDomain.setFragment(this);
        // The media type is set before getReccent, so the query can use the same type the adapter
        // was chosen for.
        photoSelectorDomain.setMediaType(mediaType);
        photoSelectorDomain.getReccent(recentListener);
    }

    private void updateDone() {
        doneView.setText("完成(" + MediaUtils.selectMediaInfos.size() + "/" + MediaUtils.maxSelectCount + ")");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // A copy is returned, so later changes to the static list do not alter the result.
            bundle.putSerializable("mediaInfos", new ArrayList<MediaInfo>(MediaUtils.selectMediaInfos));
            intent.putExtras(bundle);
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        } else if (v.getId() == R.id.btn_back) {
            popToBack();
        }
    }

    @Override
    public void onDestroy() {
        if (photoSelectorDomain != null) {
            photoSelectorDomain.destroy();
        }
        if (adapter != null) {
            adapter.destroy();
        }
        super.onDestroy();
    }
}
