/*
 * Sends like and unlike requests for a review target through CommonRemoteBusiness, but only after
 * a login check, and reports the outcome with a toast. A caller may register one
 * LikeOperateSuccessListener, and it hears only about successful requests. Failures just show a
 * retry toast. Both operations share that single listener field.
 */
package com.taobao.trip.commonbusiness.commonrate.utils;

import android.content.Context;

import com.zenvelix.commonui.utils.CommonRemoteBusiness;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.trip.commonbusiness.commonrate.net.OperateLikeNet;
import com.taobao.trip.commonbusiness.commonrate.net.OperateUnLikeNet;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 点赞或为有用帮助，取消点赞或取消有用帮助操作工具类
 * 内部创建对应的网络请求调用接口并处理回调
 * 统计网络调用成功失败及处理点赞，取消点赞业务的成功与失败情况
 */
public class LikeOperateUtils {

    public interface LikeOperateSuccessListener {
        void onLikeSuccess();

        void onUnLikeSuccess();
    }

    /**
     * Holds at most one listener. The field is read when a response arrives, so the listener set
     * at that moment is the one called, even if it changed after the request went out.
     */
    private LikeOperateSuccessListener mOperateSuccessListener;

    /**
     * 点赞
     */
    public void like(final Context context, String biz, String refId, String likeSrc) {
        // When not logged in, nothing is sent and no toast or listener call happens. checkLogin
        // has already asked for login.
        if (!checkLogin()) {
            return;
        }
        OperateLikeNet.Request request = new OperateLikeNet.Request();
        // biz and refId must be decimal numeric strings, or parseInt and parseLong throw
        // NumberFormatException before any request is made. For example, "12" and "3456" become 12
        // and 3456L, while null throws.
        request.namespace = Integer.parseInt(biz);
        request.targetId = Long.parseLong(refId);
        request.origin = likeSrc;
        CommonRemoteBusiness.createRequest(request)
                .addListener(new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        UIHelper.showToast(context, "点赞成功", 0);
                        if (mOperateSuccessListener != null) {
                            mOperateSuccessListener.onLikeSuccess();
                        }
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        // Business errors and system errors get the same message, and the listener
                        // is not told about either.
                        UIHelper.showToast(context, "点赞失败，请重试", 0);
                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        UIHelper.showToast(context, "点赞失败，请重试", 0);
                    }
                }).call(OperateLikeNet.Response.class);
    }

    /**
     * 取消点赞
     */
    public void unlike(final Context context, String biz, String refId) {
        if (!checkLogin()) {
            return;
        }
        OperateUnLikeNet.Request request = new OperateUnLikeNet.Request();
        // Same parsing rules as like, but unlike sets no origin value.
        request.namespace = Integer.parseInt(biz);
        request.targetId = Long.parseLong(refId);
        CommonRemoteBusiness.createRequest(request)
                .addListener(new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        UIHelper.showToast(context, "取消点赞成功", 0);
                        if (mOperateSuccessListener != null) {
                            mOperateSuccessListener.onUnLikeSuccess();
                        }
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        UIHelper.showToast(context, "取消点赞失败，请重试", 0);
                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        UIHelper.showToast(context, "取消点赞失败，请重试", 0);
                    }
                }).call(OperateUnLikeNet.Response.class);
    }

    /**
     * Overwrites any earlier listener instead of adding to it. Passing null stops success
     * notifications.
     */
    public void addOperateSuccessListener(LikeOperateSuccessListener operateSuccessListener) {
        mOperateSuccessListener = operateSuccessListener;
    }

    //检测是否登录
    private boolean checkLogin() {
        // Returns false after calling UniApi.d().login(true) whenever UniApi.d().f() is false.
        // Otherwise returns true with no other effect.
        if (!UniApi.d().f()) {
            UniApi.d().login(true);
            return false;
        }
        return true;
    }

}
