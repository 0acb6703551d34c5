/*
 * Overrides a context's DisplayMetrics density so that layouts scale to a design width or height.
 * The constructor copies the system density values, adaptDesignDensity replaces them with values
 * computed from the screen, applyCustomDensity writes the stored values into a context, and
 * resetDensity writes the system values back. refreshDensity reapplies whichever of the two the
 * last call with enabled true chose. Each setter returns this, so calls can be chained.
 */
package mivevan.android.page;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityBoss {
    private float density;
    private float densityDpi;
    private float scaledDensity;
    /**
     * Set by applyCustomDensity and cleared by resetDensity, but only when they are called with
     * enabled true.
     */
    private boolean customDensityApplied = false;

    private DensityBoss() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        density = displayMetrics.density;
        densityDpi = displayMetrics.densityDpi;
        scaledDensity = displayMetrics.scaledDensity;
    }

    public static DensityBoss create() {
        return new DensityBoss();
    }

    /**
     * Copies the system values into the context's metrics without changing the stored custom
     * values.
     */
    public DensityBoss resetDensity(Context context, boolean enabled) {
        Resources systemResources = Resources.getSystem();
        DisplayMetrics systemDisplayMetrics = systemResources.getDisplayMetrics();
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        displayMetrics.density = systemDisplayMetrics.density;
        displayMetrics.scaledDensity = systemDisplayMetrics.scaledDensity;
        displayMetrics.densityDpi = systemDisplayMetrics.densityDpi;
        if (enabled) {
            customDensityApplied = false;
        }
        return this;
    }

    public DensityBoss adaptDesignDensity(Context context, float designUnit, boolean isWidth) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int unit;
        if (isWidth) {
            unit = displayMetrics.widthPixels;
        } else {
            unit = displayMetrics.heightPixels;
        }
        // Example: a width of 1080 px with designUnit 375 gives a density of 2.88 and a densityDpi
        // of (int)(460.8 + 0.5) = 461. The scaled density equals the density, so the user's font
        // scale is dropped.
        scaledDensity = density = unit / designUnit;
        densityDpi = (int) (density * 160 + 0.5f);
        return this;
    }

    public DensityBoss applyCustomDensity(Context context, boolean enabled) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        displayMetrics.density = density;
        displayMetrics.scaledDensity = scaledDensity;
        displayMetrics.densityDpi = (int) densityDpi;
        if (enabled) {
            customDensityApplied = true;
        }
        return this;
    }

    /**
     * Passes enabled false, so the recorded choice stays as it is.
     */
    public void refreshDensity(Context activityContext) {
        if (customDensityApplied) {
            applyCustomDensity(activityContext, false);
        } else {
            resetDensity(activityContext, false);
        }
    }
}
