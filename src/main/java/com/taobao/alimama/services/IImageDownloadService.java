package com.taobao.alimama.services;

/**
 * 图片下载Service
 *
 */
public interface IImageDownloadService extends IBaseService {

    /**
     * 下载监听器
     */
    interface IDownloadListener {

    }

    /**
     * 下载任务
     */
    interface IDownloadFuture {

    }
}
