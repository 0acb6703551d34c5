/*
 * Requests the user's favorites folder list and passes the raw response object to the callback
 * given at construction. Both error paths are empty, so on failure the callback is never called
 * and the caller gets no signal.
 */
package com.zenvelix.commonui.favorites.net;

import com.zenvelix.commonui.utils.CommonRemoteBusiness;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ZenvelixFavoritesNetUtil {

    /**
     * This is called without a null check on success, so a null callback throws there.
     */
    private GetFavoritesSuccessCallBack callback;

    public interface GetFavoritesSuccessCallBack {
        void onGetFavoritesListSuccess(BaseOutDo baseOutDo);
    }

    public ZenvelixFavoritesNetUtil(GetFavoritesSuccessCallBack successCallBack) {
        this.callback = successCallBack;
    }

    public void getTheFavoritesList() {
        CommonRemoteBusiness business = CommonRemoteBusiness.createRequest(new ZenvelixFavoritesNet.ZenvelixFavoritesRequest());
        business.addListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                // The response is passed uncast, so the receiver must check its type and cast it
                // to read the folder list.
                callback.onGetFavoritesListSuccess(baseOutDo);
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {

            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {

            }
        });
        business.call(ZenvelixFavoritesNet.ZenvelixFavoritesResponse.class);
    }
}
