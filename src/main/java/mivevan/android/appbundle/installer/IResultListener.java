package mivevan.android.appbundle.installer;

import android.os.Bundle;

/**
 * Told the result of a feature install: "success" and the feature "name" in the bundle.
 */
public interface IResultListener {

    default void onResult(Bundle bundle) {
    }
}
