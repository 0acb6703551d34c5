/*
 * Runs the native library download, then runs the install step on the same context only when the
 * download succeeded and the listener has no download callback.
 */
package com.taobao.update.updater;

import com.taobao.update.NativeLibUpdateContext;

public class NativeLibUpdateFlower {

    public void run(final NativeLibUpdateContext context) {
        NativeLibDownloader downloader = new NativeLibDownloader();
        downloader.download2(context);
        if (context.listener.getDownloadCallback() != null || !context.success) {
            return;
        }
        NativeLibInstaller installer = new NativeLibInstaller();
        installer.install(context);
    }
}
