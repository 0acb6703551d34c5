/*
 * Converts density-independent pixels to screen pixels, reads screen width, height and density
 * from a Context's display metrics, and parses color strings. Each method with its own body first
 * checks the shared static $ipChange; when it is set, the call and its boxed arguments go to its
 * ipc$dispatch and the returned Number is converted, otherwise the local body runs. The
 * context-free dip2px takes its Context from StaticContext, and the short-named methods at the end
 * only forward to the others.
 */
package mivevan.android.appcompat.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.context.StaticContext;

public class UiUtils {
    /**
     * When non-null, each method with its own body returns this object's dispatch result instead
     * of running its local code.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-887141370);
    }

    public UiUtils() {
    }

    public static int dip2px(float dpValue) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            return ((Number)change.ipc$dispatch("a.(F)I", new Object[]{new Float(dpValue)})).intValue();
        } else {
            // This overload has no Context of its own, so it depends on StaticContext having one
            // ready when it is called.
            Context context = StaticContext.getContext();
            return dip2px(context, dpValue);
        }
    }

    public static int dip2px(@NonNull Context context, float dpValue) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            return ((Number)change.ipc$dispatch("a.(Landroid/content/Context;F)I", new Object[]{context, new Float(dpValue)})).intValue();
        } else {
            float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds positive results to the nearest pixel, so 10
            // dp at density 2.75 gives 27.5 + 0.5 = 28.
            return (int)(dpValue * scale + 0.5F);
        }
    }

    public static float getScreenWidth(Context context) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            return ((Number)change.ipc$dispatch("a.(Landroid/content/Context;)F", new Object[]{context})).floatValue();
        } else {
            try {
                return (float)context.getResources().getDisplayMetrics().widthPixels;
            } catch (Exception e) {
                e.printStackTrace();
                // A failure to read the metrics, such as a null context, is caught and reported as
                // -1 rather than thrown, so callers must check for a negative width.
                return -1.0F;
            }
        }
    }

    public static float getScreenHeight(Context context) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            return ((Number)change.ipc$dispatch("b.(Landroid/content/Context;)F", new Object[]{context})).floatValue();
        } else {
            try {
                return (float)context.getResources().getDisplayMetrics().heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
                return -1.0F;
            }
        }
    }

    public static float getDensity(Context context) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            return ((Number)change.ipc$dispatch("c.(Landroid/content/Context;)F", new Object[]{context})).floatValue();
        } else {
            try {
                return context.getResources().getDisplayMetrics().density;
            } catch (Exception e) {
                e.printStackTrace();
                return -1.0F;
            }
        }
    }

    public static int parseColor(String colorString) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            return ((Number)change.ipc$dispatch("a.(Ljava/lang/String;)I", new Object[]{colorString})).intValue();
        } else {
            // A null or empty string, or one Color.parseColor rejects, leaves 0, the same value
            // "#00000000" parses to, so a bad input cannot be told apart from fully transparent
            // black.
            int color = 0;
            if(!TextUtils.isEmpty(colorString)) {
                try {
                    color = Color.parseColor(colorString);
                } catch (Exception e) {
                    Log.w("ColorUtils", colorString + " color illegal");
                }
            }

            return color;
        }
    }

    // Other names callers use for the methods above.

    public static int dp2px(float dpValue) {
        return dip2px(dpValue);
    }

    public static int dpToPx(float dpValue) {
        return dip2px(dpValue);
    }

    public static int a(float dpValue) {
        return dip2px(dpValue);
    }

    public static int b(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static float e(Context context) {
        return getScreenWidth(context);
    }

    public static int f(String colorString) {
        return parseColor(colorString);
    }
}
