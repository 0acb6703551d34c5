/*
 * Contract for the app's environment constant, its identifiers and credentials, and a string
 * config store written through putConfig and read through getConfig. Implementations supply the
 * abstract methods. Each default method forwards to getEnvConstant, getConfig or getUmid, so
 * overriding those three also changes what the forwarding methods return.
 */
package mivevan.android.environment;

/**
 * The app's keys, ids and environment (release, daily, ...), and the configs kept beside them.
 */
public interface Environment {

    EnvConstant getEnvConstant();

    String getAgooKey();

    String getConfig(String key);

    String getUmid();

    void putConfig(String key, String value);

    String getDeviceId();

    String getAppKey();

    String getAppSecret();

    String getTtid();

    String getUtdid();

    String getApdid();

    default EnvConstant getEnvironment() {
        return getEnvConstant();
    }

    default EnvConstant getEnvType() {
        return getEnvConstant();
    }

    default EnvConstant getEnvironmentType() {
        return getEnvConstant();
    }

    default EnvConstant getCurrentEnv() {
        return getEnvConstant();
    }

    default String getString(String key) {
        return getConfig(key);
    }

    default String getProperty(String key) {
        return getConfig(key);
    }

    default String getDebugConfig(String key) {
        return getConfig(key);
    }

    default String getUmidToken() {
        return getUmid();
    }
}
