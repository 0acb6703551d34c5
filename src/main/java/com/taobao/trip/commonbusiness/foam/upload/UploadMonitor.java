/*
 * Collects upload metrics as string key/value pairs in a per-instance map through chained setters,
 * then reports them as one commit event when track() is called. Setters can run in any order, and
 * a later call on the same key overwrites the earlier value. Fields that were never set are simply
 * absent from the event. track() adds the network state last, so it reflects the moment of
 * reporting rather than the moment of upload.
 */
package com.taobao.trip.commonbusiness.foam.upload;

import android.text.TextUtils;

import com.alibaba.analytics.core.network.NetworkUtil;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传监控
 *
 * 监控字段说明
 * biz_id 业务ID
 * compress_time 压缩耗时
 * compress_size 压缩照片大小
 * error_msg 错误日志
 * error_type 错误类型
 * find_cache 是否命中缓存，0、没有 1、命中
 * photo_size 原始图片大小
 * result 结果，0、失败 1、成功
 * total_time 总耗时
 * upload_time 上传耗时
 * net 网络状态
 */
public class UploadMonitor {
    /**
     * Every metric is stored as a string, so numeric and boolean values are converted in the
     * setters. A new instance from create() starts empty.
     */
    private Map<String, String> mDataMap = new HashMap<>();
    private static final String TRACK_NAME = "ZenvelixImgUploader";
    private static final String KEY_BIZ_ID = "biz_id";
    private static final String KEY_COMPRESS_TIME = "compress_time";
    private static final String KEY_COMPRESS_PHOTO_SIZE = "compress_size";
    private static final String KEY_DEFAULT_PHOTO_SIZE = "photo_size";
    private static final String KEY_ERROR_MSG = "error_msg";
    private static final String KEY_ERROR_TYPE = "error_type";
    private static final String KEY_FIND_CACHE = "find_cache";
    private static final String KEY_RESULT = "result";
    private static final String KEY_TOTAL_TIME = "total_time";
    private static final String KEY_UPLOAD_TIME = "upload_time";
    private static final String KEY_NET_STATE = "net";

    public static UploadMonitor create() {
        return new UploadMonitor();
    }

    /**
     * Null or empty ids are skipped, so biz_id is left out of the event rather than sent blank.
     */
    public UploadMonitor setBizId(String bizId){
        if (!TextUtils.isEmpty(bizId)){
            mDataMap.put(KEY_BIZ_ID, bizId);
        }
        return this;
    }

    public UploadMonitor setCompressTime(long compressTime){
        mDataMap.put(KEY_COMPRESS_TIME, String.valueOf(compressTime));
        return this;
    }

    public UploadMonitor setCompressedSize(long size){
        mDataMap.put(KEY_COMPRESS_PHOTO_SIZE, String.valueOf(size));
        return this;
    }

    public UploadMonitor setErrorMsg(String errorMsg){
        mDataMap.put(KEY_ERROR_MSG, errorMsg);
        return this;
    }

    public UploadMonitor setErrorType(String errorType){
        mDataMap.put(KEY_ERROR_TYPE, errorType);
        return this;
    }

    /**
     * Stores "1" for a cache hit and "0" for a miss, matching the find_cache codes.
     */
    public UploadMonitor setFindCatch(boolean findCatch){
        mDataMap.put(KEY_FIND_CACHE, findCatch ? "1" :"0");
        return this;
    }

    public UploadMonitor setPhotoSize(long photoSize){
        mDataMap.put(KEY_DEFAULT_PHOTO_SIZE, String.valueOf(photoSize));
        return this;
    }

    /**
     * Stores "1" for success and "0" for failure.
     */
    public UploadMonitor setResult(boolean result){
        mDataMap.put(KEY_RESULT, result ? "1" :"0");
        return this;
    }

    public UploadMonitor setTotalTime(long totalTime){
        mDataMap.put(KEY_TOTAL_TIME, String.valueOf(totalTime));
        return this;
    }

    public UploadMonitor setUploadTime(long uploadTime){
        mDataMap.put(KEY_UPLOAD_TIME, String.valueOf(uploadTime));
        return this;
    }

    /**
     * The map is not cleared afterwards, so a second call would send the accumulated fields again
     * with a refreshed network state.
     */
    public void track(){
        mDataMap.put(KEY_NET_STATE, NetworkUtil.g());
        UniApi.f().trackCommitEvent(TRACK_NAME, null, mDataMap);
    }

}
