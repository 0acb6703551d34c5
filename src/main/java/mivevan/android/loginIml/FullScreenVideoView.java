/*
 * A VideoView that, when its parent fixes both dimensions exactly, takes exactly that size instead
 * of letting VideoView size itself from the video. In any other measuring case it defers to
 * VideoView's own onMeasure. A non-null $ipChange can take over onMeasure, and ipc$super with
 * super$onMeasure still lets that path reach VideoView's measuring.
 */
package mivevan.android.loginIml;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class FullScreenVideoView extends VideoView {
    public static transient volatile IpChange $ipChange;

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onMeasure.(II)V", new Object[]{this, new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)});
            return;
        }
        // With a minimum of 0, getDefaultSize returns the spec's size for EXACTLY and AT_MOST and
        // 0 for UNSPECIFIED; for example, EXACTLY 1080 gives 1080.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        // Both modes must be EXACTLY, so an exact width with a wrap_content height still goes to
        // VideoView's measuring.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    static {
        ReportUtil.a(1542508610);
    }

    public static Object ipc$super(FullScreenVideoView view, String s, Object... os) {
        try {
            // Only one method name is accepted, matched by its hash code; any other name throws
            // InstantReloadException.
            if (s.hashCode() != 650865254) {
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        s, Integer.valueOf(s.hashCode()), "mivevan/android/loginIml/FullScreenVideoView"));
            }
            // os[0] and os[1] are unboxed as the width and height specs, in that order.
            view.super$onMeasure(((Number) os[0]).intValue(), ((Number) os[1]).intValue());
            return null;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Generic erasure lets any Throwable, checked or not, be thrown without a throws clause; the
     * RuntimeException return type only lets callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A static method cannot call super directly, so this instance method gives ipc$super a way to
     * reach VideoView.onMeasure.
     */
    private void super$onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
