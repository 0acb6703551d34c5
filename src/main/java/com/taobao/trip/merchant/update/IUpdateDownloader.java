/*
 * Downloads a URL into the given file, reporting progress and errors through the agent.
 */
package com.taobao.trip.merchant.update;

import java.io.File;

public interface IUpdateDownloader {
    void download(IDownloadAgent agent, String url, File file);
}
