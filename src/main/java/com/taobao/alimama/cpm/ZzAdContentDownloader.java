/*
 * Loads one advertisement's image, either a static bitmap or an animated drawable, through an
 * ImageDownloader built from the caller's config. startDownload hands the image URL to the
 * downloader together with an ImgDownloadListener. On failure that listener logs the attempt and
 * retries up to two more times, 100 ms apart. Success and final failure both end in deliverResult,
 * which copies the bitmap and drawable fields onto the advertisement and then calls the
 * DownloadListener on AdThreadExecutor.
 */
package com.taobao.alimama.cpm;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.alimama.io.ImageDownloader;
import com.taobao.alimama.threads.AdThreadExecutor;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.phenix.animate.AnimatedImageDrawable;

import java.net.URLEncoder;

public final class ZzAdContentDownloader
{
    /**
     * When this hook is non-null, each method of the class hands its arguments to it and returns
     * without running its own body.
     */
    public static transient volatile com.android.alibaba.ip.runtime.IpChange $ipChange;
    private ImageDownloader imageDownloader;
    private CpmAdvertise advertise;
    private DownloadListener listener;
    /**
     * 命名空间
     */
    private String namespace;

    static {
        ReportUtil.registerClass(1656243232);
    }

    /**
     * 返回错误代码
     */
    public enum ErrorCode {
        /**
         * 成功
         */
        SUCC,
        /**
         * 网络错误
         */
        NET_ERROR,
        /**
         * 图片URL为空
         */
        URL_ERROR;

        public static transient volatile com.android.alibaba.ip.runtime.IpChange $ipChange;

        /**
         * Every call throws: the InstantReloadException names the method that was not found.
         * rethrow$ then rethrows it without a checked-exception declaration. A null methodName
         * fails earlier, with a NullPointerException from hashCode.
         */
        public static Object ipc$super(ErrorCode instance, String methodName, Object... args) {
            try {
                methodName.hashCode();
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        methodName, Integer.valueOf(methodName.hashCode()), "com/taobao/alimama/cpm/ZzAdContentDownloader$ErrorCode"));
            } catch (Throwable thrown) {
                throw rethrow$(thrown);
            }
        }

        /**
         * The unchecked cast to T lets any Throwable, checked or not, leave a method that declares
         * none.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * 图片加载监听器
     */
    interface DownloadListener {
        /**
         * 广告图片加载结果回调
         *
         * @param advertise 回调的广告
         * @param errorCode 错误码
         */
        void onResult(CpmAdvertise advertise, ErrorCode errorCode);
    }

    /**
     * 加载广告图片
     *
     * @param namespace 命名空间
     * @param advertise {@link CpmAdvertise}
     * @param config 接入方配置信息{@link AlimamaCpmAdConfig}
     * @param downloadListener 图片加载监听器{@link DownloadListener}
     */
    public ZzAdContentDownloader(@Nullable String namespace, @NonNull CpmAdvertise advertise, AlimamaCpmAdConfig config,
                                 DownloadListener downloadListener) {
        this.namespace = namespace;
        // config is dereferenced here, so it must not be null. namespace may be null and then
        // shows up in log entries as "namespace=null".
        this.imageDownloader = new ImageDownloader(config.imageModuleName, config.imageTargetWidth, config.imageTargetHeight, config.imageStrategyConfig);
        this.advertise = advertise;
        listener = downloadListener;
    }

    /**
     * 开始下载
     *
     * @param isGif 是否是gif动图
     */
    public void startDownload(boolean isGif) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Z)V", new Object[]{this, new Boolean(isGif)});
            return;
        }
        // An empty or null URL skips the network entirely. The listener still gets a result,
        // URL_ERROR.
        if (TextUtils.isEmpty(advertise.imageUrl)) {
            deliverResult(ErrorCode.URL_ERROR);
            return;
        }

        imageDownloader.download(isGif, advertise.imageUrl, new ImgDownloadListener(isGif));

    }

    /**
     * One instance serves every attempt for a download, so retryCount and startTime carry across
     * retries.
     */
    public class ImgDownloadListener implements ImageDownloader.DownloadListener {
        public transient static volatile com.android.alibaba.ip.runtime.IpChange $ipChange;
        public boolean gif;
        public int retryCount = 0;
        public long startTime;

        static {
            ReportUtil.registerClass(1642315931);
            ReportUtil.registerClass(-388787267);
        }

        public ImgDownloadListener(boolean isGif) {
            this.gif = isGif;
            // Taken once at construction, so the duration logged later includes failed attempts
            // and retry delays.
            startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onLoadFailed(String originalURL, final String usedURL, String errorCode, String errorMsg) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                change.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, originalURL, usedURL, errorCode, errorMsg});
                return;
            }
            // The logged count is the attempt index, with -1 marking the last failure. Trace: the
            // first failure logs 0 and retries, the second logs 1 and retries, and the third logs
            // -1 and delivers NET_ERROR. That makes three attempts in all.
            int count = retryCount == 2 ? -1 : retryCount;
            String encoderOriginalUrl = originalURL;
            String encoderUrl = usedURL;


            // If encoding throws, for example on a null URL, the values already assigned above are
            // used unencoded.
            try {
                encoderOriginalUrl = URLEncoder.encode(originalURL, "UTF-8");
                encoderUrl = URLEncoder.encode(usedURL, "UTF-8");
            } catch (Exception e) {
            }

            String[] trackArgs = new String[]{"namespace=" + namespace, "pid=" + advertise.pid, "original_url=" + encoderOriginalUrl, "count=" + count, "error_code=" + errorCode, "error_msg=" + errorMsg, "url=" + encoderUrl, "pic=" + (gif ? "gif_image" : "main_image")
            };
            UserTrackLogs.trackAdLog("image_download_fail", trackArgs);
            KeySteps.mark("image_download_fail", trackArgs);


            // A failure is reported to the listener only after retries run out, so no result is
            // sent for the earlier failures.
            if (retryCount < 2) {
                TaoLog.Logd("AlimamaSdk", "Retry image download...");
                retryCount++;
                AdThreadExecutor.execute(new Runnable() {
                    public transient static volatile com.android.alibaba.ip.runtime.IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange change = $ipChange;
                        if (change != null && change instanceof IpChange) {
                            change.ipc$dispatch("run.()V", new Object[]{this});
                            return;
                        }
                        // Each retry starts again from the original URL, not the URL the
                        // downloader last used.
                        ZzAdContentDownloader.this.imageDownloader.download(gif, originalURL, ImgDownloadListener.this);
                    }
                }, 100L);
                return;
            }

            deliverResult(ErrorCode.NET_ERROR);
        }

        @Override
        public void onBitmapLoaded(String originalURL, final String usedURL, Bitmap bitmap) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                change.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Landroid/graphics/Bitmap;)V", new Object[]{this, originalURL, usedURL, bitmap});
                return;
            }
            // These success entries go only to KeySteps. The URLs are logged as given and no
            // duration is recorded, unlike the animated path.
            KeySteps.mark("image_download_success",
                    "namespace=" + namespace,
                    "pid=" + advertise.pid,
                    "url=" + usedURL,
                    "count=" + retryCount,
                    "original_url=" + originalURL
            );
            // The bitmap is stored on the downloader first, and deliverResult then copies it to
            // the advertisement.
            ZzAdContentDownloader.this.bitmap = bitmap;
            deliverResult(ErrorCode.SUCC);
        }

        @Override
        public void onAnimatedLoaded(String originalURL, final String usedURL,
                                     AnimatedImageDrawable animatedDrawable) {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                change.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Lcom/taobao/phenix/animate/AnimatedImageDrawable;)V", new Object[]{this, originalURL, usedURL, animatedDrawable});
                return;
            }
            String originalUrl = originalURL;
            String url = usedURL;
            try {
                originalUrl = URLEncoder.encode(originalURL, "UTF-8");
                url = URLEncoder.encode(usedURL, "UTF-8");
            } catch (Exception e) {
            }
            // The entry is always tagged as the gif image, whatever isGif was. Duration is elapsed
            // real time since the listener was created.
            String[] logArgs = new String[]{"namespace=" + namespace, "pid=" + advertise.pid, "url=" + url, "count=" + retryCount, "original_url=" + originalUrl, "pic=gif_image", "duration=" + (SystemClock.elapsedRealtime() - startTime)
            };
            KeySteps.mark("image_download_success", logArgs);
            UserTrackLogs.trackAdLog("image_download_success", logArgs);
            drawable = animatedDrawable;
            deliverResult(ErrorCode.SUCC);
        }
    }

    /**
     * Synchronized on the downloader, so the two field copies below are not interleaved with
     * another delivery.
     */
    private synchronized void deliverResult(final ErrorCode errorCode) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Lcom/taobao/alimama/cpm/ZzAdContentDownloader$ErrorCode;)V", new Object[]{this, errorCode});
            return;
        }
        // Both fields are copied whatever the outcome. The field for the kind of image not loaded
        // keeps its current value, null unless an earlier load on this downloader set it.
        advertise.bitmap = bitmap;
        advertise.animatedDrawable = drawable;
        // The listener runs later on the executor thread, not on the thread that finished the
        // download.
        AdThreadExecutor.execute(new Runnable() {
            public transient static volatile com.android.alibaba.ip.runtime.IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }
                // A null listener is allowed. The advertisement's fields are still updated above.
                if (listener != null) {
                    listener.onResult(advertise, errorCode);
                }
            }
        });
    }

    /**
     * bitmap and drawable are written by the ImgDownloadListener callbacks and read only in
     * deliverResult.
     */
    private Bitmap bitmap;
    private AnimatedImageDrawable drawable;

}
