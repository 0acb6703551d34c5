// Container engine stand-in: told around the creation, binding and recycling of the engine's item views.
package com.taobao.android.container.life;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.container.model.DXCModel;

public interface EngineLifeStateListener {
    void beforeCreateViewHolder(ViewGroup parent, int viewType, String cardType, String containerId, Object extra);

    void afterCreateViewHolder(ViewGroup parent, int viewType, String cardType, String containerId, Object extra);

    void beforeBindViewHolder(View view, int position, DXCModel child, String parentId);

    void afterBindViewHolder(View view, int position, DXCModel child, String parentId);

    void onViewRecycled(View view, DXCModel child, String parentId, String parentBizType, Object parentContainerService);
}
