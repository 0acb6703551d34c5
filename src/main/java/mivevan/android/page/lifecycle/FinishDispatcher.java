/*
 * Holds finish callbacks in the order they were added. dispatchFinish() calls every callback from
 * newest to oldest, or runs the optional fallback action when none are registered. Each
 * addCallback gives the callback an OnFinishCancellable, which later unlinks it from both the
 * dispatcher and the callback.
 */
package mivevan.android.page.lifecycle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.Iterator;

public final class FinishDispatcher {

  @Nullable
  private final Runnable onEmptyAction;
  final ArrayDeque<FinishCallback> callbacks = new ArrayDeque<>();

  public FinishDispatcher(@Nullable Runnable onEmptyAction) {
    this.onEmptyAction = onEmptyAction;
  }

  public void addCallback(@NonNull FinishCallback onFinishCallback) {
    callbacks.add(onFinishCallback);
    onFinishCallback.addCancellable(new OnFinishCancellable(onFinishCallback));
  }

  public boolean hasCallbacks() {
    return (!callbacks.isEmpty());
  }

  public void dispatchFinish() {
    if (hasCallbacks()) {
      // Iterating a copy lets onFinish() remove callbacks without breaking the loop.
      // descendingIterator runs the last-added callback first.
      Iterator<FinishCallback> iterator = new ArrayDeque<>(callbacks).descendingIterator();
      while (iterator.hasNext()) {
        FinishCallback onFinishCallback = iterator.next();
        onFinishCallback.onFinish();
      }
    } else {
      if (onEmptyAction != null)
        onEmptyAction.run();
    }
  }

  public interface Cancellable {
    void cancel();
  }

  private class OnFinishCancellable implements Cancellable {
    private final FinishCallback callback;

    OnFinishCancellable(FinishCallback callback) {
      this.callback = callback;
    }

    @Override
    public void cancel() {
      // ArrayDeque.remove drops only the first matching entry, so a callback added twice still has
      // one registration left after one cancel.
      callbacks.remove(callback);
      callback.removeCancellable(this);
    }
  }
}
