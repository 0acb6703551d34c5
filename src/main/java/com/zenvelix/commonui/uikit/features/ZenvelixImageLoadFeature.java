/*
 * Loads a network image into a weakly held host ImageView through Phenix and shows the result, a
 * placeholder or an error background. setImageUrl, attach and onLayout all go through
 * scheduleLoad, then loadForHostSize, which picks a request size and calls startImageRequest only
 * while mLoadState is LOAD_INIT and skipLoad is false. Success and failure callbacks check the
 * reply against mLoadingUrl, update mLoadState and pass the event on to the optional user
 * listeners. If loading is paused or a global image load is running, the full request is marked
 * LOAD_SUSPEND and a memory-cache miss may start a 90x90 preview. resume or the end of the global
 * load later resets the state and reloads.
 */
package com.zenvelix.commonui.uikit.features;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvelix.commonui.utils.ImageCacheManager;
import com.zenvelix.commonui.utils.ImageLoadHelper;
import com.taobao.orange.util.MD5Util;
import com.taobao.phenix.cache.memory.PassableBitmapDrawable;
import com.taobao.phenix.compat.stat.TBImageLifeCycleMonitor;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.IRetryHandlerOnFailure;
import com.taobao.phenix.intf.event.MemCacheMissPhenixEvent;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.loader.network.HttpCodeResponseException;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tcommon.core.RuntimeUtil;
import com.taobao.tcommon.log.FLog;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.callback.LayoutCallback;
import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.utils.UIKITLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements LayoutCallback so that every layout pass of the host can start a load, or restart one
 * when the view has grown enough.
 */
public class ZenvelixImageLoadFeature extends AbsFeature<ImageView> implements LayoutCallback {

    /**
     * The main handler to switch thread
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The image url
     */
    String imageUrl;

    /**
     * The imageUrl for which the 90x90 preview was last started. The cache-miss listener reads it
     * to avoid requesting the same preview twice, and the preview's success handler reads it to
     * drop a preview that arrives after the url has changed.
     */
    String lastRequestUrl;

    /**
     * The biz parameter depends on current image url
     */
    private String bizParam;

    /**
     * The priority module name
     */
    private String priorityModuleName;

    /**
     * The phenix options
     */
    private PhenixOptions requestOptions;

    /**
     * bundle platform public params
     */
    private ImageStrategyConfig strategyConfig;

    /**
     * The image loading state
     */
    protected int mLoadState;

    /**
     * Resource shown as the host background when the image is cleared, where 0 means none. It is
     * also the error background when errorImageResId is 0.
     */
    protected int mPlaceHoldResourceId;

    /**
     * The image is loading with this url
     */
    protected String mLoadingUrl = "";

    /**
     * 1 while loading is paused, 0 otherwise
     */
    private int loadPaused;

    /**
     * 0 while a global image load is running, 1 otherwise
     */
    private int loadActive = 1;

    protected boolean mFadeIn;
    protected ObjectAnimator mAlphaAnim;

    /**
     * Called after the internal handling of each event. attach(null) clears both.
     */
    protected IPhenixListener<SuccPhenixEvent> mUserSuccListener;
    protected IPhenixListener<FailPhenixEvent> mUserFailListener;

    /**
     * Held weakly so that this feature does not keep the view alive. getHost returns null once the
     * view is collected, and every callback checks for that.
     */
    private WeakReference<ImageView> host;
    /**
     * The application context, taken from the host on attach and passed to Phenix and RuntimeUtil.
     * It stays null until a host is attached.
     */
    private Context context;
    /**
     * One instance serves every request of this feature. startImageRequest overwrites mCreator and
     * inLayoutPass before each new request.
     */
    class ImageLoadSuccListener implements IPhenixListener<SuccPhenixEvent> {

        /**
         * Copied from startImageRequest for the current request. When it is true and the event
         * asks for a retry, the drawable is applied later through post instead of being set during
         * the layout pass.
         */
        private boolean inLayoutPass;
        PhenixCreator mCreator;

        @Override
        public boolean onHappen(SuccPhenixEvent event) {
            // The event's e() value is passed as retry, and together with inLayoutPass it decides
            // whether applying is deferred.
            return applyEvent(event, event.e());
        }

        /**
         * Returns true when the event is handled or dropped as stale. It returns false only when
         * the host has already been collected.
         */
        public boolean applyEvent(final SuccPhenixEvent event, boolean retry) {
            String imageUrl = event.getUrl();
            View view = getHost();
            if(view != null) {
                // The tag is set before the url check, so a stale callback still marks the host
                // END.
                view.setTag(-308, "END");
            }
            // Uses a prefix match, so a reply for "a.jpg_200x200" is accepted while mLoadingUrl is
            // "a.jpg". If either url is null, the check is skipped. A mismatch leaves mLoadState
            // and the view untouched.
            if (imageUrl != null && mLoadingUrl != null && !imageUrl.startsWith(mLoadingUrl)) {
                UIKITLog.e("UIKitImage", "callback url not match target url, callback=%s, target=%s", imageUrl, mLoadingUrl);
                return true;
            }
            final ImageView imageView = getHost();
            if (imageView == null) {
                mLoadState = LOAD_FINISH;
                return false;
            }
            // The posted run passes retry as false, so a deferred event is never deferred a second
            // time.
            if(retry && inLayoutPass) {
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        applyEvent(event, false);
                    }
                });
                return true;
            }

            // Set to LOAD_FINISH first and raised to LOAD_SUCCESS only for a final image. An
            // intermediate image therefore leaves the state at LOAD_FINISH, and onLayout keeps
            // calling scheduleLoad.
            mLoadState = LOAD_FINISH;
            BitmapDrawable drawable = event.d();
            // With no drawable, clearImgWhenNull decides whether the placeholder is shown. The
            // user listener and the monitor are skipped.
            if (drawable == null) {
                showDrawable(imageView, null, false, clearImgWhenNull);
                return true;
            }
            // The event's f() value is held as intermediate, and only a non-intermediate result
            // reaches the user listener.
            boolean intermediate = event.f();
            showDrawable(imageView, drawable, false, clearImgWhenNull);
            if(!intermediate) {
                event.getTicket().b(true);
                mLoadState = LOAD_SUCCESS;
                if (mUserSuccListener != null) {
                    mUserSuccListener.onHappen(event);
                }
            }
            // Monitor record keyed by the creator's r() value as a string, or "" when no creator
            // has been set yet.
            HashMap args = new HashMap();
            args.put("intermediate", intermediate);
            args.put("time", System.currentTimeMillis());
            TBImageLifeCycleMonitor.f().c(mCreator != null ? String.valueOf(mCreator.r()) : "",
                    imageUrl, args);
            return true;
        }

        public void setIsInLayoutPass(boolean isInLayoutPass) {
            inLayoutPass = isInLayoutPass;
        }
    }

    /**
     * One instance serves every request, and its mCreator is replaced per request just like the
     * success listener's.
     */
    class ImageLoadFailListener implements IPhenixListener<FailPhenixEvent> {

        PhenixCreator mCreator;

        @Override
        public boolean onHappen(FailPhenixEvent event) {
            UIKITLog.a("UIKitImage", "load image failed, state=%d, url=%s", mLoadState, imageUrl);
            int resultCode = event.f();
            // A result code of -1 or 404 sets skipLoad, so loadForHostSize stops at once until
            // setImageUrl clears it. Any other code clears skipLoad, but mLoadState stays
            // LOAD_FINISH, so nothing is requested again until resetState runs (onLayout growth,
            // reload or setImageUrl).
            if(resultCode == -1 || resultCode == 404) {
                skipLoad = true;
            } else {
                skipLoad = false;
            }
            View view = getHost();
            if (view != null) {
                view.setTag(-308, "ERROR");
            }
            event.getTicket().b(true);
            ImageView imageView = getHost();
            // req_error true makes showDrawable clear the image and load the error background,
            // when clearImgWhenNull allows it. A collected host makes showDrawable return at once.
            showDrawable(imageView, null, true, clearImgWhenNull);
            mLoadState = LOAD_FINISH;
            if (mUserFailListener != null) {
                mUserFailListener.onHappen(event);
            }
            HashMap args = new HashMap();
            args.put("resultCode", String.valueOf(event.f()));
            args.put("time", System.currentTimeMillis());
            args.put("oriUrl", imageUrl);
            TBImageLifeCycleMonitor.f().d(mCreator != null ? String.valueOf(mCreator.r()) : "",
                    event.getUrl(), args);
            return true;
        }
    }

    /**
     * Registered only when the decided url differs from the original. On an HTTP 404 for the
     * decided url it falls back to the original and also sets mLoadingUrl, so the success
     * listener's prefix check accepts the fallback reply. Any other error returns null.
     */
    class ImageRetryHandler implements IRetryHandlerOnFailure {

        private String retryUrl;

        @Override
        public String getRetryUrl(PhenixCreator creator, Throwable cacheErr) {
            if (cacheErr instanceof HttpCodeResponseException) {
                HttpCodeResponseException exp = (HttpCodeResponseException) cacheErr;
                int errCode = exp.getHttpCode();
                if (errCode == 404) {
                    mLoadingUrl = retryUrl;
                    return retryUrl;
                }
            }
            return null;
        }

        public ImageRetryHandler setRetryUrl(String retryUrl) {
            // "END_IMAGE_URL" has 13 characters, so "a.jpgEND_IMAGE_URL" becomes "a.jpg". A null
            // url is stored as null.
            if (retryUrl != null && retryUrl.endsWith("END_IMAGE_URL")) {
                // strip the trailing END_IMAGE_URL marker
                this.retryUrl = retryUrl.substring(0, retryUrl.length() - 13);
            } else {
                this.retryUrl = retryUrl;
            }
            return this;
        }
    }

    /**
     * A null value follows TUrlImageView's global skip setting. true keeps the original url, and
     * false forces size-based url deciding even when the global setting skips it.
     */
    private Boolean autoSizeSkipped;

    /**
     * LOAD_INIT is the only state in which loadForHostSize starts a request, so every reload path
     * calls resetState first.
     */
    private final static int LOAD_INIT = 0;
    private final static int LOAD_REQUEST = 1;
    private final static int LOAD_SUCCESS = 2;
    private final static int LOAD_FINISH = 3;
    /**
     * Set for a request made while paused or during a global load. resume and onImageLoadComplete
     * turn it back into a full load.
     */
    private final static int LOAD_SUSPEND = 4;

    /**
     * Whether setImageUrl has been called
     */
    private boolean hasRequested = false;

    /**
     * Set when the last request failed with 404 or -1,
     * no further request is made until a new url is set
     */
    private boolean skipLoad = true;

    /**
     * Shared across all requests. The retry handler's url is replaced for each request that needs
     * a fallback.
     */
    private ImageLoadSuccListener loadSuccListener = new ImageLoadSuccListener();
    private ImageLoadFailListener loadFailListener = new ImageLoadFailListener();
    private ImageRetryHandler retryHandler = new ImageRetryHandler();
    /**
     * When true and the layout params give positive sizes, those sizes are used before the view is
     * measured.
     */
    private boolean sizeInLayoutParams;
    /**
     * Longest side seen at the last layout, or taken from the layout params. It starts at 0, so
     * the first layout never counts as growth.
     */
    private int lastLayoutSize;
    private int errorImageResId;

    /**
     * Decides whether a null or failed result clears the current image and falls back to
     * placeholders (true by default), or keeps a drawable that is already shown.
     */
    private boolean clearImgWhenNull = true;
    private PhenixOptions defaultOptions;
    /**
     * Per-view rewrite of the decided url, applied before the global inspector.
     */
    private TUrlImageView.FinalUrlInspector finalUrlInspector;
    @Override
    public void beforeOnLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    /**
     * Reloads only when the longest side grows by at least 100. For example, from 300 to 420 the
     * difference is 120, so the state is reset and the image requested again. A view that shrinks
     * never reloads, and neither does a first layout with lastLayoutSize at 0.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int size = Math.max(right - left, bottom - top);
        boolean shouldReload;
        if(lastLayoutSize > 0 && (size - lastLayoutSize) >= 100) {
            shouldReload = true;
        } else {
            shouldReload = false;
        }
        lastLayoutSize = size;

        // Otherwise it schedules only while there is no success yet. Because loadForHostSize
        // requests only in LOAD_INIT, repeated layout passes during a running request start
        // nothing new.
        if(shouldReload || (mLoadState != LOAD_SUCCESS)) {
            if(shouldReload) {
                resetState();
            }
            scheduleLoad(true);
        }
    }

    public ZenvelixImageLoadFeature succListener(IPhenixListener<SuccPhenixEvent> listener) {
        mUserSuccListener = listener;
        return this;
    }

    public ZenvelixImageLoadFeature failListener(IPhenixListener<FailPhenixEvent> listener) {
        mUserFailListener = listener;
        return this;
    }

    public void setFadeIn(boolean value) {
        mFadeIn = value;
    }

    public void enableSizeInLayoutParams(boolean enable) {
        this.sizeInLayoutParams = enable;
    }

    /**
     * With TUrlImageView.sIsSpeed set, an empty url is handled at once and an outdated ticket is
     * released before the size work is posted to the main thread. Without it, the work runs
     * synchronously. It always returns false.
     */
    private boolean scheduleLoad(boolean inLayoutPass) {
        boolean isSpeed = TUrlImageView.sIsSpeed;
        if(isSpeed) {
            if(TextUtils.isEmpty(imageUrl)) {
                if(imageTicket != null) {
                    imageTicket.a();
                }
                // hasRequested as clearImg means an empty url clears the view only after
                // setImageUrl has been called at least once.
                showDrawable(getHost(), null, false, hasRequested);
                return false;
            }
            if(imageTicket != null && !imageTicket.d(imageUrl)) {
                imageTicket.a();
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadForHostSize(inLayoutPass);
                }
            });
        } else {
            loadForHostSize(inLayoutPass);
        }
        return false;
    }

    /**
     * Works out the request size from the host and hands it to startImageRequest. It always
     * returns false, so callers cannot tell whether a request was made.
     */
    private boolean loadForHostSize(boolean inLayoutPass) {
        ImageView view = getHost();
        if (view == null) {
            return false;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        boolean isWrapContent = false;
        ViewGroup.LayoutParams layout = view.getLayoutParams();
        if(layout != null) {
            // Positive layout params also update lastLayoutSize, so a later onLayout measures
            // growth against the size that was requested.
            if(sizeInLayoutParams) {
                if(layout.width > 0 && layout.height > 0) {
                    width = layout.width;
                    height = layout.height;
                    lastLayoutSize = Math.max(width, height);
                } else if(layout.height == ViewGroup.LayoutParams.WRAP_CONTENT
                        && layout.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    isWrapContent = true;
                }
            } else {
                if(layout.height == ViewGroup.LayoutParams.WRAP_CONTENT
                        && layout.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    isWrapContent = true;
                }
            }
        }
        // Returns while the view is 0x0, unless both sides are wrap_content. A wrap_content view
        // goes on with its real size, even 0x0, through the limited branch below.
        if(!(width == 0 && height == 0 && !isWrapContent)) {

        } else {
            return false;
        }
        if(TextUtils.isEmpty(imageUrl)) {
            if(imageTicket != null) {
                imageTicket.a();
            }
            if(pendingTicket != null) {
                pendingTicket.a();
            }
            showDrawable(view, null, false, hasRequested);
            return false;
        }
        // A view larger than 200 on both sides is requested at twice its size, with the longer
        // side capped at 760. For example, 300x500 becomes 600x1000, the factor is 0.76, and the
        // request is 456x760.
        if(width > 200 && height > 200) {
            if (imageTicket != null && !imageTicket.d(imageUrl)) {
                imageTicket.a();
                if(pendingTicket != null){
                    pendingTicket.a();
                }
            }
            int iw = width * 2;
            int ih = height * 2;
            // skipLoad starts true and only setImageUrl clears it. So nothing loads before a url
            // is set, and a -1 or 404 failure stops further attempts.
            if (skipLoad) {
                return false;
            }
            if (mLoadState != LOAD_INIT) {
            } else {
                int largeSize = Math.max(iw, ih);
                int limit = 760;
                if(largeSize > limit) {
                    double factor = limit / (double) largeSize;
                    ih = (int) (ih * factor);
                    iw = (int) (iw * factor);
                }
                startImageRequest(iw, ih, inLayoutPass, false);
            }
        } else {
            if (imageTicket != null && !imageTicket.d(imageUrl)) {
                imageTicket.a();
                if(pendingTicket != null){
                    pendingTicket.a();
                }
            }
            if (skipLoad) {
                return false;
            }
            if (mLoadState != LOAD_INIT) {
            } else {
                // Small or unmeasured views request their actual size with limited true. That
                // bypasses pause and global-load suspension and binds the request to the host
                // view.
                startImageRequest(width, height, inLayoutPass, true);
            }
        }
        return false;
    }

    /**
     * 0: clear the background only when a placeholder is set, -1: always clear, 1: keep
     */
    private int keepBackgroundMode;

    /**
     * The placeholder foreground drawable while loading resource
     */
    private Drawable placeHoldForeground;

    /**
     * Ticket of the 90x90 preview request started on a memory-cache miss while suspended.
     */
    private PhenixTicket pendingTicket;

    /**
     * Ticket of the main request, with imageUrl stored on it through c(). scheduleLoad,
     * loadForHostSize and attach(null) call a() on it.
     */
    private PhenixTicket imageTicket;

    /**
     * Ticket of the placeholder or error background load. showDrawable releases it first on every
     * call, so a late background result cannot land after a newer image.
     */
    private PhenixTicket backgroundTicket;

    /**
     * Shows the result, or picks what to show when there is none. req_error selects the error
     * background, and clearImg decides whether an image already on screen may be replaced.
     */
    private void showDrawable(ImageView view, BitmapDrawable drawable, boolean req_error, boolean clearImg) {
        if (view == null) {
            return;
        }

        if(backgroundTicket != null){
            backgroundTicket.a();
            backgroundTicket = null;
        }

        if(drawable != null) {
            view.setImageDrawable(drawable);
            // With keepBackgroundMode at its default 0, the background is removed only when a
            // placeholder resource is set. -1 always removes it, and 1 keeps it.
            if(keepBackgroundMode < 0 || (keepBackgroundMode == 0 && mPlaceHoldResourceId != 0)) {
                view.setBackgroundDrawable(null);
            }
        } else {
            // On error with clearing allowed, the image is emptied and the error resource, or the
            // placeholder when that is 0, becomes the background.
            if(req_error && clearImg) {
                view.setImageDrawable(null);
                loadBackgroundRes(errorImageResId != 0 ? errorImageResId : mPlaceHoldResourceId);
                return;
            }
            // Without clearImg, any drawable already shown is kept. For a TUrlImageView the check
            // uses isDrawableSameWith(null) instead of getDrawable.
            if(!clearImg) {
                if(view instanceof TUrlImageView && !((TUrlImageView)view).isDrawableSameWith(null)
                        || !(view instanceof TUrlImageView) && view.getDrawable() != null) {
                    return ;
                }
            }
            // A foreground placeholder takes precedence over the placeholder background. With
            // neither a foreground nor clearImg, the view is left as it is.
            if(placeHoldForeground != null) {
                view.setImageDrawable(placeHoldForeground);
            } else if(clearImg) {
                view.setImageDrawable(null);
                loadBackgroundRes(mPlaceHoldResourceId);
            }
        }
    }

    /**
     * Does nothing for resId 0 or a collected host. Resources accepted by RuntimeUtil.c go through
     * Phenix asynchronously, and any other resource is set directly.
     */
    private void loadBackgroundRes(int resId) {
        ImageView host = getHost();
        if(host == null) {
            return;
        }
        if(resId == 0) {
            return;
        } else {
            if(RuntimeUtil.c(context, resId)) {
                // load with fit hierarchy and drawable
                Phenix phenix = Phenix.v();
                phenix.J(context);
                PhenixCreator creator = phenix.A(SchemeInfo.g(resId));
                creator.D(4)
                        .H(new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent event) {
                                ImageView view = getHost();
                                if(view != null) {
                                    // A nine-patch drawable returned by a() is preferred, so
                                    // stretch areas are kept; otherwise the bitmap drawable itself
                                    // becomes the background.
                                    PassableBitmapDrawable pd = (PassableBitmapDrawable) event.d();
                                    if(pd != null) {
                                        NinePatchDrawable dr = pd.a();
                                        view.setBackgroundDrawable(dr != null ? dr : pd);
                                    }
                                }
                                return false;
                            }
                        });
                // Stored so that the next showDrawable can release this background load.
                backgroundTicket = creator.k();
            } else {
                // only load drawable, ignore the fit hierarchy
                host.setBackgroundResource(resId);
            }
        }
    }

    /**
     * change load state to init
     */
    public void resetState() {
        // Required before any new request, because loadForHostSize starts one only in LOAD_INIT.
        mLoadState = LOAD_INIT;
    }

    /**
     * set image url and start the request when the host view is not null
     */
    public void setImageUrl(String url) {
        setImageUrl(url, null, false, false, null);
    }

    /**
     * Returns early only when the url, business id and options are all unchanged and the state is
     * LOAD_REQUEST, LOAD_SUCCESS or LOAD_SUSPEND. For example, the same url during a running
     * request is ignored, while the same url after a failure (LOAD_FINISH) loads again. forceFlush
     * bypasses the check.
     */
    public void setImageUrl(String url, String businessId, boolean delay, boolean forceFlush, PhenixOptions options) {
        // Set even when the call returns early, so the empty-url paths start clearing the view.
        hasRequested = true;
        if(forceFlush
                || this.mLoadState == LOAD_INIT
                || this.mLoadState == LOAD_FINISH
                || !TextUtils.equals(imageUrl, url)
                || !TextUtils.equals(bizParam, businessId)
                || !PhenixOptions.c(requestOptions, options)) {
        } else {
            return;
        }
        StringBuilder uLog = new StringBuilder("TUrlImageView setImageUrl | url= ");
        uLog.append(url);
        uLog.append("| mLoadState:");
        uLog.append(mLoadState);
        uLog.append("| forceLoad:");
        uLog.append(forceFlush);
        uLog.append("| hostView:");
        uLog.append(getHost());
        FLog.b("Phenix",uLog.toString());
        HashMap args = new HashMap();
        args.put("url", url);
        args.put("log", uLog.toString());
        TBImageLifeCycleMonitor.f().b("IMAGE", "setImageUrl", args);
        imageUrl = url;
        // Derived from the url together with the current time, and sent as the "pageURL" extra on
        // the main and preview requests.
        urlHash = MD5Util.a(imageUrl + System.currentTimeMillis());
        bizParam = businessId;
        // Clears a previous -1 or 404 block and resets the state, so the next size pass can
        // request.
        skipLoad = false;
        resetState();
        requestOptions = options;
        ImageView hostView = getHost();
        if (hostView != null) {
            // Without a host, only the fields are stored, and attach starts the load later. With
            // delay, a null url clears at once, while any other url waits one main-loop turn.
            if (delay) {
                if (this.imageUrl == null) {
                    if (imageTicket != null) {
                        imageTicket.a();
                    }
                    showDrawable(hostView, null, false, true);
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            scheduleLoad(false);
                        }
                    });
                }
            } else {
                scheduleLoad(false);
            }
        }

    }

    public void setFinalUrlInspector(TUrlImageView.FinalUrlInspector mFinalUrlInspector) {
        finalUrlInspector = mFinalUrlInspector;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * don't using auto size
     */
    public boolean skipAutoSize(boolean skipAutoSize) {
        // Sets the per-view override read in startImageRequest and returns the value it was given.
        autoSizeSkipped = skipAutoSize;
        return autoSizeSkipped;
    }

    /**
     * Used only when setImageUrl receives null options.
     */
    public void setPhenixOptions(PhenixOptions requestOptions) {
        this.defaultOptions = requestOptions;
    }

    /**
     * set default placeholder drawable
     */
    public void setPlaceHoldImageResId(int resId) {
        this.mPlaceHoldResourceId = resId;
    }

    public void keepBackgroundOnForegroundUpdate(boolean keep) {
        // true maps to 1 (keep) and false to -1 (always clear), so the default mode 0 cannot be
        // restored here.
        this.keepBackgroundMode = keep ? 1 : -1;
    }

    public void setErrorImageResId(int resId) {
        this.errorImageResId = resId;
    }

    /**
     * set default placeholder foreground drawable
     */
    public void setPlaceHoldForeground(Drawable drawable) {
        this.placeHoldForeground = drawable;
    }

    /**
     * Values of any other type are ignored and the previous config is kept.
     */
    public void setStrategyConfig(Object config) {
        if (config instanceof ImageStrategyConfig) {
            strategyConfig = (ImageStrategyConfig) config;
        }
    }

    public void constructor(Context context,AttributeSet attrs, int defStyleAttr, boolean[] specialEffectsEnables) {}

    /**
     * try to retrieve url's response data
     */
    public ResponseData retrieveImageData() {
        // Looks up the url that was actually requested, after strategy deciding, inspectors and
        // any 404 fallback, not imageUrl. Returns null when nothing has been requested.
        String url = mLoadingUrl;
        if(!TextUtils.isEmpty(url)) {
            Phenix phenix = Phenix.v();
            return priorityModuleName != null ? phenix.l(priorityModuleName, url, 0, false)
                    : phenix.l((String) null, url, 0, false);
        }
        return null;
    }

    public void setWhenNullClearImg(boolean clearImg) {
        clearImgWhenNull = clearImg;
    }

    /**
     * Shows the placeholder on a memory-cache miss. mLoadState is saved and restored around
     * showDrawable, so the state is left as it was.
     */
    private IPhenixListener<MemCacheMissPhenixEvent> memCacheMissListener = new IPhenixListener<MemCacheMissPhenixEvent>() {
        @Override
        public boolean onHappen(final MemCacheMissPhenixEvent event) {
            int state = mLoadState;
            showDrawable(getHost(), null, false, clearImgWhenNull);
            mLoadState = state;
            return false;
        }
    };

    @Override
    public void init(Context context,AttributeSet attrs, int defStyle) {
        constructor(context, attrs, defStyle, null);
    }

    public void setPriorityModuleName(String priorityModuleName) {
        this.priorityModuleName = priorityModuleName;
    }

    /**
     * attach(null) detaches: it drops the view, both user listeners and the main and preview
     * tickets. A non-null host starts loading a url that was set before attach.
     */
    @Override
    public void attach(ImageView host) {
        if(host == null) {
            this.host = null;
            mUserFailListener = null;
            mUserSuccListener = null;
            if(imageTicket != null) {
                imageTicket.a();
            }
            if(pendingTicket != null) {
                pendingTicket.a();
            }
        } else {
            this.host = new WeakReference<ImageView>(host);
            // The application context is kept instead of the view's context, so the feature does
            // not reference an activity.
            context = host.getContext().getApplicationContext();
            if(!TextUtils.isEmpty(imageUrl)) {
                scheduleLoad(false);
            }
        }
    }

    @Override
    public ImageView getHost() {
        if(host != null) {
            return host.get();
        } else {
            return null;
        }
    }

    public boolean isFadeIn() {
        return this.mFadeIn;
    }

    public String getLoadingUrl() {
        return mLoadingUrl;
    }

    /**
     * plainText is true, and the request is marked LOAD_SUSPEND, only for a non-limited request
     * made while paused or while a global load is running (loadActive 0). For example, pause()
     * followed by a large view gives plainText true.
     */
    private boolean startImageRequest(int requestWidth, int requestHeight, boolean inLayoutPass, boolean limited) {
        boolean plainText;
        if(limited || (loadPaused == 0 && loadActive == 1)) {
            plainText = false;
        } else {
            plainText = true;
        }

        // prepare load url
        String request_imageUrl = imageUrl;
        // An explicit false forces deciding even when the global setting skips it. true, or null
        // with the global skip set, keeps the original url. In the other cases the decided url is
        // taken from ImageCacheManager for this url and size, or computed with
        // ImageStrategyDecider.a and cached.
        if(autoSizeSkipped != null || TUrlImageView.isAutoSizeSkippedGlobally()) {
            if(autoSizeSkipped == null || autoSizeSkipped) {
            } else {
                if (ImageCacheManager.getInstance().getCacheDecideUrl(imageUrl, requestWidth, requestHeight) != null) {
                    request_imageUrl = ImageCacheManager.getInstance().getCacheDecideUrl(imageUrl, requestWidth, requestHeight);
                } else {
                    request_imageUrl = ImageStrategyDecider.a(this.imageUrl, requestWidth, requestHeight, this.strategyConfig);
                    ImageCacheManager.getInstance().putCacheUrl(imageUrl, requestWidth, requestHeight, request_imageUrl);
                }
            }
        } else {
            if (ImageCacheManager.getInstance().getCacheDecideUrl(imageUrl, requestWidth, requestHeight) != null) {
                request_imageUrl = ImageCacheManager.getInstance().getCacheDecideUrl(imageUrl, requestWidth, requestHeight);
            } else {
                request_imageUrl = ImageStrategyDecider.a(this.imageUrl, requestWidth, requestHeight, this.strategyConfig);
                ImageCacheManager.getInstance().putCacheUrl(imageUrl, requestWidth, requestHeight, request_imageUrl);
            }
        }
        if(finalUrlInspector != null) {
            request_imageUrl = finalUrlInspector.a(request_imageUrl, requestWidth, requestHeight);
        }
        // try to call global handler
        TUrlImageView.FinalUrlInspector globalHandler = TUrlImageView.getGlobalFinalUrlInspector();
        if(globalHandler != null) {
            request_imageUrl = globalHandler.a(request_imageUrl, requestWidth, requestHeight);
        }
        // Every callback compares against this final url, so it must be set before the request
        // starts.
        mLoadingUrl = request_imageUrl;
        loadSuccListener.setIsInLayoutPass(inLayoutPass);
        mLoadState = plainText ? LOAD_SUSPEND : LOAD_REQUEST;

        PhenixOptions userRequestOptions = requestOptions != null ? requestOptions : defaultOptions;
        // do full Load
        Phenix phenix = Phenix.v();
        phenix.J(context);
        PhenixCreator creator = phenix.B(priorityModuleName != null ? priorityModuleName : null, request_imageUrl);
        creator.A(true);
        creator.E(bizParam);
        creator.v(plainText);
        creator.H(loadSuccListener);
        creator.j(loadFailListener);
        // For limited requests a cache miss only shows the placeholder. For others it acts only in
        // LOAD_SUSPEND, starting one 90x90 preview per url unless lastRequestUrl or the pending
        // ticket already covers imageUrl.
        creator.u(new IPhenixListener<MemCacheMissPhenixEvent>() {
            @Override
            public boolean onHappen(MemCacheMissPhenixEvent event) {
                if(!limited) {
                    if (mLoadState == LOAD_SUSPEND) {
                        if (TextUtils.equals(imageUrl, lastRequestUrl)
                                || pendingTicket != null && pendingTicket.d(imageUrl)) {
                        } else {
                            if (pendingTicket != null) {
                                pendingTicket.a();
                            }
                            String small_imageUrl = ImageStrategyDecider.a(imageUrl, 90, 90, strategyConfig);
                            if (TextUtils.isEmpty(small_imageUrl)) {
                                return false;
                            }
                            lastRequestUrl = imageUrl;
                            // Registers globalLoadListener before onLoadStart. Each of the
                            // preview's end callbacks calls onLoadFinish, which drives
                            // onImageLoadComplete and resumes the full load.
                            ImageLoadHelper.getInstance().addImageLoadListener(globalLoadListener);
                            ImageLoadHelper.getInstance().onLoadStart();
                            PhenixCreator creator = Phenix.v().A(small_imageUrl)
                                    .D(3)
                                    .H(new IPhenixListener<SuccPhenixEvent>() {
                                        @Override
                                        public boolean onHappen(SuccPhenixEvent event) {
                                            // The preview is applied only if the url is unchanged
                                            // and the host still shows nothing, so it never covers
                                            // a real image.
                                            if (TextUtils.equals(lastRequestUrl, imageUrl) && getHost() != null && getHost().getDrawable() == null) {
                                                getHost().setImageDrawable(event.d());
                                            }
                                            ImageLoadHelper.getInstance().onLoadFinish();
                                            return false;
                                        }
                                    })
                                    .j(new IPhenixListener<FailPhenixEvent>() {
                                        @Override
                                        public boolean onHappen(FailPhenixEvent event) {
                                            ImageLoadHelper.getInstance().onLoadFinish();
                                            return false;
                                        }
                                    })
                                    .g(new IPhenixListener<PhenixEvent>() {
                                        @Override
                                        public boolean onHappen(PhenixEvent event) {
                                            ImageLoadHelper.getInstance().onLoadFinish();
                                            return false;
                                        }
                                    })
                                    .u(memCacheMissListener)
                                    .d("pageURL", urlHash);
                            pendingTicket = creator.k();
                            // The preview ticket carries imageUrl, which the check above reads to
                            // avoid a duplicate preview.
                            pendingTicket.c(imageUrl);
                        }
                    }
                } else {
                    memCacheMissListener.onHappen(event);
                }
                return false;
            }
        });

        // Limited requests are bound to the host view and given D(1) before they start.
        if(limited) {
            ImageView imageView = getHost();
            if (imageView != null) {
                creator.t(getHost());
            }
            creator.D(1);
        }
        // Both shared listeners learn this creator, so their monitor records use its r() id.
        loadSuccListener.mCreator = creator;
        loadFailListener.mCreator = creator;

        // 主动记录一些上下文信息
        HashMap args = new HashMap();
        args.put("oriUrl", imageUrl);
        args.put("time", System.currentTimeMillis());
        TBImageLifeCycleMonitor.f().a(String.valueOf(creator.r()), request_imageUrl, args);

        // Option bits 1 and 2 are applied only to limited or non-suspended requests. Bits 4, 8 and
        // 32 are applied in every case.
        if (userRequestOptions != null) {
            if(limited || !plainText) {
                creator.z(userRequestOptions.b(1));
                creator.C(userRequestOptions.b(2));
            }

            if (userRequestOptions.b(4)) {
                creator.G();
            }
            if (userRequestOptions.b(8)) {
                creator.x();
            }
            if (userRequestOptions.b(32)) {
                creator.l();
            }
            //塞入用户自定义的参数
            Map<String, String> loaderExtras = userRequestOptions.getLoaderExtras();
            // Entries with an empty key or value are skipped.
            if (loaderExtras != null) {
                for(Map.Entry<String, String> entry : loaderExtras.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        creator.d(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        // Adds the 404 fallback to the original url only when deciding or an inspector changed the
        // url. For example, "a.jpg" requested as "a.jpg_456x760END_IMAGE_URL" falls back to
        // "a.jpg".
        if(!imageUrl.equals(request_imageUrl)) {
            creator.B(retryHandler.setRetryUrl(imageUrl));
        }

        //塞入图片原始的url 这里塞入一份
        creator.d("origin_url", imageUrl);

        if(strategyConfig != null) {
            String bizCode = strategyConfig.b();
            // Falls back to the config's a() value as a string when b() is empty.
            creator.d("bundle_biz_code", TextUtils.isEmpty(bizCode) ? String.valueOf(strategyConfig.a())
                    : bizCode);
            if(!TextUtils.isEmpty(null)) {
                creator.d("p_trace_id", null);
            }
            if(userRequestOptions != null && userRequestOptions.getOpenTraceContext() != null &&
                    userRequestOptions.getOpenTraceContext().size() > 0) {
                creator.F(userRequestOptions.getOpenTraceContext());
            }
        }
        //塞入一些业务字段，比如url的hash
        creator.d("pageURL", urlHash);

        // The ticket is kept so that later url changes and detach can release it.
        imageTicket = creator.k();
        imageTicket.c(imageUrl);
        ImageView host = getHost();
        if(host != null) {
            host.setTag(-308, "START");
        }
        return false;
    }

    /**
     * Tracks one global load cycle. Registered by a preview request and unregistered when the
     * cycle completes, so it runs at most once per registration.
     */
    class ImageLoadFeatureListener implements ImageLoadHelper.ImageLoadListener {

        public void onImageLoadStart() {
            loadActive = 0;
        }

        public void onImageLoadComplete() {
            ImageLoadHelper.getInstance().removeImageLoadListener(this);
            loadActive = 1;
            // Restarts the suspended full load only when not paused. A request that is still
            // running or has finished is not touched.
            if(loadPaused == 0 && mLoadState == LOAD_SUSPEND) {
                resetState();
                scheduleLoad(false);
            }
        }
    }
    private ImageLoadFeatureListener globalLoadListener = new ImageLoadFeatureListener();

    /**
     * Only affects requests started later, because startImageRequest reads loadPaused when a
     * request is built.
     */
    public void pause() {
        this.loadPaused = 1;
    }

    /**
     * Acts only if paused. A suspended load restarts at once unless a global load is still
     * running, in which case onImageLoadComplete restarts it.
     */
    public void resume() {
        if(loadPaused == 1) {
            this.loadPaused = 0;
            if(loadActive == 1 && mLoadState == LOAD_SUSPEND) {
                resetState();
                scheduleLoad(false);
            }
        }
    }

    /**
     * forceFlush bypasses the unchanged-url early return, and the current business id and options
     * are kept.
     */
    public void reload(boolean delay) {
         setImageUrl(imageUrl, bizParam, delay, true, requestOptions);
    }

    /**
     * Recomputed on every setImageUrl call and shared by the main request and its preview.
     */
    private String urlHash;
}
