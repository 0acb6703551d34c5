// Replacement for the app's shrunk ExoPlayer copy: the data transfer listener type named by BandwidthMeter (no members are called).
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
