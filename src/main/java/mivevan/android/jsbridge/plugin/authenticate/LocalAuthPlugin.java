/*
 * Checks whether the device can authenticate its user and runs the platform BiometricPrompt,
 * reporting the outcome as a Messages.AuthResult. Methods read the activity and keyguard service
 * stored by setServicesFromActivity. authenticate gates on API level and isDeviceSupported, builds
 * the prompt from the given strings and options, then maps prompt callbacks to results. Each
 * outcome, errors included, goes through result.success, never through an error path.
 */
package mivevan.android.jsbridge.plugin.authenticate;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Device authentication through the system biometric prompt. setServicesFromActivity must be
 * called before any other method.
 */
public class LocalAuthPlugin {

    private FragmentActivity activity;
    private KeyguardManager keyguardManager;

    public void setServicesFromActivity(FragmentActivity activity) {
        this.activity = activity;
        this.keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
    }

    /**
     * True when the device has a secure lock screen or biometric hardware.
     */
    public boolean isDeviceSupported() {
        // Either condition is enough: a device with only a PIN and no sensor is supported, and so
        // is one with a fingerprint sensor but no secure lock screen.
        return (keyguardManager != null && keyguardManager.isDeviceSecure()) || deviceCanSupportBiometrics();
    }

    /**
     * True when the device has biometric hardware, enrolled or not.
     */
    public Boolean deviceCanSupportBiometrics() {
        PackageManager pm = activity.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return true;
        }
        // Face and iris feature flags are checked only from API 29, so older devices count
        // fingerprint hardware alone.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && (pm.hasSystemFeature(PackageManager.FEATURE_FACE) || pm.hasSystemFeature(PackageManager.FEATURE_IRIS));
    }

    /**
     * The biometrics that can authenticate now: empty when none is enrolled.
     */
    public List<Messages.AuthBiometric> getEnrolledBiometrics() {
        List<Messages.AuthBiometric> biometrics = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BiometricManager biometricManager = activity.getSystemService(BiometricManager.class);
            // The list holds at most one entry, STRONG, whenever the platform reports that some
            // biometric can authenticate; below API 29 it is always empty.
            if (biometricManager != null && biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                biometrics.add(Messages.AuthBiometric.STRONG);
            }
        }
        return biometrics;
    }

    /**
     * Shows the system prompt and reports its outcome once. Unless options allow biometrics only,
     * the device credential is accepted too.
     */
    public void authenticate(Messages.AuthOptions options, Messages.AuthStrings strings,
                             final Messages.Result<Messages.AuthResult> result) {
        // BiometricPrompt needs API 28; an unsupported device gets a successful call carrying
        // ERROR_NOT_AVAILABLE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !isDeviceSupported()) {
            result.success(Messages.AuthResult.ERROR_NOT_AVAILABLE);
            return;
        }
        // The main executor runs both the prompt callbacks and the negative button handler on the
        // main thread.
        Executor executor = activity.getMainExecutor();
        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(activity)
                .setTitle(strings.getSignInTitle())
                .setSubtitle(strings.getReason())
                .setDescription(strings.getBiometricHint());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setConfirmationRequired(options.getSensitiveTransaction());
        }
        // Device credential fallback is used only from API 29; otherwise BiometricPrompt.Builder
        // requires a negative button before build(), and tapping it reports FAILURE.
        if (!options.getBiometricOnly() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setDeviceCredentialAllowed(true);
        } else {
            builder.setNegativeButton(strings.getCancelButton(), executor, (dialog, which) -> result.success(Messages.AuthResult.FAILURE));
        }
        builder.build().authenticate(new CancellationSignal(), executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authResult) {
                result.success(Messages.AuthResult.SUCCESS);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A single rejected attempt (onAuthenticationFailed) is not handled, so the prompt
                // stays open; user cancellation, timeouts and other codes fall to FAILURE.
                switch (errorCode) {
                    case BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS:
                        result.success(Messages.AuthResult.ERROR_NOT_ENROLLED);
                        break;
                    case BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT:
                    case BiometricPrompt.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                        result.success(Messages.AuthResult.ERROR_NOT_AVAILABLE);
                        break;
                    // Temporary and permanent lockout after too many attempts both map to
                    // ERROR_LOCKED_OUT.
                    case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT:
                    case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT:
                        result.success(Messages.AuthResult.ERROR_LOCKED_OUT);
                        break;
                    default:
                        result.success(Messages.AuthResult.FAILURE);
                }
            }
        });
    }
}
