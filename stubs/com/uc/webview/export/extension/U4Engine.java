// Stand-in for the UC (U4) core loader. No UC core or JSI library ships here: an initializer reports that it started and failed, pages run on the system WebView, and loadJsiSo answers false.
package com.uc.webview.export.extension;

import android.content.Context;

import java.io.File;

public class U4Engine {

    private U4Engine() {
    }

    /** Where a bundled compressed core would sit in the app's files; none is bundled. */
    public static File getInnerCompressedFilePath(Context context) {
        return new File(context.getFilesDir(), "u4core/core.7z");
    }

    public static Initializer createInitializer() {
        return new Initializer();
    }

    public static boolean loadJsiSo(Context context, String dexPath, File soFile) {
        return false;
    }

    public static class Initializer {
        private InitializerClient mClient;

        private Initializer() {
        }

        public Initializer setUrl(String url) {
            return this;
        }

        public Initializer setCompressedFile(File file) {
            return this;
        }

        public Initializer setContext(Context context) {
            return this;
        }

        public Initializer setAuthKey(String authKey) {
            return this;
        }

        public Initializer setClient(InitializerClient client) {
            mClient = client;
            return this;
        }

        public void start() {
            if (mClient == null) {
                return;
            }
            IRunningCoreInfo info = new IRunningCoreInfo() {
            };
            mClient.onInitStart(info);
            mClient.onFailed(info);
        }
    }

    public interface InitializerClient {
        boolean onExtractStart(File engineFolder, File privatePath);

        void onExtractFinish(File engineFolder);

        void onSuccess(IRunningCoreInfo info);

        void onFailed(IRunningCoreInfo info);

        void onDexReady(ClassLoader loader);

        void onNativeReady(File file);

        void onInitStart(IRunningCoreInfo info);
    }
}
