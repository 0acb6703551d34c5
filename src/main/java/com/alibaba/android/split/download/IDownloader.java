package com.alibaba.android.split.download;

/**
 * common downloader interface definition
 */
public interface IDownloader<Param> {

  /**
   *  Callback definition of downloader need
   */
  public interface DownloadCallback<Param> {

    public interface NetworkLimitCallback {}
  }

  public interface TaskDownloadCallback<Param> extends DownloadCallback<Param> {}
}
