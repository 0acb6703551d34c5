/*
 * Abstract activity base that keeps a per-instance DensityBoss in step with the lifecycle: it is
 * configured and opened in onCreate, restored on each resume and closed on pause, and onDestroy
 * closes it only if no pause came first.
 */
package com.taobao.trip.common.app;

import android.os.Bundle;

import com.taobao.codetrack.sdk.util.ReportUtil;
import mivevan.android.page.DensityBoss;

public abstract class BaseFitDensityActivity extends BaseActivity {

    private final DensityBoss densityBoss = DensityBoss.create();
    private boolean onPause = false;

    static {
        ReportUtil.a(557665138);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both density calls run before super.onCreate, so the base class's creation already
        // happens after them.
        configDensity(375f, true);
        openDensityBoss();
        super.onCreate(savedInstanceState);
    }

    public final void configDensity(float newDensityDpi, boolean width) {
        densityBoss.adaptDesignDensity(this, newDensityDpi, width);
    }

    public final void openDensityBoss() {
        densityBoss.applyCustomDensity(this, true);
    }

    public final void closeDensityBoss() {
        densityBoss.resetDensity(this, true);
    }

    @Override
    protected void onResume() {
        onPause = false;
        densityBoss.refreshDensity(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        onPause = true;
        densityBoss.resetDensity(this, false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // onPause has already closed the boss, so this branch only covers destruction with no
        // pause since the last resume.
        if (!onPause) {
            densityBoss.resetDensity(this, false);
        }
        super.onDestroy();
    }
}
