/*
 * Implements FragmentLifecycleCallbacks with a private constructor. Only the static initializer
 * reaches that constructor, once, when the class is loaded.
 */
package mivevan.android.page.lifecycle;

import android.app.Activity;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;

public class LifecycleDispatcher implements FragmentLifecycleCallbacks {
  static {
    new LifecycleDispatcher();
  }

  private LifecycleDispatcher() {
    new ArrayList<>();
  }

  @Override
  public void dumpActivity(Activity activity, String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    // No callbacks are kept, so the dump goes nowhere.
  }
}
