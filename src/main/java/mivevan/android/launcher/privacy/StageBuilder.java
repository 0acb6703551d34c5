/*
 * Abstract factory through which each privacy stage is created with its owning PrivacyStageCenter.
 */
package mivevan.android.launcher.privacy;

import android.content.Context;

public abstract class StageBuilder {
    public abstract Stage create(Context container, PrivacyStageCenter center);
}
