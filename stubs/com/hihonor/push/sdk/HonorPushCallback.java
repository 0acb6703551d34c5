// Stand-in for the Honor push SDK's result callback (a vendor push service this device does not offer).
package com.hihonor.push.sdk;

public interface HonorPushCallback {
}
