/*
 * Builds MTOP network messages for the badge query, badge mark and message-count calls and
 * dispatches them on a lazily obtained FusionBus. markBadge and queryBadge drop empty input, then
 * hand the work to GlobalExecutorService, where the static doMark or doQuery builds the message.
 * queryMessageCount builds and dispatches on the caller's thread. Each message unwraps the typed
 * response to its data payload and routes the bus result to the caller's MtopCallback: failed gets
 * the error message, success gets the response data.
 */
package mivevan.android.badge.request;

import android.text.TextUtils;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.Objects;

public class BadgeMtopRequestHelper {

    /**
     * Set on first use by getFusionBus and read only through that method.
     */
    private FusionBus fusionBus;

    /**
     * Takes the helper explicitly; requireNonNull throws NullPointerException on null before any
     * message is built, and queryBadge's runnable catches and logs it.
     */
    static void doQuery(final BadgeMtopRequestHelper _this, final String queryString, final MtopCallback callback) {
        Objects.requireNonNull(_this);
        BadgeQueryMtop.Request mtopRequest = new BadgeQueryMtop.Request();
        mtopRequest.setQueryString(queryString);
        MTopNetTaskMessage<BadgeQueryMtop.Request> mTopNetTaskMessage = new MTopNetTaskMessage<BadgeQueryMtop.Request>(
                mtopRequest, BadgeQueryMtop.Response.class) {
            @Override
            public Object convertToNeedObject(Object _data) {
                if (_data instanceof BadgeQueryMtop.Response) {
                    return ((BadgeQueryMtop.Response) _data).getData();
                }
                return null;
            }
        };
        // Every message in this class is sent as POST.
        mTopNetTaskMessage.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
        mTopNetTaskMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage request) {
                callback.failed(request.getErrorMsg());
            }

            @Override
            public void onFinish(FusionMessage response) {
                callback.success(response.getResponseData());
            }
        });
        _this.getFusionBus().dispatch(mTopNetTaskMessage);
    }

    /**
     * Same flow as doQuery but with the mark request and response types, so the unwrapped payload
     * is a MarkResponse.
     */
    static void doMark(final BadgeMtopRequestHelper _this, final String markString, final MtopCallback callback) {
        Objects.requireNonNull(_this);
        BadgeMarkMtop.Request mtopRequest = new BadgeMarkMtop.Request();
        mtopRequest.setMarkString(markString);
        MTopNetTaskMessage<BadgeMarkMtop.Request> mTopNetTaskMessage = new MTopNetTaskMessage<BadgeMarkMtop.Request>(
                mtopRequest, BadgeMarkMtop.Response.class) {
            @Override
            public Object convertToNeedObject(Object _data) {
                if (_data instanceof BadgeMarkMtop.Response) {
                    return ((BadgeMarkMtop.Response) _data).getData();
                }
                return null;
            }
        };
        mTopNetTaskMessage.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
        mTopNetTaskMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage request) {
                callback.failed(request.getErrorMsg());
            }

            @Override
            public void onFinish(FusionMessage response) {
                callback.success(response.getResponseData());
            }
        });
        _this.getFusionBus().dispatch(mTopNetTaskMessage);
    }

    /**
     * Synchronized so that concurrent executor tasks obtain the singleton once and then share the
     * same cached reference.
     */
    private synchronized FusionBus getFusionBus() {
        if (fusionBus == null) {
            fusionBus = FusionBus.getInstance();
        }
        return fusionBus;
    }

    public void markBadge(final String markString, final MtopCallback callback) {
        // Null or empty input returns without scheduling anything and without calling the
        // callback, so the caller receives no result at all.
        if (TextUtils.isEmpty(markString)) {
            return;
        }

        // Runs off the calling thread. The catch logs any Throwable from building or dispatching
        // the message, and that failure is not reported through the callback.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doMark(BadgeMtopRequestHelper.this, markString, callback);
                } catch (Throwable e) {
                    UniApi.getLogger().w("BadgeMtopRequestHelper", e);
                }
            }
        });
    }

    public void queryBadge(final String queryString, final MtopCallback callback) {
        // Same empty-input rule as markBadge.
        if (TextUtils.isEmpty(queryString)) {
            return;
        }

        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doQuery(BadgeMtopRequestHelper.this, queryString, callback);
                } catch (Throwable e) {
                    UniApi.getLogger().w("BadgeMtopRequestHelper", e);
                }
            }
        });
    }

    /**
     * Takes nothing but the callback. Unlike the other two calls, it neither checks input nor uses
     * the executor, so message building and dispatch happen on the caller's thread and any
     * exception reaches the caller.
     */
    public void queryMessageCount(final MtopCallback callback) {
        MessageCountQueryMtop.Request request = new MessageCountQueryMtop.Request();
        MTopNetTaskMessage<MessageCountQueryMtop.Request> mTopNetTaskMessage = new MTopNetTaskMessage<MessageCountQueryMtop.Request>(
                request, MessageCountQueryMtop.Response.class) {
            @Override
            public Object convertToNeedObject(Object _data) {
                if (_data instanceof MessageCountQueryMtop.Response) {
                    return ((MessageCountQueryMtop.Response) _data).getData();
                }
                return null;
            }
        };
        mTopNetTaskMessage.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
        mTopNetTaskMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage request) {
                callback.failed(request.getErrorMsg());
            }

            @Override
            public void onFinish(FusionMessage response) {
                callback.success(response.getResponseData());
            }
        });
        getFusionBus().dispatch(mTopNetTaskMessage);
    }
}
