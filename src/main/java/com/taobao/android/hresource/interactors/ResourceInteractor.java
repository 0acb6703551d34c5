/*
 * Contract for a resource backend: status query, scene updates, resource requests, and scene
 * submit and cancel returning ErrorCodeMsg codes, plus an availability check and names.
 */
package com.taobao.android.hresource.interactors;

import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;

public interface ResourceInteractor {

    void querySystemStatus(SystemStatusCallback callback);

    void updateSceneStatus(SceneStatus status);

    boolean applyResource(ResourceInfo info);

    String getVersion();

    ErrorCodeMsg submit(int sceneId, String startTAG, String endTAG, String extra, Object... args);

    ErrorCodeMsg cancel(int sceneId, Object... args);

    boolean works();

    String getName();

    String getSimpleName();

}
