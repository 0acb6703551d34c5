// Stand-in for the Flutter engine's DartExecutor: the engine's messenger for channels; there is no Dart VM, so
// executing an entrypoint only records it, after which the engine counts as running Dart.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import java.util.List;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";

    private boolean isApplicationRunning;

    private DartEntrypoint entrypoint;

    public boolean isExecutingDart() {
        return isApplicationRunning;
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint, List<String> dartEntrypointArgs) {
        if (isApplicationRunning) {
            Log.w(TAG, "Attempted to run a DartExecutor that is already running.");
            return;
        }
        Log.v(TAG, "Executing Dart entrypoint: " + dartEntrypoint + " (no Dart VM in this build)");
        entrypoint = dartEntrypoint;
        isApplicationRunning = true;
    }

    public static class DartEntrypoint {
        public final String pathToBundle;

        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        @Override
        public String toString() {
            return "DartEntrypoint( bundle path: " + pathToBundle + ", function: " + dartEntrypointFunctionName + " )";
        }
    }
}
