/*
 * Declares a single callback that takes an activity plus dump output targets: prefix, descriptor,
 * writer and arguments.
 */
package mivevan.android.page.lifecycle;

import android.app.Activity;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Fragment生命周期回调
 *
 */
public interface FragmentLifecycleCallbacks {
    /**
     * Implementers decide what to write through writer or fd, and how to use prefix and args.
     */
    void dumpActivity(Activity activity, String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
}
