/*
 * Runnable whose run always throws NullPointerException on the thread that executes it.
 */
package mivevan.android.appcompat.utils;

final class StatusBarRunnable implements Runnable {
    @Override
    public void run() {
        throw new NullPointerException();
    }
}
