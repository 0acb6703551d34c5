// Stand-in for one Phenix image request: fetch() decodes the image on a worker thread (one fetched over the network
// goes to the disk cache as well) and reports success or failure to the listeners on the main thread.
package com.taobao.phenix.intf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.cache.memory.PassableBitmapDrawable;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.IRetryHandlerOnFailure;
import com.taobao.phenix.intf.event.MemCacheMissPhenixEvent;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.loader.network.HttpCodeResponseException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PhenixCreator {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Phenix phenix;
    private final String url;
    private final int id = NEXT_ID.getAndIncrement();
    private final PhenixTicket ticket = new PhenixTicket();
    private IPhenixListener<MemCacheMissPhenixEvent> memCacheMissListener;
    private IPhenixListener<PhenixEvent> cancelListener;
    private IRetryHandlerOnFailure retryHandler;
    private int priority;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;
    private boolean memoryCache = true;
    private int placeholderResId;
    private BitmapProcessor[] processors;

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

    /**
     * Processors run in order on the decoded bitmap before it is cached and delivered.
     */
    public PhenixCreator bitmapProcessors(BitmapProcessor... processors) {
        this.processors = processors;
        return this;
    }

    public PhenixCreator f(BitmapProcessor... processors) {
        return bitmapProcessors(processors);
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

    public PhenixTicket k() {
        return fetch();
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

    public PhenixTicket fetch() {
        ticket.c(url);
        final String cacheKey = cacheKey();
        if (memoryCache && url != null) {
            BitmapDrawable cached = phenix.memoryCache.get(cacheKey);
            if (cached != null) {
                deliver(new SuccPhenixEvent(url, cached), null);
                return ticket;
            }
        }
        if (memCacheMissListener != null) {
            final MemCacheMissPhenixEvent missEvent = new MemCacheMissPhenixEvent(url);
            missEvent.setTicket(ticket);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!ticket.isCancelled()) {
                        memCacheMissListener.onHappen(missEvent);
                    }
                }
            });
        }
        phenix.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap;
                    try {
                        bitmap = decode(url);
                    } catch (HttpCodeResponseException e) {
                        // The retry handler may name another URL to load instead, once.
                        String retryUrl = retryHandler != null ? retryHandler.getRetryUrl(PhenixCreator.this, e) : null;
                        if (retryUrl == null) {
                            deliver(null, new FailPhenixEvent(url, e.getHttpCode()));
                            return;
                        }
                        bitmap = decode(retryUrl);
                    }
                    if (bitmap == null) {
                        deliver(null, new FailPhenixEvent(url, 404));
                        return;
                    }
                    if (processors != null) {
                        for (BitmapProcessor processor : processors) {
                            bitmap = processor.process(url, bitmap);
                        }
                    }
                    BitmapDrawable drawable = new PassableBitmapDrawable(bitmap, url, 0, 0);
                    if (memoryCache) {
                        phenix.memoryCache.put(cacheKey, drawable);
                    }
                    deliver(new SuccPhenixEvent(url, drawable), null);
                } catch (HttpCodeResponseException e) {
                    deliver(null, new FailPhenixEvent(url, e.getHttpCode()));
                } catch (Throwable e) {
                    deliver(null, new FailPhenixEvent(url, -1));
                }
            }
        });
        return ticket;
    }

    /**
     * The url, followed by the processors' class names when there are any, so a processed image is
     * cached apart from the plain one.
     */
    private String cacheKey() {
        if (url == null || processors == null || processors.length == 0) {
            return url;
        }
        StringBuilder key = new StringBuilder(url);
        for (BitmapProcessor processor : processors) {
            key.append('#').append(processor.getClass().getName());
        }
        return key.toString();
    }

    private Bitmap decode(String url) throws Exception {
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
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                connection.disconnect();
                throw new HttpCodeResponseException(code);
            }
            byte[] encoded = connection.getInputStream().readAllBytes();
            // the disk cache keeps what the request fetched, under the request's own url
            File cached = phenix.diskCacheFile(this.url);
            if (cached != null) {
                cached.getParentFile().mkdirs();
                Files.write(cached.toPath(), encoded);
            }
            in = new ByteArrayInputStream(encoded);
        } else if (url.startsWith("res://")) {
            // A drawable resource of the app, "res://" followed by its id.
            Context context = phenix.getContext();
            if (context == null) {
                return null;
            }
            int resId = Integer.parseInt(url.substring("res://".length()));
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } else if (url.startsWith("content://")) {
            // a picture of a content provider, such as the gallery's, through the content resolver
            Context context = phenix.getContext();
            if (context == null) {
                return null;
            }
            in = context.getContentResolver().openInputStream(Uri.parse(url));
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
                if (ticket.isCancelled()) {
                    if (cancelListener != null) {
                        PhenixEvent event = new PhenixEvent(url);
                        event.setTicket(ticket);
                        cancelListener.onHappen(event);
                    }
                    return;
                }
                if (succ != null) {
                    succ.setTicket(ticket);
                }
                if (fail != null) {
                    fail.setTicket(ticket);
                }
                if (succ != null && succListener != null) {
                    succListener.onHappen(succ);
                } else if (fail != null && failListener != null) {
                    failListener.onHappen(fail);
                }
            }
        });
    }

    /**
     * Adds a request extra (such as the business code); the loader here needs none of them.
     */
    public PhenixCreator a(String key, String value) {
        return this;
    }

    public PhenixCreator b(IPhenixListener<SuccPhenixEvent> listener) {
        return succListener(listener);
    }

    public PhenixCreator a(IPhenixListener<FailPhenixEvent> listener) {
        return failListener(listener);
    }

    public void d() {
        fetch();
    }

    /**
     * Adds a request extra, as a(key, value).
     */
    public PhenixCreator d(String key, String value) {
        return a(key, value);
    }

    /** The id of this request. */
    public int r() {
        return id;
    }

    /** The request's priority. */
    public PhenixCreator D(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Limits the decoded size to the view's; the loader here always decodes the whole image.
     */
    public PhenixCreator t(android.widget.ImageView view) {
        return this;
    }

    /** Told when the image is not in the memory cache and has to be loaded. */
    public PhenixCreator u(IPhenixListener<MemCacheMissPhenixEvent> listener) {
        this.memCacheMissListener = listener;
        return this;
    }

    /** Told when the request was cancelled through its ticket. */
    public PhenixCreator g(IPhenixListener<PhenixEvent> listener) {
        this.cancelListener = listener;
        return this;
    }

    /** Asked for another URL when the load fails with an HTTP status. */
    public PhenixCreator B(IRetryHandlerOnFailure handler) {
        this.retryHandler = handler;
        return this;
    }

    /** Whether the drawable may be released when unused; nothing is released here. */
    public PhenixCreator A(boolean releasable) {
        return this;
    }

    /** The business code of the request; the loader here needs none. */
    public PhenixCreator E(String bizCode) {
        return this;
    }

    /** The tracing context of the request; the loader here needs none. */
    public PhenixCreator F(Map<String, String> traceContext) {
        return this;
    }

    /** Decode option; the loader here decodes every image the same way. */
    public PhenixCreator z(boolean enable) {
        return this;
    }

    /** Decode option; the loader here decodes every image the same way. */
    public PhenixCreator C(boolean enable) {
        return this;
    }

    /** Cache option; the loader here has only the memory cache. */
    public PhenixCreator G() {
        return this;
    }

    /** Cache option; the loader here has only the memory cache. */
    public PhenixCreator x() {
        return this;
    }

    /** Decode option; the loader here decodes every image the same way. */
    public PhenixCreator l() {
        return this;
    }

    public void e() {
        fetch();
    }
}
