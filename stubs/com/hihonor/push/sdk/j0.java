// Stand-in for the Honor push SDK's message data (a vendor push service this device does not offer).
package com.hihonor.push.sdk;

public class j0 {
}
