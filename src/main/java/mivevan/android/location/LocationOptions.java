/*
 * Carries the extra string parameters sent with reverse geocoding and a deferred flag that makes a
 * request take raw coordinates without an address. Equality compares only the parameter maps,
 * which LocationManager uses to decide whether a recent cached fix still fits a new request.
 */
package mivevan.android.location;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 定位参数
 */
public class LocationOptions {
    /**
     * When true, LocationManager puts the request's listener on the one-shot list instead of the
     * pending list.
     */
    private boolean deferred = false;
    private final Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        // The stored map is returned, so callers can add params through it.
        return params;
    }

    public boolean isDeferred() {
        return deferred;
    }

    public void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LocationOptions that = (LocationOptions) o;

        // The deferred flag is not compared, so two options with equal params are equal whatever
        // their flags.
        return params != null ? params.equals(that.getParams()) : false;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public int hashCode() {
        return Objects.hash(false, params);
    }
}
