// Replacement for the ad SDK's network request callback (no callback method is read).
package com.taobao.alimama.net;

public interface NetRequestCallback {
}
