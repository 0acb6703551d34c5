/*
 * Converts between pixels and density-independent or scaled units, and reads screen size and
 * status bar metrics. Every method takes its display metrics from one Context, fetched in the
 * static initializer. The pixel-to-unit and dp-to-pixel conversions add 0.5 before truncating,
 * which rounds positive values to the nearest integer but rounds negative values toward zero.
 * spToPx truncates without that offset.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomUETools.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DimenUtil {
    public static transient volatile IpChange $ipChange;
    /**
     * Resolved once when the class loads. Every method reads resources from it, so the context
     * must be available the first time this class is touched.
     */
    private static final Context context;

    static {
        ReportUtil.a(133173605);
        context = Application.getContext();
    }

    private DimenUtil() {
    }

    public static String formatDp(float px) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? formatDpWithUnit(px, false) : (String) ipChange.ipc$dispatch("a.(F)Ljava/lang/String;", new Object[]{new Float(px)});
    }

    public static String formatDpWithUnit(float px, boolean withUnit) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("a.(FZ)Ljava/lang/String;", new Object[]{new Float(px), new Boolean(withUnit)});
        }
        // Example: 45 px at a density of 3.0 gives 15.0, plus 0.5 makes 15.5, truncated to 15. The
        // result is "15dp" with the unit flag or "15" without it.
        float density = context.getResources().getDisplayMetrics().density;
        StringBuilder sb = new StringBuilder();
        sb.append((int) ((px / density) + 0.5f));
        sb.append(withUnit ? "dp" : "");
        return sb.toString();
    }

    public static int dpToPx(float dp) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f) : ((Number) ipChange.ipc$dispatch("b.(F)I", new Object[]{new Float(dp)})).intValue();
    }

    public static int spToPx(float sp) {
        IpChange ipChange = $ipChange;
        // The result is truncated, not rounded.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) : ((Number) ipChange.ipc$dispatch("c.(F)I", new Object[]{new Float(sp)})).intValue();
    }

    public static String pxToSpString(float px) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Uses scaledDensity, which includes the user's font scale. With an enlarged font
            // size, the same px therefore gives a smaller sp value than the dp value formatDp
            // returns.
            return String.valueOf((int) ((px / context.getResources().getDisplayMetrics().scaledDensity) + 0.5f));
        }
        return (String) ipChange.ipc$dispatch("d.(F)Ljava/lang/String;", new Object[]{new Float(px)});
    }

    public static int getScreenWidth() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? context.getResources().getDisplayMetrics().widthPixels : ((Number) ipChange.ipc$dispatch("a.()I", new Object[0])).intValue();
    }

    public static int getScreenHeight() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? context.getResources().getDisplayMetrics().heightPixels : ((Number) ipChange.ipc$dispatch("b.()I", new Object[0])).intValue();
    }

    public static int getStatusBarHeight() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("c.()I", new Object[0])).intValue();
        }
        Resources resources = context.getResources();
        // Looks up the platform status bar dimension by name. If the resource is absent the
        // identifier is 0, and the method returns 0.
        int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return resources.getDimensionPixelSize(identifier);
        }
        return 0;
    }
}
