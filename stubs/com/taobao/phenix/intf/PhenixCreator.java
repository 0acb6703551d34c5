// Stand-in for one Phenix image request: fetch() decodes the image on a worker thread and reports success or failure to the listeners on the main thread.
package com.taobao.phenix.intf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PhenixCreator {
    private final Phenix phenix;
    private final String url;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;
    private boolean memoryCache = true;
    private int placeholderResId;

    PhenixCreator(Phenix phenix, String url) {
        this.phenix = phenix;
        this.url = url;
    }

    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        this.succListener = listener;
        return this;
    }

    public PhenixCreator H(IPhenixListener<SuccPhenixEvent> listener) {
        return succListener(listener);
    }

    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        this.failListener = listener;
        return this;
    }

    public PhenixCreator j(IPhenixListener<FailPhenixEvent> listener) {
        return failListener(listener);
    }

    /**
     * false skips the memory cache for this request.
     */
    public PhenixCreator v(boolean useMemoryCache) {
        this.memoryCache = useMemoryCache;
        return this;
    }

    public void k() {
        fetch();
    }

    /**
     * The drawable resource the view shows until the image has loaded.
     */
    public PhenixCreator y(int resId) {
        this.placeholderResId = resId;
        return this;
    }

    public void s(android.widget.ImageView imageView) {
        into(imageView);
    }

    /** Fetches the image and shows it in the view once it has loaded. */
    public void into(final android.widget.ImageView imageView) {
        if (placeholderResId != 0) {
            imageView.setImageResource(placeholderResId);
        }
        succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                imageView.setImageDrawable(event.getDrawable());
                return true;
            }
        });
        fetch();
    }

    public void fetch() {
        if (memoryCache && url != null) {
            BitmapDrawable cached = phenix.memoryCache.get(url);
            if (cached != null) {
                deliver(new SuccPhenixEvent(url, cached), null);
                return;
            }
        }
        phenix.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = decode(url);
                    if (bitmap == null) {
                        deliver(null, new FailPhenixEvent(url, 404));
                        return;
                    }
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    if (memoryCache) {
                        phenix.memoryCache.put(url, drawable);
                    }
                    deliver(new SuccPhenixEvent(url, drawable), null);
                } catch (Throwable e) {
                    deliver(null, new FailPhenixEvent(url, -1));
                }
            }
        });
    }

    private static Bitmap decode(String url) throws Exception {
        if (url == null || url.length() == 0) {
            return null;
        }
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        InputStream in;
        HttpURLConnection connection = null;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                return null;
            }
            in = connection.getInputStream();
        } else {
            String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            in = new FileInputStream(file);
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void deliver(final SuccPhenixEvent succ, final FailPhenixEvent fail) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (succ != null && succListener != null) {
                    succListener.onHappen(succ);
                } else if (fail != null && failListener != null) {
                    failListener.onHappen(fail);
                }
            }
        });
    }
}
