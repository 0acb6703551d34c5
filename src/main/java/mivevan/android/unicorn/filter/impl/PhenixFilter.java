/*
 * Serves image requests from Phenix results instead of letting the request continue. Only URLs
 * that UrlUtil judges to be images are looked up. A hit from the first lookup is a BitmapDrawable,
 * so its bitmap is re-encoded into a stream. A hit from the second lookup is a ResponseData, and
 * its stream is returned as it is. Each hit bumps the view's cache-image counter. A miss, a
 * non-image URL or any Throwable passes the request on to the filter chain.
 */
package mivevan.android.unicorn.filter.impl;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.MimeTypeMap;

import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.Phenix;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.UrlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PhenixFilter implements RequestFilter {
    public PhenixFilter(){}

    /**
     * Tries the two lookups in order and returns the first hit, so the second lookup runs only
     * when the first gives no usable bitmap.
     */
    @Override
    public WebResourceResponse doFilter(IWebView webView, WebResourceRequest request, FilterChain filterChain) {
        try {
            String remoteUrl = request.getUrl().toString();
            if (UrlUtil.isImageUrl(remoteUrl)) {
                // Phenix memory cache first, then its disk cache
                BitmapDrawable drawable = Phenix.h().b(remoteUrl);

                // Both the drawable and its bitmap must be non-null, because toStream calls
                // compress on the bitmap.
                if (drawable != null && drawable.getBitmap() != null) {
                    String extension = UrlUtil.getFileExtension(remoteUrl);
                    // An unknown or empty extension makes MimeTypeMap return null, so the response
                    // then carries a null MIME type.
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    // The format comes from the URL's extension, not from the bitmap. For example,
                    // "a.png" gives PNG, "a.webp" gives WEBP, and "a.jpg", "a.gif" or a null type
                    // all give JPEG.
                    InputStream responseStream = "image/png".equals(mimeType)
                            ? toStream(drawable.getBitmap(), Bitmap.CompressFormat.PNG)
                            : "image/webp".equals(mimeType)
                            ? toStream(drawable.getBitmap(), Bitmap.CompressFormat.WEBP)
                            : toJpegStream(drawable.getBitmap());
                    LogHelper.debug(PhenixFilter.class.getSimpleName(), String.format("memCache extension=%s, mimeType=%s, url=%s", extension, mimeType, remoteUrl));
                    trackView(webView);
                    return new WebResourceResponse(mimeType, null, responseStream);
                }
                ResponseData responseData = Phenix.h().a(null, remoteUrl, 0, false);
                if (responseData != null) {
                    // This stream is handed to the response without being re-encoded or copied.
                    InputStream responseStream = responseData.o;
                    String extension = UrlUtil.getFileExtension(remoteUrl);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    LogHelper.debug(PhenixFilter.class.getSimpleName(), String.format("diskCache extension=%s, mimeType=%s, url=%s", extension, mimeType, remoteUrl));
                    trackView(webView);
                    return new WebResourceResponse(mimeType, null, responseStream);
                }
            }
        } catch(Throwable e) {
            // Catching Throwable also covers errors such as OutOfMemoryError during encoding, so a
            // failed lookup never fails the request and it falls through to the chain below.
            LogHelper.error(PhenixFilter.class.getSimpleName(), e.getMessage(), e, new Object[0]);
        }
       // Reached for non-image URLs, when both lookups miss, and after any caught failure.
       return filterChain.doFilter(webView, request, filterChain);
    }

    public InputStream toJpegStream(Bitmap bitmap) {
        return toStream(bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Quality 100 is the highest setting; PNG ignores it. The whole encoded image stays in memory,
     * once in the buffer and once in the array copy made by toByteArray.
     */
    private InputStream toStream(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Does nothing when the view has no track adapter.
     */
    public void trackView(IWebView webView) {
        if (webView.getTrackAdapter() != null) {
            webView.getTrackAdapter().incrementPhenixCacheImage();
        }
    }
}
