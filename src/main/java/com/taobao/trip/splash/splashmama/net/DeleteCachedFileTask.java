/*
 * Runnable that, when run, deletes the cached file for one url through the helper's shared
 * SplashFileManager, on whichever thread executes it.
 */
package com.taobao.trip.splash.splashmama.net;

class DeleteCachedFileTask implements java.lang.Runnable {
    final SplashDownloadHelper helper;
    final String url;
    
    DeleteCachedFileTask(SplashDownloadHelper helper, String url) {
        super();
        this.helper = helper;
        this.url = url;
    }
    
    @Override
    public void run() {
        this.helper.fileManager.deleteCachedFile(this.url);
    }
}
