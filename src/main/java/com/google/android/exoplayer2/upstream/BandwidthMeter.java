/*
 * Declares a bandwidth meter interface and a dispatcher that delivers its samples to listeners,
 * each on its own Handler. The dispatcher keeps registrations in a copy-on-write list of
 * handler/listener pairs: adding first drops any earlier pair for the same listener, removing
 * flags and drops pairs, and each sample is posted once to every unflagged pair's Handler.
 */
package com.google.android.exoplayer2.upstream;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Assertions;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Provides estimates of the currently available bandwidth.
 */
public interface BandwidthMeter {

    long a();

    /**
     * The default returns the fixed value Long.MIN_VALUE + 1 unless an implementation overrides
     * it.
     */
    default long c() {
        return -9223372036854775807L;
    }

    @Nullable
    TransferListener b();

    void a(Handler handler, EventListener listener);

    void a(EventListener listener);

    /**
     * Listener of {@link BandwidthMeter} events.
     */
    interface EventListener {

        void b(int elapsedMs, long bytes, long bitrate);

        final class EventDispatcher {
            /**
             * Copy-on-write, so loops walk a snapshot and may add or remove during iteration
             * without a ConcurrentModificationException.
             */
            private final CopyOnWriteArrayList<HandlerAndListener> listeners = new CopyOnWriteArrayList<>();

            static {
                ReportUtil.a(1509282401);
            }

            public void a(Handler eventHandler, EventListener eventListener) {
                Assertions.b(eventHandler);
                Assertions.b(eventListener);
                // Clearing earlier pairs keeps at most one pair per listener instance, so
                // registering a listener twice still yields one callback per sample.
                a(eventListener);
                listeners.add(new HandlerAndListener(eventHandler, eventListener));
            }

            public void a(EventListener eventListener) {
                for (HandlerAndListener handlerAndListener : listeners) {
                    // Matching is by reference, not equals().
                    if (handlerAndListener.listener == eventListener) {
                        // Flagging the pair lets a dispatch loop whose snapshot still holds it
                        // skip posting to it.
                        handlerAndListener.a();
                        listeners.remove(handlerAndListener);
                    }
                }
            }

            public void a(int elapsedMs, long bytesTransferred,
                          long bitrateEstimate) {
                for (HandlerAndListener handlerAndListener : listeners) {
                    if (!handlerAndListener.released) {
                        // With listeners on two Handlers, one sample causes two posts, and each
                        // callback runs later on its own Handler's thread.
                        handlerAndListener.handler.post(
                                () -> notifyBandwidthSample(
                                        handlerAndListener,
                                        elapsedMs,
                                        bytesTransferred,
                                        bitrateEstimate));
                    }
                }
            }

            private static void notifyBandwidthSample(
                    HandlerAndListener handlerAndListener,
                    int elapsedMs,
                    long bytesTransferred,
                    long bitrate) {
                handlerAndListener.listener.b(elapsedMs, bytesTransferred, bitrate);
            }

            private static final class HandlerAndListener {

                private final Handler handler;
                private final EventListener listener;
                private boolean released;

                static {
                    ReportUtil.a(1453669700);
                }

                public HandlerAndListener(Handler handler, EventListener eventListener) {
                    this.handler = handler;
                    this.listener = eventListener;
                }

                public void a() {
                    released = true;
                }
            }
        }
    }
}
