/*
 * Provides the image span that is built once a head icon finishes loading; it draws through
 * VerticalImageSpan with the given drawable and icon width. It also holds a reference to the
 * success listener that created it. Its draw override first offers the call to a hot patch through
 * $ipChange. ipc$super lets such a patch reach the superclass draw: it switches on the hash of a
 * method signature string, and every other signature throws InstantReloadException.
 */
package com.taobao.trip.fliggydinamicx.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

public class HeadIconTextViewUtil$3$1 extends VerticalImageSpan {
    public static transient volatile IpChange $ipChange;
    public final HeadIconTextViewUtil$3 this$0;

    public HeadIconTextViewUtil$3$1(HeadIconTextViewUtil$3 listener, Drawable drawable, int iconWidth) {
        super(drawable, iconWidth);
        // Keeps the creating listener, and the view and text it captured, reachable for as long as
        // this span lives.
        this.this$0 = listener;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("draw.(Landroid/graphics/Canvas;Ljava/lang/CharSequence;IIFIIILandroid/graphics/Paint;)V",
                    new Object[]{this, canvas, text, Integer.valueOf(start), Integer.valueOf(end), Float.valueOf(x),
                    Integer.valueOf(top), Integer.valueOf(y), Integer.valueOf(bottom), paint});
            return;
        }
        // Without a patch, drawing is exactly the superclass behaviour.
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
    }

    // Lets a hot patch call the superclass implementation of a method by its signature.
    public static Object ipc$super(HeadIconTextViewUtil$3$1 span, String signature, Object... args) {
        try {
            // Switching on hashCode means any signature with the same hash takes the same branch;
            // only the case that calls super$draw exists.
            switch (signature.hashCode()) {
                case -441663370:
                    // Arguments are unboxed from Number in draw's parameter order: canvas, text,
                    // start, end, x, top, y, bottom, paint. A wrong count or type raises an
                    // exception that is rethrown below.
                    span.super$draw((Canvas) args[0], (CharSequence) args[1], ((Number) args[2]).intValue(),
                            ((Number) args[3]).intValue(), ((Number) args[4]).floatValue(), ((Number) args[5]).intValue(),
                            ((Number) args[6]).intValue(), ((Number) args[7]).intValue(), (Paint) args[8]);
                    return null;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            signature, Integer.valueOf(signature.hashCode()),
                            "com/taobao/trip/fliggydinamicx/view/HeadIconTextViewUtil$3$1"));
            }
        } catch (Throwable undeclared$) {
            // The original throwable propagates unchanged, checked ones included, instead of being
            // wrapped.
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at run time, so checked exceptions need no throws clause; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Lets the static ipc$super reach super.draw, which static code cannot call directly.
     */
    private void super$draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
    }
}
