/*
 * Base class for a finish handler that can be registered with more than one FinishDispatcher. Each
 * registration stores a Cancellable here, and remove() cancels all of them together.
 */
package mivevan.android.page.lifecycle;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FinishCallback {
  /**
   * A copy-on-write list lets remove() keep iterating while each cancel() calls removeCancellable
   * on this same list.
   */
  private CopyOnWriteArrayList<FinishDispatcher.Cancellable> cancellables = new CopyOnWriteArrayList<>();

  public abstract void onFinish();

  /**
   * Removes this callback from every {@link FinishDispatcher}
   * it was added to.
   */
  public final void remove() {
    for (FinishDispatcher.Cancellable cancellable : cancellables)
      cancellable.cancel();
  }

  void addCancellable(@NonNull FinishDispatcher.Cancellable cancellable) {
    cancellables.add(cancellable);
  }

  void removeCancellable(@NonNull FinishDispatcher.Cancellable cancellable) {
    cancellables.remove(cancellable);
  }
}
