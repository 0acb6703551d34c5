package com.taobao.trip.commonbusiness.ui.ask.photo;

import android.view.View;

/**
 * A page of the photo picker under the camera. Implementations are Fragments.
 */
public interface IPhotoFragment {
    View getRecyclerView();

    void updateData();

    void onPermissionGrantSuccess();

    /**
     * The picker was expanded or collapsed, so the page shows its expanded or collapsed empty and
     * permission views.
     */
    void updateToggleState(boolean isExpand);
}
