/*
 * Same density lifecycle as BaseFitDensityActivity, but built on TripBaseActivity, and every
 * method first routes through $ipChange when it is set. onCreate configures and opens the
 * DensityBoss before the base onCreate runs, and onResume restores it. onPause closes it and
 * records the pause, while onDestroy closes it only when no pause came after the last resume.
 * ipc$super and the super$ helpers let code outside the class reach TripBaseActivity's lifecycle
 * methods, skipping the overrides here.
 */
package com.taobao.trip.common.app;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import mivevan.android.page.DensityBoss;

public abstract class TripBaseFitDensityActivity extends TripBaseActivity {
    public static transient volatile IpChange $ipChange;
    private final DensityBoss densityBoss = DensityBoss.create();
    /**
     * True between onPause and the next onResume; onDestroy reads it so it does not repeat the
     * close that onPause already made.
     */
    private boolean onPause = false;

    static {
        ReportUtil.a(1238539383);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            change.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
        } else {
            configDensity(375.0F, true);
            openDensityBoss();
            super.onCreate(savedInstanceState);
        }
    }

    public final void configDensity(float newDensityDpi, boolean width) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            // The primitive arguments are boxed so they fit in the Object array that ipc$dispatch
            // takes.
            change.ipc$dispatch("configDensity.(FZ)V", new Object[]{this, new Float(newDensityDpi), new Boolean(width)});
        } else {
            this.densityBoss.adaptDesignDensity(this, newDensityDpi, width);
        }
    }

    public final void openDensityBoss() {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            change.ipc$dispatch("openDensityBoss.()V", new Object[]{this});
        } else {
            // Passes true, unlike the one-argument close used on pause and destroy;
            // closeDensityBoss is the counterpart that passes the same flag.
            this.densityBoss.applyCustomDensity(this, true);
        }
    }

    public final void closeDensityBoss() {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            change.ipc$dispatch("closeDensityBoss.()V", new Object[]{this});
        } else {
            this.densityBoss.resetDensity(this, true);
        }
    }

    @Override
    public void onResume() {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            change.ipc$dispatch("onResume.()V", new Object[]{this});
        } else {
            this.onPause = false;
            // Runs before super.onResume, so the restored state is in place when the base resume
            // logic executes.
            this.densityBoss.refreshDensity(this);
            super.onResume();
        }
    }

    @Override
    public void onPause() {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            change.ipc$dispatch("onPause.()V", new Object[]{this});
        } else {
            this.onPause = true;
            // Uses the one-argument close rather than closeDensityBoss, so the pause path and the
            // explicit close make different calls into DensityBoss.
            this.densityBoss.resetDensity(this, false);
            super.onPause();
        }
    }

    @Override
    public void onDestroy() {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            change.ipc$dispatch("onDestroy.()V", new Object[]{this});
        } else {
            if(!this.onPause) {
                this.densityBoss.resetDensity(this, false);
            }

            super.onDestroy();
        }
    }

    // Entry point for patches calling the super implementations, keyed by the method name's hash.
    public static Object ipc$super(TripBaseFitDensityActivity activity, String name, Object... args) {
        try {
            // Each case value is the hashCode of a supported name and picks the matching super$
            // helper, with args[0] carrying the Bundle for onCreate. Any other hash throws
            // InstantReloadException, which the catch rethrows unchanged.
            switch (name.hashCode()) {
                case -1512649357:
                    activity.super$onResume();
                    return null;
                case -1504501726:
                    activity.super$onDestroy();
                    return null;
                case -641568046:
                    activity.super$onCreate((Bundle) args[0]);
                    return null;
                case 797441118:
                    activity.super$onPause();
                    return null;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            name, Integer.valueOf(name.hashCode()), "com/taobao/trip/common/app/TripBaseFitDensityActivity"));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A static method cannot call super on another object, so these private helpers expose
     * TripBaseActivity's versions to ipc$super.
     */
    private void super$onResume() {
        super.onResume();
    }

    private void super$onDestroy() {
        super.onDestroy();
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void super$onPause() {
        super.onPause();
    }
}
