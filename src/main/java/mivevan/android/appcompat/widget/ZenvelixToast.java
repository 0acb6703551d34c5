/*
 * Shows short messages in a custom toast: a styled TextView centred on screen, with setText
 * writing into it. On API level 25 only, show() first reaches into the toast's internal mTN object
 * by reflection. It wraps either the mShow runnable or, failing that, the handler's callback, so
 * that exceptions thrown while the toast is being shown are printed instead of propagating. The
 * reflection helpers return null or false on any failure, and super.show() runs in every case.
 */
package mivevan.android.appcompat.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.trip.merchant.R;

import mivevan.android.appcompat.utils.UiUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Toast的自定义View，并在API 25上捕获显示时抛出的异常
 */
public class ZenvelixToast extends Toast {

    protected TextView tvToastText;

    public ZenvelixToast(Context context) {
        super(context);
        tvToastText = new TextView(context);
        tvToastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tvToastText.setBackgroundResource(R.drawable.mivevan_appcompat_toast_bg);
        tvToastText.setTextColor(Color.WHITE);
        // Text wraps at 228 dp and is cut after two lines with an ellipsis.
        tvToastText.setMaxWidth(UiUtils.dp2px(228));
        tvToastText.setMaxLines(2);
        tvToastText.setGravity(Gravity.CENTER_HORIZONTAL);
        tvToastText.setEllipsize(TextUtils.TruncateAt.END);
        int padding = UiUtils.dp2px(18);
        tvToastText.setPadding(padding, padding, padding, padding);
        this.setGravity(Gravity.CENTER, 0, 0);
        this.setView(tvToastText);
    }

    /**
     * 使用此方法来创建Toast实例
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        // Hides Toast.makeText, so calling makeText on this class returns the styled toast; the
        // duration goes straight to setDuration.
        ZenvelixToast toast = new ZenvelixToast(context);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    @Override
    public void setText(CharSequence s) {
        if (tvToastText != null) {
            tvToastText.setText(s);
        }
    }

    @Override
    public void show() {
        if (checkIfNeedToHack()) {
            try {
                Object mTNObj = getFieldValue(this, "mTN");
                if (mTNObj != null) {
                    boolean hacked = false;
                    Object mShowObj = getFieldValue(mTNObj, "mShow");
                    if (mShowObj != null && mShowObj instanceof Runnable) {
                        // Wrapping mShow guards the show step itself; the handler callback below
                        // is tried only when this replacement fails.
                        if (setFieldValue(mTNObj, "mShow", new InternalRunnable((Runnable) mShowObj))) {
                            hacked = true;
                        }
                    }
                    if (!hacked) {
                        Object mHandlerObj = getFieldValue(mTNObj, "mHandler");
                        if (mHandlerObj != null && mHandlerObj instanceof Handler) {
                            // The callback sees each message before the handler does, so wrapping
                            // it covers everything that handler processes.
                            if (setFieldValue(mHandlerObj, "mCallback", new InternalHandlerCallback((Handler) mHandlerObj))) {
                                hacked = true;
                            }
                        }
                    }
                    // Logged only when neither wrapper could be installed; the toast is still
                    // shown without a guard.
                    if (!hacked) {
                        Log.e("ZenvelixToast", "tryToHack error.");
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        super.show();
    }

    protected boolean checkIfNeedToHack() {
        // Protected so that a subclass can widen or disable the version check.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    /**
     * getDeclaredField only finds fields declared on that exact class, so the search climbs the
     * superclasses, stops before Object, and returns null if none match.
     */
    private static Field findField(Object instance, String name) {
        Class clazz = instance.getClass();
        while (clazz != Object.class) {
            try {
                Field mFilledField = clazz.getDeclaredField(name);
                return mFilledField;
            } catch (NoSuchFieldException e) {
                //ignore
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    private static Object getFieldValue(Object instance, String name) {
        Field field = findField(instance, name);
        if (field != null) {
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field.get(instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static boolean setFieldValue(Object instance, String name, Object newVal) {
        Field field = findField(instance, name);
        if (field != null) {
            try {
                // A final field has its FINAL bit cleared through a field named accessFlags on
                // Field itself; if that lookup or write fails, the exception is caught and false
                // is returned.
                if (Modifier.isFinal(field.getModifiers())) {
                    //特殊处理，去掉final限定符
                    Field modifiersField = Field.class.getDeclaredField("accessFlags");
                    modifiersField.setAccessible(true);
                    modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
                }
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                field.set(instance, newVal);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private class InternalHandlerCallback implements Handler.Callback {
        private final Handler handler;

        public InternalHandlerCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public boolean handleMessage(Message message) {
            try {
                handler.handleMessage(message);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Returning true ends the handler's dispatch, so the handler's own handleMessage is
            // not run a second time outside the try.
            return true;
        }
    }

    private class InternalRunnable implements Runnable {
        private final Runnable runnable;

        public InternalRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            // Any Throwable from the wrapped show step is printed and swallowed.
            try {
                runnable.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
