// Replacement for the URL image view: an ImageView whose setImageUrl shows a res:// drawable at once and loads an
// http(s) or file image through Phenix; registering the activity callback ties nothing else here.
package com.taobao.uikit.extend.feature.view;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.feature.view.TImageView;

public class TUrlImageView extends TImageView {

    /**
     * Rewrites the URL about to be loaded for a view of the given size.
     */
    public interface FinalUrlInspector {
        String a(String url, int width, int height);
    }

    /** Whether image loads are posted to the next main-loop turn instead of run at once. */
    public static boolean sIsSpeed;

    private static boolean autoSizeSkippedGlobally;
    private static FinalUrlInspector globalFinalUrlInspector;

    private String imageUrl;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;
    private int placeHoldResId;
    private int errorResId;
    private Drawable placeHoldForeground;
    private boolean fadeIn;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Told when an image set by url has loaded and is shown. */
    public void succListener(IPhenixListener<SuccPhenixEvent> listener) {
        this.succListener = listener;
    }

    /** Told when an image set by url fails to load. */
    public void failListener(IPhenixListener<FailPhenixEvent> listener) {
        this.failListener = listener;
    }

    /** Shown while an image set by url is loading. */
    public void setPlaceHoldImageResId(int resId) {
        this.placeHoldResId = resId;
    }

    /** Shown, instead of the placeholder resource, while an image set by url is loading. */
    public void setPlaceHoldForeground(Drawable drawable) {
        this.placeHoldForeground = drawable;
    }

    /** Whether an image set by url fades in when it arrives. */
    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    /** Shown when an image set by url fails to load. */
    public void setErrorImageResId(int resId) {
        this.errorResId = resId;
    }

    /** Whether no view decodes at its own size unless it asks to. */
    public static boolean isAutoSizeSkippedGlobally() {
        return autoSizeSkippedGlobally;
    }

    /** The inspector every view's final URL passes through, or null. */
    public static FinalUrlInspector getGlobalFinalUrlInspector() {
        return globalFinalUrlInspector;
    }

    /** Whether the view shows exactly this drawable; null asks whether it shows nothing. */
    public boolean isDrawableSameWith(Drawable drawable) {
        return getDrawable() == drawable;
    }

    public static void registerActivityCallback(Application application) {
    }

    /**
     * Whether the image is decoded at the view's size; the loader here always decodes the whole
     * image, so this changes nothing.
     */
    public void setSkipAutoSize(boolean skipAutoSize) {
    }

    /**
     * An empty url clears the image. "res://<id>" shows that drawable resource; any other url is
     * loaded and shown when it arrives, unless another url was set meanwhile.
     */
    public void setImageUrl(final String url) {
        setImageUrl(url, null);
    }

    /**
     * As setImageUrl(url), with the options' bitmap processors run on the loaded image.
     */
    public void setImageUrl(final String url, PhenixOptions options) {
        imageUrl = url;
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
            return;
        }
        if (url.startsWith("res://")) {
            try {
                setImageResource(Integer.parseInt(url.substring(url.lastIndexOf('/') + 1)));
            } catch (RuntimeException e) {
                setImageDrawable(null);
            }
            return;
        }
        if (placeHoldForeground != null) {
            setImageDrawable(placeHoldForeground);
        } else if (placeHoldResId != 0) {
            setImageResource(placeHoldResId);
        }
        PhenixCreator creator = Phenix.instance().load(url);
        if (options != null) {
            creator.bitmapProcessors(options.getBitmapProcessors());
        }
        creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (TextUtils.equals(url, imageUrl)) {
                    setImageDrawable(event.getDrawable());
                    if (fadeIn) {
                        setAlpha(0f);
                        animate().alpha(1f).setDuration(300).start();
                    }
                    if (succListener != null) {
                        succListener.onHappen(event);
                    }
                }
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                if (TextUtils.equals(url, imageUrl)) {
                    if (errorResId != 0) {
                        setImageResource(errorResId);
                    }
                    if (failListener != null) {
                        failListener.onHappen(event);
                    }
                }
                return true;
            }
        }).fetch();
    }
}
