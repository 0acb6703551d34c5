/*
 * Wraps a platform Toast so that, on API level 25, the toast's view gets a SafeToastContext in
 * place of its own context. The makeText factories build the real toast, patch its view through
 * fixViewContext and wrap it. Every overridden setter, getter and show() then forwards to that
 * base toast rather than to the wrapper's inherited Toast state. setView repeats the patch for a
 * replacement view. Each public method first checks $ipChange and, when it is set, routes the call
 * through ipc$dispatch with the method's signature string and arguments.
 */
package mivevan.android.appcompat.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.reflect.Field;

public final class ToastCompat extends Toast {
    public static transient volatile IpChange $ipChange;

    /**
     * Receives every forwarded call; the Toast state inherited through super(context) is never
     * read or written by the overrides here.
     */
    @NonNull
    private final Toast baseToast;

    static {
        ReportUtil.a(-1751477050);
    }

    /**
     * Private, so instances come only from makeText, which has already patched the base toast's
     * view.
     */
    private ToastCompat(Context context, @NonNull Toast toast) {
        super(context);
        this.baseToast = toast;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (ToastCompat) change.ipc$dispatch("makeText.(Landroid/content/Context;Ljava/lang/CharSequence;I)Lcom/taobao/trip/common/app/toast/ToastCompat;", new Object[]{context, text, new Integer(duration)});
        }
        Toast toast = Toast.makeText(context, text, duration);
        // The SafeToastContext is built from the caller's context and the base toast, then
        // injected into that toast's own view.
        fixViewContext(toast.getView(), new SafeToastContext(context, toast));
        return new ToastCompat(context, toast);
    }

    /**
     * Declared to return Toast, but without dispatch it always yields a ToastCompat; the text is
     * resolved through the context's resources, which throw Resources.NotFoundException for an
     * unknown id.
     */
    public static Toast makeText(Context context, @StringRes int resId, int duration) throws Resources.NotFoundException {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Toast) change.ipc$dispatch("makeText.(Landroid/content/Context;II)Landroid/widget/Toast;", new Object[]{context, new Integer(resId), new Integer(duration)});
        }
        return makeText(context, context.getResources().getText(resId), duration);
    }

    @Override // android.widget.Toast
    public void show() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("show.()V", new Object[]{this});
        } else {
            // Shows the base toast, which carries the patched view, not this wrapper.
            this.baseToast.show();
        }
    }

    @Override // android.widget.Toast
    public void setDuration(int duration) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("setDuration.(I)V", new Object[]{this, new Integer(duration)});
        } else {
            this.baseToast.setDuration(duration);
        }
    }

    @Override // android.widget.Toast
    public void setGravity(int gravity, int xOffset, int yOffset) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("setGravity.(III)V", new Object[]{this, new Integer(gravity), new Integer(xOffset), new Integer(yOffset)});
        } else {
            this.baseToast.setGravity(gravity, xOffset, yOffset);
        }
    }

    @Override // android.widget.Toast
    public void setMargin(float horizontalMargin, float verticalMargin) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("setMargin.(FF)V", new Object[]{this, new Float(horizontalMargin), new Float(verticalMargin)});
        } else {
            this.baseToast.setMargin(horizontalMargin, verticalMargin);
        }
    }

    @Override // android.widget.Toast
    public void setText(int resId) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("setText.(I)V", new Object[]{this, new Integer(resId)});
        } else {
            this.baseToast.setText(resId);
        }
    }

    @Override // android.widget.Toast
    public void setText(CharSequence s) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("setText.(Ljava/lang/CharSequence;)V", new Object[]{this, s});
        } else {
            this.baseToast.setText(s);
        }
    }

    @Override // android.widget.Toast
    public void setView(View view) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("setView.(Landroid/view/View;)V", new Object[]{this, view});
            return;
        }
        this.baseToast.setView(view);
        // Runs after setView so the patch reaches the new view; unlike makeText, the
        // SafeToastContext here wraps the view's own context and this ToastCompat.
        fixViewContext(view, new SafeToastContext(view.getContext(), this));
    }

    @Override // android.widget.Toast
    public float getHorizontalMargin() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Number) change.ipc$dispatch("getHorizontalMargin.()F", new Object[]{this})).floatValue();
        }
        return this.baseToast.getHorizontalMargin();
    }

    @Override // android.widget.Toast
    public float getVerticalMargin() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Number) change.ipc$dispatch("getVerticalMargin.()F", new Object[]{this})).floatValue();
        }
        return this.baseToast.getVerticalMargin();
    }

    @Override // android.widget.Toast
    public int getDuration() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Number) change.ipc$dispatch("getDuration.()I", new Object[]{this})).intValue();
        }
        return this.baseToast.getDuration();
    }

    @Override // android.widget.Toast
    public int getGravity() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Number) change.ipc$dispatch("getGravity.()I", new Object[]{this})).intValue();
        }
        return this.baseToast.getGravity();
    }

    @Override // android.widget.Toast
    public int getXOffset() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Number) change.ipc$dispatch("getXOffset.()I", new Object[]{this})).intValue();
        }
        return this.baseToast.getXOffset();
    }

    @Override // android.widget.Toast
    public int getYOffset() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Number) change.ipc$dispatch("getYOffset.()I", new Object[]{this})).intValue();
        }
        return this.baseToast.getYOffset();
    }

    @Override // android.widget.Toast
    public View getView() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (View) change.ipc$dispatch("getView.()Landroid/view/View;", new Object[]{this});
        }
        return this.baseToast.getView();
    }

    @NonNull
    public Toast getBaseToast() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Toast) change.ipc$dispatch("getBaseToast.()Landroid/widget/Toast;", new Object[]{this});
        }
        return this.baseToast;
    }

    // On API 25 only, replaces the view's mContext with the given context via reflection.
    private static void fixViewContext(@NonNull View view, @NonNull Context context) {
        // Any other API level leaves the view untouched.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                // mContext is a private field of View, so setAccessible is needed before it can be
                // written.
                Field mContextField = View.class.getDeclaredField("mContext");
                mContextField.setAccessible(true);
                mContextField.set(view, context);
            } catch (Throwable t) {
                // A missing field or denied access is only printed; the view keeps its original
                // context and the toast is still created.
                t.printStackTrace();
            }
        }
    }

    /**
     * Always throws: the hash of s is computed only to report it in an InstantReloadException, so
     * any method name passed here is treated as unknown.
     */
    public static Object ipc$super(ToastCompat compat, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "com/taobao/trip/common/app/toast/ToastCompat"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Casting to the erased type T lets a checked Throwable escape unwrapped; the RuntimeException
     * return type lets callers write throw rethrow$(...) as a definite exit.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
