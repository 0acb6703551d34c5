package mivevan.android.tracker;

import androidx.annotation.Nullable;

import com.efs.tracing.Tracer;

/**
 * Hands out the tracer registered under a name, or null when tracing is off for it.
 */
public interface TripTracerProvider {
    @Nullable
    Tracer getTracer(String tracerName);
}
