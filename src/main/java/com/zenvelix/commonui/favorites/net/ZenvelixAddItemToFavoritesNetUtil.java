/*
 * Sends one request that adds an item to a favorites folder, either to an existing folder by its
 * id or to a new folder it names. Both public addItemToFavoritesByNet overloads fill in the fields
 * the other one leaves out, then pass everything to sendAddRequest. On a confirmed success it
 * shows a toast, records a collect_success event and calls the optional callback. On either error
 * path it shows the response's message and records collect_fail.
 */
package com.zenvelix.commonui.favorites.net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvelix.commonui.favorites.model.ZenvelixAddItemToFavoritesNetModel;
import com.zenvelix.commonui.favorites.ui.ZenvelixFavoritesWidget;
import com.zenvelix.commonui.utils.CommonRemoteBusiness;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ZenvelixAddItemToFavoritesNetUtil {

    private Context context;
    /**
     * This stays null when the one-argument constructor is used, and success then only toasts and
     * tracks.
     */
    private CollectSuccessCallBack successCallBack;

    public ZenvelixAddItemToFavoritesNetUtil(Context context) {
        this.context = context;
    }

    public interface CollectSuccessCallBack {
        void onCollectSuccess();
    }

    public ZenvelixAddItemToFavoritesNetUtil(Context context, CollectSuccessCallBack callBack) {
        this.context = context;
        this.successCallBack = callBack;
    }

    /**
     * When requireNew is 1, a new folder called name is requested and id is unused. When it is 0,
     * the item goes into folder id and name is unused.
     */
    private void sendAddRequest(int favType, int bizType, String bizKey, String name, String url, long id, int requireNew) {
        final ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesRequest netRequest = new
                ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesRequest();
        netRequest.favType = favType;
        netRequest.bizType = bizType;
        netRequest.bizKey = bizKey;
        netRequest.folderName = name;
        netRequest.imageUrl = url;
        netRequest.folderId = id;
        netRequest.requireNewFolder = requireNew;

        // The listener must be attached before call() below, which starts the request.
        CommonRemoteBusiness business = CommonRemoteBusiness.createRequest(netRequest);
        business.addListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                // A response of any other type is ignored: no toast, no event and no callback.
                if (baseOutDo instanceof ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesResponse) {
                    ZenvelixAddItemToFavoritesNetModel model =
                            ((ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesResponse) baseOutDo).getData();
                    // Only the exact string "true" counts as success. Any other value, such as
                    // "false" or "1", ends silently with no failure event.
                    if (!TextUtils.isEmpty(model.getSuccess()) && "true".equals(model.getSuccess())) {
                        UniApi.f().trackCommitEvent("181." + ZenvelixFavoritesWidget.mSpmB + ".collect_success.d0"
                                , null
                                , buildUtParams(netRequest));
                        UIHelper.showToast(context, "添加成功！" + "\n" + "您可以在我的-收藏夹中查看", Toast.LENGTH_SHORT);
                        if (successCallBack != null) {
                            successCallBack.onCollectSuccess();
                        }
                    }
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                // The message shown is the one the response carries. The same toast and fail event
                // are repeated in onSystemError.
                UIHelper.showToast(context, mtopResponse.getRetMsg(), Toast.LENGTH_SHORT);
                UniApi.f().trackCommitEvent("181." + ZenvelixFavoritesWidget.mSpmB + ".collect_fail.d0"
                        , null
                        , buildUtParams(netRequest));
            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                UIHelper.showToast(context, mtopResponse.getRetMsg(), Toast.LENGTH_SHORT);
                UniApi.f().trackCommitEvent("181." + ZenvelixFavoritesWidget.mSpmB + ".collect_fail.d0"
                        , null
                        , buildUtParams(netRequest));
            }
        });
        business.call(ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesResponse.class);
    }

    /**
     * Builds the tracking fields from the request. For existing folder 42 it adds requireNewFolder
     * "false" and favoritesId "42". For a new folder it adds only requireNewFolder "true", since
     * no id exists yet.
     */
    private Map<String, String> buildUtParams(ZenvelixAddItemToFavoritesNet.ZenvelixAddItemToFavoritesRequest request) {
        Map<String, String> utMap = ZenvelixFavoritesWidget.getUTParams();
        if (request.requireNewFolder == 1) {
            utMap.put("requireNewFolder", "true");
        } else {
            utMap.put("requireNewFolder", "false");
            utMap.put("favoritesId", String.valueOf(request.folderId));
        }
        return utMap;
    }

    /**
     * Adds the item to an existing folder: the name is null and requireNew is 0.
     */
    public void addItemToFavoritesByNet(int favType, int bizType, String bizKey, String url, long id) {
        sendAddRequest(favType, bizType, bizKey, null, url, id, 0);
    }

    /**
     * Creates a folder with this name and adds the item to it: folderId is 0 and requireNew is 1.
     */
    public void addItemToFavoritesByNet(int favType, int bizType, String bizKey, String url, String name) {
        sendAddRequest(favType, bizType, bizKey, name, url, 0, 1);
    }
}
