package mivevan.android.page.lifecycle;

import java.util.ArrayList;

/**
 * The only instance is built in the static initializer, since the constructor is private.
 */
public class LifecycleDispatcher implements FragmentLifecycleCallbacks {
  static {
    new LifecycleDispatcher();
  }

  private LifecycleDispatcher() {
    new ArrayList<>();
  }
}
