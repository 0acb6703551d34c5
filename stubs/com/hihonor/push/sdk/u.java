// Stand-in for the Honor push SDK's message listener (a vendor push service this device does not offer).
package com.hihonor.push.sdk;

public interface u {

    void a(j0 data);
}
