package com.taobao.trip.commonservice.badge.request;

import android.text.TextUtils;

import com.taobao.trip.commonservice.badge.Logger;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.badge.request.BadgeMarkMtop;
import mivevan.android.badge.request.BadgeQueryMtop;
import mivevan.android.badge.request.MessageCountQueryMtop;
import mivevan.android.badge.request.MtopCallback;

public class BadgeMtopRequestHelper {
    private FusionBus fusionBus ;
    
    private synchronized FusionBus getFusionBus(){
        if( fusionBus == null){
            fusionBus = FusionBus.getInstance();
        }
        return fusionBus;
    }
    public void mark(final String markParams, final MtopCallback callback){
        if(TextUtils.isEmpty(markParams)){
            return;
        }
        if( callback == null){
            return;
        }
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BadgeMarkMtop.Request request = new BadgeMarkMtop.Request();
                    request.setMarkString(markParams);
                    MTopNetTaskMessage<BadgeMarkMtop.Request> message = new MTopNetTaskMessage<BadgeMarkMtop.Request>(request, BadgeMarkMtop.Response.class) {
                        @Override
                        public Object convertToNeedObject(Object response) {
                            if (response instanceof BadgeMarkMtop.Response) {
                                return ((BadgeMarkMtop.Response) response).getData();
                            } else {
                                return null;
                            }
                        }
                    };
                    message.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
                    message.setFusionCallBack(new FusionCallBack() {
                        @Override
                        public void onFailed(FusionMessage fusionMessage) {
                            callback.failed(fusionMessage.getErrorMsg());
                        }

                        @Override
                        public void onFinish(FusionMessage response) {
                            callback.success(response.getResponseData());
                        }
                    });
                    getFusionBus().dispatch(message);
                }catch (Throwable e){
                    Logger.w("BadgeMtopRequestHelper",e);
                }
            }
        });
    }

    public void query(final String  params, final MtopCallback callback){
        if(TextUtils.isEmpty(params)){
            return;
        }
        if( callback == null){
            return;
        }
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BadgeQueryMtop.Request request = new BadgeQueryMtop.Request();
                    request.setQueryString(params);
                    MTopNetTaskMessage<BadgeQueryMtop.Request> message = new MTopNetTaskMessage<BadgeQueryMtop.Request>(request, BadgeQueryMtop.Response.class) {
                        @Override
                        public Object convertToNeedObject(Object response) {
                            if (response instanceof BadgeQueryMtop.Response) {
                                return ((BadgeQueryMtop.Response) response).getData();
                            } else {
                                return null;
                            }
                        }
                    };
                    message.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
                    message.setFusionCallBack(new FusionCallBack() {
                        @Override
                        public void onFailed(FusionMessage fusionMessage) {
                            callback.failed(fusionMessage.getErrorMsg());
                        }

                        @Override
                        public void onFinish(FusionMessage response) {
                            callback.success(response.getResponseData());
                        }
                    });
                    getFusionBus().dispatch(message);
                }catch (Throwable e){
                    Logger.w("BadgeMtopRequestHelper",e);
                }

            }
        });

    }

    public void queryMessage(final MtopCallback mtopCallback){
        MessageCountQueryMtop.Request request = new MessageCountQueryMtop.Request();
        MTopNetTaskMessage<MessageCountQueryMtop.Request> message = new MTopNetTaskMessage<MessageCountQueryMtop.Request>(request, MessageCountQueryMtop.Response.class) {
            @Override
            public Object convertToNeedObject(Object response) {
                if (response instanceof MessageCountQueryMtop.Response) {
                    return ((MessageCountQueryMtop.Response) response).getData();
                } else {
                    return null;
                }
            }
        };
        message.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                mtopCallback.failed(fusionMessage.getErrorMsg());
            }

            @Override
            public void onFinish(FusionMessage response) {
                mtopCallback.success(response.getResponseData());
            }
        });
        getFusionBus().dispatch(message);
    }
}
