/*
 * Shows text in a TextView with an optional leading icon loaded from a URL. setHeadIcon uses a
 * static LRU cache of drawables keyed by URL. On a hit it builds the icon span at once. On a miss
 * it shows the plain text and starts a Phenix load, whose success listener later swaps in the icon
 * text and fills the cache.
 */
package com.taobao.trip.fliggydinamicx.view;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;

public class HeadIconTextViewUtil {
    public static transient volatile IpChange $ipChange;
    /**
     * Holds at most 100 entries, since LruCache's default sizeOf counts each entry as one.
     */
    private static LruCache<String, Drawable> iconCache = new LruCache<>(100);

    static {
        ReportUtil.a(-452167010);
    }

    public static LruCache getIconCache() {
        return iconCache;
    }

    public static void setHeadIcon(String url, int iconWidth, String text, TextView view) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Ljava/lang/String;ILjava/lang/String;Landroid/widget/TextView;)V",
                    new Object[]{url, Integer.valueOf(iconWidth), text, view});
            return;
        }
        // A null or empty URL shows plain text only, with no cache lookup or load.
        if (TextUtils.isEmpty(url)) {
            view.setText(text);
            return;
        }
        if (iconCache.get(url) != null) {
            Drawable drawable = iconCache.get(url);
            // One space is prefixed as the placeholder the image span covers; null text becomes
            // empty, leaving just the icon.
            SpannableString spannableString = new SpannableString(" " + (text == null ? "" : text));
            VerticalImageSpan span = new HeadIconTextViewUtil$1(drawable, iconWidth);
            spannableString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            view.setText(spannableString);
        } else {
            // Plain text is shown at once, so the view is not blank while the icon loads.
            view.setText(text);
            Phenix.instance().load(url)
                    .succListener(new HeadIconTextViewUtil$3(view, text, iconWidth, url))
                    .failListener(new IPhenixListener<FailPhenixEvent>() {
                        @Override
                        public boolean onHappen(FailPhenixEvent event) {
                            return true;
                        }
                    })
                    .fetch();
        }
    }
}
