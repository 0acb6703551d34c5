/*
 * A no-op OnDownloadListener: start, progress and finish callbacks are all ignored.
 */
package com.taobao.trip.merchant.update;

public class DefaultDownloadListener implements OnDownloadListener {

    @Override
    public void onStart() {
        /* Do nothing */
    }

    @Override
    public void onProgress(int percent) {
        /* Do nothing */
    }

    @Override
    public void onFinish() {
        /* Do nothing */
    }

}
