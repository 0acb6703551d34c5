package com.zenvelix.commonui.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the preview image loads under way and tells the listeners when one starts and when all
 * of them have finished.
 */
public class ImageLoadHelper {
    private static final ImageLoadHelper INSTANCE = new ImageLoadHelper();
    private final List<ImageLoadListener> listeners = new CopyOnWriteArrayList<ImageLoadListener>();
    private int loading;

    public interface ImageLoadListener {
        void onImageLoadStart();

        void onImageLoadComplete();
    }

    public static ImageLoadHelper getInstance() {
        return INSTANCE;
    }

    public void addImageLoadListener(ImageLoadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeImageLoadListener(ImageLoadListener listener) {
        listeners.remove(listener);
    }

    public void onLoadStart() {
        synchronized (this) {
            loading++;
        }
        for (ImageLoadListener listener : listeners) {
            listener.onImageLoadStart();
        }
    }

    /**
     * A load may report its end more than once; the count never goes below zero.
     */
    public void onLoadFinish() {
        synchronized (this) {
            if (loading > 0) {
                loading--;
            }
            if (loading > 0) {
                return;
            }
        }
        for (ImageLoadListener listener : listeners) {
            listener.onImageLoadComplete();
        }
    }
}
