/*
 * Keeps a one-minute tick alive: each handled message re-posts an empty message to itself 60000 ms
 * later on the given looper.
 */
package mivevan.android.mtop.prefetch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PrefetchTickHandler extends Handler {

    PrefetchTickHandler(PrefetchManager manager, Looper looper) {
      super(looper);
    }

    public void handleMessage(Message message) {
      sendMessageDelayed(obtainMessage(), 60000L);
    }
  }
