// Replacement for the ad SDK's ad update listener (no callback is made by the mixed implementation).
package com.taobao.alimama.cpm;

public interface AlimamaCpmAdUpdateListener {
}
