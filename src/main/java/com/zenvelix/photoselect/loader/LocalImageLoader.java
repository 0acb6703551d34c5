/*
 * Loads thumbnails for MediaInfo items into views supplied through IImageView. load checks the
 * shared BitmapCache on the main thread; on a miss it shows the placeholder and decodes on a
 * two-thread pool, then caches the bitmap and posts it back. The static pending map ties each
 * ImageView to the last url requested for it, and the posted step applies the bitmap only while
 * that url still matches.
 */
package com.zenvelix.photoselect.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenvelix.picturecomment.data.MediaInfo;

import mivevan.android.uniapi.UniApi;

import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes thumbnails of local media (a file path or a content uri) off the main thread and shows
 * them in the target's image view. The url each view waits for is remembered, so a recycled view
 * never gets a picture meant for its earlier item.
 */
public class LocalImageLoader<T extends IImageView> {

    private static final int THUMBNAIL_SIZE = 300;

    /**
     * Static, so every loader instance shares it and at most two decodes run at once in the
     * process.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Weak keys let views that are no longer referenced elsewhere be collected. The map is not
     * synchronized and is only touched on the main thread, by load and by the posted Runnable, so
     * load must be called on the main thread.
     */
    private static final Map<ImageView, String> pending = new WeakHashMap<>();

    public void load(MediaInfo info, final T target, int placeHolderResId) {
        final ImageView imageView = target == null ? null : target.getImageView();
        if (imageView == null) {
            return;
        }
        // Falls back to the cover image when the url is empty. A null info, or both fields empty,
        // yields a null or empty url, which shows the placeholder.
        final String url = info == null ? null : (TextUtils.isEmpty(info.getUrl()) ? info.getCoverImage() : info.getUrl());
        // Recorded before any early return, so a decode still running for this view's previous
        // item is ignored even when the new item hits the cache or has no url.
        pending.put(imageView, url);
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeHolderResId);
            return;
        }
        Bitmap cached = BitmapCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // The placeholder replaces whatever picture a recycled view still shows while its decode
        // runs.
        imageView.setImageResource(placeHolderResId);
        final Context context = imageView.getContext().getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(context, url);
                // Failed decodes are neither cached nor posted, so the placeholder stays and the
                // next load of that url tries again.
                if (bitmap == null) {
                    return;
                }
                BitmapCache.put(url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the bitmap if the view has been asked for another url since; the
                        // bitmap stays in the cache for when that url comes back.
                        if (TextUtils.equals(url, pending.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Two passes: bounds first, then a power-of-two sample size that keeps both sides at least
     * THUMBNAIL_SIZE. For 4000x3000 the halvings give 2000x1500, 1000x750 and 500x375, all large
     * enough; 250x187 fails, so sampleSize is 8 and the result is about 500x375.
     */
    private static Bitmap decode(Context context, String url) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, url, options);
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= THUMBNAIL_SIZE
                    && options.outHeight / (sampleSize * 2) >= THUMBNAIL_SIZE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            return decode(context, url, options);
        } catch (Throwable e) {
            UniApi.getLogger().w("LocalImageLoader", e.toString());
            return null;
        }
    }

    private static Bitmap decode(Context context, String url, BitmapFactory.Options options) throws Exception {
        if (url.startsWith("content://")) {
            InputStream input = context.getContentResolver().openInputStream(Uri.parse(url));
            try {
                return BitmapFactory.decodeStream(input, null, options);
            } finally {
                if (input != null) {
                    input.close();
                }
            }
        }
        return BitmapFactory.decodeFile(url.startsWith("file://") ? Uri.parse(url).getPath() : url, options);
    }
}
