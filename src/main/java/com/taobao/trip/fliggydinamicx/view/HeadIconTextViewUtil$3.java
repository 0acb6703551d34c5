/*
 * Acts as the success callback for the asynchronous icon load that setHeadIcon starts. It captures
 * the text view, the text, the icon width and the URL. On a final image it sizes the drawable and
 * prefixes the text with a single space that carries an image span. It then replaces the view's
 * text and caches the drawable under the URL, so the next call for that URL renders without
 * loading.
 */
package com.taobao.trip.fliggydinamicx.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.fliggydinamicx.utils.UnitUtils;

public final class HeadIconTextViewUtil$3 implements IPhenixListener<SuccPhenixEvent> {
    public static transient volatile IpChange $ipChange;
    /**
     * These four fields are fixed at construction and read only in onHappen.
     */
    public final int val$iconWidth;
    public final String val$text;
    public final TextView val$view;
    public final String val$url;

    public HeadIconTextViewUtil$3(TextView view, String text, int iconWidth, String url) {
        this.val$view = view;
        this.val$text = text;
        this.val$iconWidth = iconWidth;
        this.val$url = url;
    }

    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Boolean) change.ipc$dispatch("a.(Lcom/taobao/phenix/intf/event/SuccPhenixEvent;)Z",
                    new Object[]{this, succPhenixEvent})).booleanValue();
        }
        // Acts only when the event has a drawable and is not intermediate; otherwise the plain text set
        // earlier stays.
        if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
            BitmapDrawable drawable = succPhenixEvent.getDrawable();
            Bitmap bitmap = drawable.getBitmap();
            // The bitmap's pixel height is treated as rpx and converted to pixels; a 60 px tall
            // bitmap on a 1080 px short side gives (int)(1080 * 60 / 750) = 86.
            int rpxToPx = UnitUtils.rpxToPx(this.val$view.getContext(), bitmap.getHeight());
            // Width keeps the bitmap's aspect ratio: a 120x60 bitmap scaled to height 86 gets
            // width (int)(86 * 2.0) = 172.
            drawable.setBounds(0, 0, (int) (((float) rpxToPx) * (((float) bitmap.getWidth()) / ((float) bitmap.getHeight()))), rpxToPx);
            StringBuilder sb = new StringBuilder();
            // The leading space is the one character the image span covers, index 0 to 1.
            sb.append(" ");
            String text = this.val$text;
            // Null text becomes empty, so the view then shows the icon alone.
            if (text == null) {
                text = "";
            }
            sb.append(text);
            SpannableString spannableString = new SpannableString(sb.toString());
            spannableString.setSpan(new HeadIconTextViewUtil$3$1(this, drawable, this.val$iconWidth), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            this.val$view.setText(spannableString);
            // The cached drawable carries the bounds just set, and the same instance is shared by
            // every view later built from the cache.
            HeadIconTextViewUtil.getIconCache().put(this.val$url, drawable);
        }
        // Returns true for every success event, including intermediate or drawable-less ones that
        // changed nothing.
        return true;
    }
}
