/*
 * Adds DensityBoss density adaptation to BaseActivity. Before super.onCreate it sets up a 375-wide
 * vertical design density and applies it. onResume refreshes the density, onPause resets it, and
 * onDestroy resets it only when no onPause came first.
 */
package mivevan.android.page;

import android.os.Bundle;

public abstract class BaseFitDensityActivity extends BaseActivity {
    private final DensityBoss densityBoss = DensityBoss.create();
    /**
     * True from onPause until the next onResume; onDestroy checks it so the density is not reset
     * twice.
     */
    private boolean onPause = false;

    public final void closeDensityBoss() {
        densityBoss.resetDensity(this, true);
    }

    public final void configDensity(float designWidth, boolean vertical) {
        densityBoss.adaptDesignDensity(this, designWidth, vertical);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 竖向，适配密度
        configDensity(375, true);
        openDensityBoss();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (!onPause) {
            densityBoss.resetDensity(this, false);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        onPause = true;
        densityBoss.resetDensity(this, false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        onPause = false;
        densityBoss.refreshDensity(this);
        super.onResume();
    }

    public final void openDensityBoss() {
        densityBoss.applyCustomDensity(this, true);
    }

    @Override
    public abstract String getPageName();

    @Override
    public abstract String getPageSpmCnt();
}
