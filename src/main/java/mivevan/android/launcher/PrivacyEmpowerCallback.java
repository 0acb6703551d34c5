/*
 * Runs when privacy consent is granted: it installs the content providers first, then starts the
 * application's launch tasks on the stored LaunchmanImpl.
 */
package mivevan.android.launcher;

import mivevan.android.launcher.privacy.InitRequestPrivacyApprovalWork;
import mivevan.android.launchman.LaunchmanImpl;

public final class PrivacyEmpowerCallback implements InitRequestPrivacyApprovalWork.OnEmpowerPrivacyListener {
    public final EBKApplication application;
    public final LaunchmanImpl launchman;

    public PrivacyEmpowerCallback(EBKApplication application, LaunchmanImpl launchman) {
        this.application = application;
        this.launchman = launchman;
    }

    @Override
    public final void onEmpowered() {
        ContentProviderInstallHook.installHmsProviders(application);
        application.initLaunchTasks(launchman);
    }
}
