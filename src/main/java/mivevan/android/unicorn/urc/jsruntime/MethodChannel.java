package mivevan.android.unicorn.urc.jsruntime;

/**
 * What the URC JS runtime exposes to scripts as window.methodChannel: each bridge call arrives as
 * one "bridge://action?params=..." string.
 */
public interface MethodChannel {
    void call(String content);
}
