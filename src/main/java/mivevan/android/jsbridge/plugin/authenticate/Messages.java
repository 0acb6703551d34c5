/*
 * Plain data holders with no logic beyond storing values. AuthBiometric and AuthResult each pin an
 * explicit int to every constant. Result is a callback that carries either a value or a Throwable.
 * AuthOptions groups four boolean switches, and AuthStrings groups ten prompt texts. Both classes
 * start with Java defaults, so flags are false and texts are null until a setter runs.
 */
package mivevan.android.jsbridge.plugin.authenticate;

/**
 * The values AuthenticatePlugin exchanges with LocalAuthPlugin: what to show, how to
 * authenticate, and the outcome.
 */
public class Messages {

    /**
     * Biometric classes a device can have enrolled.
     */
    public enum AuthBiometric {
        /**
         * Each constant passes its own number to the constructor. WEAK always reports 0 and STRONG
         * always reports 1, even if the constants are reordered, whereas ordinal() would shift.
         */
        WEAK(0),
        STRONG(1);

        /**
         * Set once in the constructor and final, so a constant's number cannot change at run time.
         */
        public final int index;

        AuthBiometric(int index) {
            this.index = index;
        }
    }

    /**
     * Outcome of one authentication; index is what the page receives as status.
     */
    public enum AuthResult {
        /**
         * The numbers 0 to 4 follow declaration order today. Because each one is written out,
         * inserting a new constant keeps the existing status values that the page already relies
         * on.
         */
        SUCCESS(0),
        FAILURE(1),
        ERROR_NOT_AVAILABLE(2),
        ERROR_NOT_ENROLLED(3),
        ERROR_LOCKED_OUT(4);

        public final int index;

        AuthResult(int index) {
            this.index = index;
        }
    }

    /**
     * The two methods give a callback two outcomes: success hands back a value of type T, and
     * error hands back a Throwable.
     */
    public interface Result<T> {

        void success(T result);

        void error(Throwable error);
    }

    /**
     * The setters store whatever they are given without checks. A freshly built instance has all
     * four switches false, so any option the caller leaves unset is off.
     */
    public static class AuthOptions {

        private boolean biometricOnly;
        private boolean sensitiveTransaction;
        private boolean sticky;
        /**
         * The getter and setter pair below spell this field the same way, so any name-based
         * mapping has to use that exact spelling.
         */
        private boolean useErrorDialgs;

        public boolean getBiometricOnly() {
            return biometricOnly;
        }

        public void setBiometricOnly(boolean biometricOnly) {
            this.biometricOnly = biometricOnly;
        }

        public boolean getSensitiveTransaction() {
            return sensitiveTransaction;
        }

        public void setSensitiveTransaction(boolean sensitiveTransaction) {
            this.sensitiveTransaction = sensitiveTransaction;
        }

        public boolean getSticky() {
            return sticky;
        }

        public void setSticky(boolean sticky) {
            this.sticky = sticky;
        }

        public boolean getUseErrorDialgs() {
            return useErrorDialgs;
        }

        public void setUseErrorDialgs(boolean useErrorDialgs) {
            this.useErrorDialgs = useErrorDialgs;
        }
    }

    /**
     * Texts of the authentication prompt and of its error dialogs.
     */
    public static class AuthStrings {

        /**
         * All ten texts are null until set, and the setters accept null or empty strings
         * unchanged. Whoever renders the prompt must cope with any text that was never filled in.
         */
        private String reason;
        private String biometricHint;
        private String biometricNotRecognized;
        private String biometricRequiredTitle;
        private String cancelButton;
        private String deviceCredentialsRequiredTitle;
        private String deviceCredentialsSetupDescription;
        private String goToSettingsButton;
        private String goToSettingsDescription;
        private String signInTitle;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getBiometricHint() {
            return biometricHint;
        }

        public void setBiometricHint(String biometricHint) {
            this.biometricHint = biometricHint;
        }

        public String getBiometricNotRecognized() {
            return biometricNotRecognized;
        }

        public void setBiometricNotRecognized(String biometricNotRecognized) {
            this.biometricNotRecognized = biometricNotRecognized;
        }

        public String getBiometricRequiredTitle() {
            return biometricRequiredTitle;
        }

        public void setBiometricRequiredTitle(String biometricRequiredTitle) {
            this.biometricRequiredTitle = biometricRequiredTitle;
        }

        public String getCancelButton() {
            return cancelButton;
        }

        public void setCancelButton(String cancelButton) {
            this.cancelButton = cancelButton;
        }

        public String getDeviceCredentialsRequiredTitle() {
            return deviceCredentialsRequiredTitle;
        }

        public void setDeviceCredentialsRequiredTitle(String deviceCredentialsRequiredTitle) {
            this.deviceCredentialsRequiredTitle = deviceCredentialsRequiredTitle;
        }

        public String getDeviceCredentialsSetupDescription() {
            return deviceCredentialsSetupDescription;
        }

        public void setDeviceCredentialsSetupDescription(String deviceCredentialsSetupDescription) {
            this.deviceCredentialsSetupDescription = deviceCredentialsSetupDescription;
        }

        public String getGoToSettingsButton() {
            return goToSettingsButton;
        }

        public void setGoToSettingsButton(String goToSettingsButton) {
            this.goToSettingsButton = goToSettingsButton;
        }

        public String getGoToSettingsDescription() {
            return goToSettingsDescription;
        }

        public void setGoToSettingsDescription(String goToSettingsDescription) {
            this.goToSettingsDescription = goToSettingsDescription;
        }

        public String getSignInTitle() {
            return signInTitle;
        }

        public void setSignInTitle(String signInTitle) {
            this.signInTitle = signInTitle;
        }
    }
}
