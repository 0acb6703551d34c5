// Replacement for the ad SDK's mixed ad update listener (kept by the mixed implementation, no callback is made).
package com.taobao.alimama.cpm;

public interface AlimamaMixedCpmUpdateListener {
}
