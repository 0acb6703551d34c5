/*
 * Installs a rounded-rectangle helper that RoundRectDrawableWithShadow uses to paint card shapes,
 * drawing each one with a single Canvas.drawRoundRect call. Both initStatic and the helper's
 * drawRoundRect first read a static $ipChange field and, when it is set, forward the call to it
 * instead of running their own body.
 */
package androidx.cardview.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.RequiresApi;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * CardView-v17 only implementation of API calls
 */
@RequiresApi(17)
public class CardViewApi17Impl extends CardViewBaseImpl {
    /**
     * When non-null, takes over calls: each method passes it a signature string and an Object
     * array holding the receiver followed by the arguments.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1469094668);
    }

    @Override
    public void initStatic() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("initStatic.()V", new Object[]{this});
        } else {
            // Assigns a static field, so the helper applies to every drawable that reads it
            // afterwards, not only to this instance.
            RoundRectDrawableWithShadow.sRoundRectHelper =
                    new RoundRectDrawableWithShadow.RoundRectHelper() {
                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void drawRoundRect(Canvas canvas, RectF bounds, float cornerRadius,
                                                  Paint paint) {
                            IpChange ipChange = $ipChange;
                            if (ipChange == null || !(ipChange instanceof IpChange)) {
                                // Passing the same radius for x and y gives circular corners.
                                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
                            } else {
                                // The float radius is boxed so it can go into the Object array.
                                ipChange.ipc$dispatch("drawRoundRect.(Landroid/graphics/Canvas;Landroid/graphics/RectF;FLandroid/graphics/Paint;)V", new Object[]{this, canvas, bounds, new Float(cornerRadius), paint});
                            }
                        }
                    };
        }
    }

    public static Object ipc$super(CardViewApi17Impl impl, String methodSignature, Object... args) {
        try {
            methodSignature.hashCode();
            // No signature is matched here, so every call ends in an InstantReloadException naming
            // the signature, its hash code and this class.
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodSignature, Integer.valueOf(methodSignature.hashCode()), "androidx/cardview/widget/CardViewApi17Impl"));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast to the type parameter lets any Throwable, checked or not, leave
        // without being declared or wrapped.
        throw (T) thrown;
    }
}
