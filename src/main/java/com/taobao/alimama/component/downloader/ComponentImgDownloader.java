/*
 * Fetches one image for an ad component, either a bitmap or an animated drawable, through
 * ImageDownloader. Failed loads are retried up to twice, and the outcome is delivered to an
 * OnFetchListener on AdThreadExecutor. Builder gathers the namespace, URL, listener, downloader
 * and pid, and build copies them into a new instance. fetch starts the download with a
 * MyDownloadListener, whose callbacks log the attempt and store the result through the static
 * accessors. postResult then reaches notifyResult, which posts a task that reads the stored
 * result. Result codes are 1 for a loaded image, 2 for an empty URL and 3 when retries are
 * exhausted.
 */
package com.taobao.alimama.component.downloader;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.alimama.cpm.AlimamaCpmAdConfig;
import com.taobao.alimama.io.ImageDownloader;
import com.taobao.alimama.threads.AdThreadExecutor;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.phenix.animate.AnimatedImageDrawable;

import java.net.URLEncoder;

public class ComponentImgDownloader {

    /**
     * Whenever this is set, each method forwards its arguments to ipc$dispatch and returns that
     * value instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Only one of bitmap and animatedDrawable is filled per fetch, depending on which load
     * callback ran. notifyResult reads the one that matches isGif, and the other stays null.
     */
    private Bitmap bitmap;
    private AnimatedImageDrawable animatedDrawable;
    private ImageDownloader downloader;
    private OnFetchListener listener;
    private String namespace;
    private final int retryLimit;
    private String url;
    private String pid;

    static {
        ReportUtil.a(-1231860697);
    }

    /**
     * Stores the bitmap on the given instance and returns it unchanged. The inner listener uses
     * this and the other static accessors to reach the outer instance's state.
     */
    public static Bitmap setBitmap(ComponentImgDownloader componentImgDownloader, Bitmap bitmap) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            return (Bitmap) $ipChange.ipc$dispatch("a.(Lcom/taobao/alimama/component/downloader/ComponentImgDownloader;Landroid/graphics/Bitmap;)Landroid/graphics/Bitmap;", new Object[]{componentImgDownloader, bitmap});
        } else {
            componentImgDownloader.bitmap = bitmap;
            return bitmap;
        }
    }

    public static AnimatedImageDrawable setAnimatedDrawable(ComponentImgDownloader componentImgDownloader, AnimatedImageDrawable animatedImageDrawable) {
        if ($ipChange != null && ($ipChange instanceof IpChange)) {
            return (AnimatedImageDrawable) $ipChange.ipc$dispatch("a.(Lcom/taobao/alimama/component/downloader/ComponentImgDownloader;Lcom/taobao/phenix/animate/AnimatedImageDrawable;)Lcom/taobao/phenix/animate/AnimatedImageDrawable;", new Object[]{componentImgDownloader, animatedImageDrawable});
        } else {
            componentImgDownloader.animatedDrawable = animatedImageDrawable;
            return animatedImageDrawable;
        }
    }

    public static String getNamespace(ComponentImgDownloader componentImgDownloader) {
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            return componentImgDownloader.namespace;
        }
        return (String) $ipChange.ipc$dispatch("a.(Lcom/taobao/alimama/component/downloader/ComponentImgDownloader;)Ljava/lang/String;", new Object[]{componentImgDownloader});
    }

    /**
     * The only way the inner listener reaches the private notifyResult.
     */
    public static void postResult(ComponentImgDownloader componentImgDownloader, boolean isGif, int sourceType) {
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            componentImgDownloader.notifyResult(isGif, sourceType);
        } else {
            $ipChange.ipc$dispatch("a.(Lcom/taobao/alimama/component/downloader/ComponentImgDownloader;ZI)V", new Object[]{componentImgDownloader, new Boolean(isGif), new Integer(sourceType)});
        }
    }

    public static String getPid(ComponentImgDownloader componentImgDownloader) {
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            return componentImgDownloader.pid;
        }
        return (String) $ipChange.ipc$dispatch("b.(Lcom/taobao/alimama/component/downloader/ComponentImgDownloader;)Ljava/lang/String;", new Object[]{componentImgDownloader});
    }

    public static ImageDownloader getDownloader(ComponentImgDownloader componentImgDownloader) {
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            return componentImgDownloader.downloader;
        }
        return (ImageDownloader) $ipChange.ipc$dispatch("c.(Lcom/taobao/alimama/component/downloader/ComponentImgDownloader;)Lcom/taobao/alimama/io/ImageDownloader;", new Object[]{componentImgDownloader});
    }

    public static OnFetchListener getListener(ComponentImgDownloader componentImgDownloader) {
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            return componentImgDownloader.listener;
        }
        return (OnFetchListener) $ipChange.ipc$dispatch("d.(Lcom/taobao/alimama/component/downloader/ComponentImgDownloader;)Lcom/taobao/alimama/component/downloader/ComponentImgDownloader$OnFetchListener;", new Object[]{componentImgDownloader});
    }

    public static AnimatedImageDrawable getAnimatedDrawable(ComponentImgDownloader componentImgDownloader) {
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            return componentImgDownloader.animatedDrawable;
        }
        return (AnimatedImageDrawable) $ipChange.ipc$dispatch("e.(Lcom/taobao/alimama/component/downloader/ComponentImgDownloader;)Lcom/taobao/phenix/animate/AnimatedImageDrawable;", new Object[]{componentImgDownloader});
    }

    public static Bitmap getBitmap(ComponentImgDownloader componentImgDownloader) {
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            return componentImgDownloader.bitmap;
        }
        return (Bitmap) $ipChange.ipc$dispatch("f.(Lcom/taobao/alimama/component/downloader/ComponentImgDownloader;)Landroid/graphics/Bitmap;", new Object[]{componentImgDownloader});
    }

    /**
     * Only Builder.build creates instances. If initDownloader was never called, downloader is
     * null, and fetch with a non-empty URL would call download on it.
     */
    private ComponentImgDownloader(Builder builder) {
        this.retryLimit = 2;
        this.namespace = Builder.getNamespace(builder);
        this.url = Builder.getUrl(builder);
        this.listener = Builder.getListener(builder);
        this.downloader = Builder.getDownloader(builder);
        this.pid = Builder.getPid(builder);
    }

    public void fetch(boolean isGif) {
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            // A null or empty URL reports result code 2 right away without downloading. Because
            // false is passed, the listener always gets onBitmapFetched here, whatever isGif was.
            if (TextUtils.isEmpty(this.url)) {
                notifyResult(false, 2);
            } else {
                // Each fetch creates a new listener, so retry counting and timing start fresh per
                // fetch.
                this.downloader.download(isGif, this.url, new MyDownloadListener(isGif));
            }
        } else {
            $ipChange.ipc$dispatch("a.(Z)V", new Object[]{this, new Boolean(isGif)});
        }
    }

    /**
     * The lock only covers posting the task. The task reads bitmap or animatedDrawable when it
     * runs on the executor, not when it is posted. A null listener drops the result silently.
     */
    private synchronized void notifyResult(boolean isGif, int sourceType) {
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            AdThreadExecutor.execute(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    if ($ipChange == null || !($ipChange instanceof IpChange)) {
                        if (ComponentImgDownloader.getListener(ComponentImgDownloader.this) != null) {
                            if (isGif) {
                                ComponentImgDownloader.getListener(ComponentImgDownloader.this).onAnimatedImageFetched(ComponentImgDownloader.getAnimatedDrawable(ComponentImgDownloader.this), sourceType);
                            } else {
                                ComponentImgDownloader.getListener(ComponentImgDownloader.this).onBitmapFetched(ComponentImgDownloader.getBitmap(ComponentImgDownloader.this), sourceType);
                            }
                        }
                    } else {
                        $ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    }
                }
            });
            return;
        }
        $ipChange.ipc$dispatch("a.(ZI)V", new Object[]{this, new Boolean(isGif), new Integer(sourceType)});
    }

    /**
     * One instance serves every attempt of a fetch, so retryCount and startTime span the retries.
     * The logged duration therefore includes failed attempts and the waits between them.
     */
    public class MyDownloadListener implements ImageDownloader.DownloadListener {

        public static transient volatile IpChange $ipChange;
        private boolean gif;
        private int retryCount = 0;
        private long startTime;

        static {
            ReportUtil.a(469940965);
            ReportUtil.a(-388787267);
        }

        /**
         * Lets the retry task read gif through the outer-class style static accessor.
         */
        public static boolean isGif(MyDownloadListener listener) {
            if ($ipChange == null || !($ipChange instanceof IpChange)) {
                return listener.gif;
            }
            return ((Boolean) $ipChange.ipc$dispatch("a.(Lcom/taobao/alimama/component/downloader/ComponentImgDownloader$MyDownloadListener;)Z", new Object[]{listener})).booleanValue();
        }

        public MyDownloadListener(boolean gif) {
            this.gif = gif;
            this.startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onLoadFailed(String originalUrl, String url, String code, String message) {
            if ($ipChange == null || !($ipChange instanceof IpChange)) {
                // the last attempt is reported with count -1
                int t = this.retryCount == 2 ? -1 : this.retryCount;
                // Kept in a separate variable because the retry below must download the raw
                // originalUrl. If encoding throws for any reason, for example a null URL, the raw
                // values are logged instead.
                String encodedOriginalUrl = originalUrl;
                try {
                    encodedOriginalUrl = URLEncoder.encode(originalUrl, "UTF-8");
                    url = URLEncoder.encode(url, "UTF-8");
                } catch (Exception e) {
                }
                String[] objects = {"namespace=" + ComponentImgDownloader.getNamespace(ComponentImgDownloader.this), "pid=" + ComponentImgDownloader.getPid(ComponentImgDownloader.this), "original_url=" + encodedOriginalUrl, "count=" + t, "error_code=" + code, "error_msg=" + message, "url=" + url, "pic=" + (this.gif ? "component_gif_image" : "component_image")};
                UserTrackLogs.trackAdLog("image_download_fail", objects);
                KeySteps.record("image_download_fail", objects);
                // Trace: the first failure logs count=0 and retries (retryCount becomes 1). The
                // second logs count=1 and retries (retryCount becomes 2). The third logs count=-1
                // and gives up, so there are three attempts in all.
                if (this.retryCount < 2) {
                    TaoLog.Logd("AlimamaSdk", "Retry image download...");
                    this.retryCount++;
                    AdThreadExecutor.execute(new Runnable() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void run() {
                            if ($ipChange == null || !($ipChange instanceof IpChange)) {
                                // The retry re-downloads originalUrl with this same listener, so
                                // the counter and start time carry over.
                                ComponentImgDownloader.getDownloader(ComponentImgDownloader.this).download(MyDownloadListener.isGif(MyDownloadListener.this), originalUrl, MyDownloadListener.this);
                            } else {
                                $ipChange.ipc$dispatch("run.()V", new Object[]{this});
                            }
                        }
                    }, 100L);
                    return;
                }
                // After the retries run out, code 3 is posted with whatever bitmap or drawable is
                // stored, which is null unless a load had already set one.
                ComponentImgDownloader.postResult(ComponentImgDownloader.this, this.gif, 3);
                return;
            }
            $ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, originalUrl, url, code, message});
        }

        @Override
        public void onBitmapLoaded(String originalUrl, String url, Bitmap bitmap) {
            if ($ipChange == null || !($ipChange instanceof IpChange)) {
                try {
                    // Encoding only affects the logged values, and on failure the raw URLs are
                    // logged.
                    originalUrl = URLEncoder.encode(originalUrl, "UTF-8");
                    url = URLEncoder.encode(url, "UTF-8");
                } catch (Exception e) {
                }
                // count is the number of failed attempts before this success, for example 1 after
                // one retry. duration runs from when the listener was created.
                String[] objects = {"namespace=" + ComponentImgDownloader.getNamespace(ComponentImgDownloader.this), "pid=" + ComponentImgDownloader.getPid(ComponentImgDownloader.this), "url=" + url, "count=" + this.retryCount, "original_url=" + originalUrl, "pic=component_image", "duration=" + (SystemClock.elapsedRealtime() - this.startTime)};
                KeySteps.record("image_download_success", objects);
                UserTrackLogs.trackAdLog("image_download_success", objects);
                // The bitmap is stored before posting, because the posted task reads it back from
                // the field.
                ComponentImgDownloader.setBitmap(ComponentImgDownloader.this, bitmap);
                // Reported as non-gif with code 1, whatever gif flag the request used.
                ComponentImgDownloader.postResult(ComponentImgDownloader.this, false, 1);
                return;
            }
            $ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Landroid/graphics/Bitmap;)V", new Object[]{this, originalUrl, url, bitmap});
        }

        @Override
        public void onAnimatedLoaded(String originalUrl, String url, AnimatedImageDrawable drawable) {
            if ($ipChange == null || !($ipChange instanceof IpChange)) {
                try {
                    originalUrl = URLEncoder.encode(originalUrl, "UTF-8");
                    url = URLEncoder.encode(url, "UTF-8");
                } catch (Exception e) {
                }
                String[] objects = {"namespace=" + ComponentImgDownloader.getNamespace(ComponentImgDownloader.this), "pid=" + ComponentImgDownloader.getPid(ComponentImgDownloader.this), "url=" + url, "count=" + this.retryCount, "original_url=" + originalUrl, "pic=component_gif_image", "duration=" + (SystemClock.elapsedRealtime() - this.startTime)};
                KeySteps.record("image_download_success", objects);
                UserTrackLogs.trackAdLog("image_download_success", objects);
                // The drawable is stored before posting, so the posted task finds it through
                // getAnimatedDrawable.
                ComponentImgDownloader.setAnimatedDrawable(ComponentImgDownloader.this, drawable);
                ComponentImgDownloader.postResult(ComponentImgDownloader.this, true, 1);
                return;
            }
            $ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Lcom/taobao/phenix/animate/AnimatedImageDrawable;)V", new Object[]{this, originalUrl, url, drawable});
        }
    }

    /**
     * Callbacks run from a task on AdThreadExecutor. resultCode is 1 on success, 2 for an empty
     * URL and 3 after retries are exhausted, and the image may be null for codes 2 and 3.
     */
    public interface OnFetchListener {
        void onBitmapFetched(Bitmap bitmap, int resultCode);

        void onAnimatedImageFetched(AnimatedImageDrawable animatedImageDrawable, int resultCode);
    }

    /**
     * namespace and url are fixed when the builder is created. The listener is optional, since
     * results are dropped without one. initDownloader must be called before fetching any non-empty
     * URL.
     */
    public static class Builder {

        public static transient volatile IpChange $ipChange;
        private ImageDownloader downloader;
        private OnFetchListener listener;
        private String namespace;
        private String pid;
        private String url;

        static {
            ReportUtil.a(1738214398);
        }

        public static String getNamespace(Builder builder) {
            if ($ipChange == null || !($ipChange instanceof IpChange)) {
                return builder.namespace;
            }
            return (String) $ipChange.ipc$dispatch("a.(Lcom/taobao/alimama/component/downloader/ComponentImgDownloader$Builder;)Ljava/lang/String;", new Object[]{builder});
        }

        public static String getUrl(Builder builder) {
            if ($ipChange == null || !($ipChange instanceof IpChange)) {
                return builder.url;
            }
            return (String) $ipChange.ipc$dispatch("b.(Lcom/taobao/alimama/component/downloader/ComponentImgDownloader$Builder;)Ljava/lang/String;", new Object[]{builder});
        }

        public static OnFetchListener getListener(Builder builder) {
            if ($ipChange == null || !($ipChange instanceof IpChange)) {
                return builder.listener;
            }
            return (OnFetchListener) $ipChange.ipc$dispatch("c.(Lcom/taobao/alimama/component/downloader/ComponentImgDownloader$Builder;)Lcom/taobao/alimama/component/downloader/ComponentImgDownloader$OnFetchListener;", new Object[]{builder});
        }

        public static ImageDownloader getDownloader(Builder builder) {
            if ($ipChange == null || !($ipChange instanceof IpChange)) {
                return builder.downloader;
            }
            return (ImageDownloader) $ipChange.ipc$dispatch("d.(Lcom/taobao/alimama/component/downloader/ComponentImgDownloader$Builder;)Lcom/taobao/alimama/io/ImageDownloader;", new Object[]{builder});
        }

        public static String getPid(Builder builder) {
            if ($ipChange == null || !($ipChange instanceof IpChange)) {
                return builder.pid;
            }
            return (String) $ipChange.ipc$dispatch("e.(Lcom/taobao/alimama/component/downloader/ComponentImgDownloader$Builder;)Ljava/lang/String;", new Object[]{builder});
        }

        public Builder(String namespace, String url) {
            this.namespace = namespace;
            this.url = url;
        }

        public Builder setListener(OnFetchListener listener) {
            if ($ipChange == null || !($ipChange instanceof IpChange)) {
                this.listener = listener;
                return this;
            }
            return (Builder) $ipChange.ipc$dispatch("a.(Lcom/taobao/alimama/component/downloader/ComponentImgDownloader$OnFetchListener;)Lcom/taobao/alimama/component/downloader/ComponentImgDownloader$Builder;", new Object[]{this, listener});
        }

        /**
         * adConfig must not be null, since its imageBizId and imageOptions are read directly.
         * width and maxBytes are passed unchanged to ImageDownloader. This is also the only place
         * the pid is set, so without it pid stays null in the logs.
         */
        public Builder initDownloader(int width, int maxBytes, AlimamaCpmAdConfig adConfig, String pid) {
            if ($ipChange == null || !($ipChange instanceof IpChange)) {
                this.downloader = new ImageDownloader(adConfig.imageBizId, width, maxBytes, adConfig.imageOptions);
                this.pid = pid;
                return this;
            }
            return (Builder) $ipChange.ipc$dispatch("a.(IILcom/taobao/alimama/cpm/AlimamaCpmAdConfig;Ljava/lang/String;)Lcom/taobao/alimama/component/downloader/ComponentImgDownloader$Builder;", new Object[]{this, new Integer(width), new Integer(maxBytes), adConfig, pid});
        }

        public ComponentImgDownloader build() {
            if ($ipChange != null && ($ipChange instanceof IpChange)) {
                return (ComponentImgDownloader) $ipChange.ipc$dispatch("a.()Lcom/taobao/alimama/component/downloader/ComponentImgDownloader;", new Object[]{this});
            }
            // The new instance copies the builder's references, so later setter calls on this
            // builder do not change it.
            return new ComponentImgDownloader(this);
        }
    }
}
