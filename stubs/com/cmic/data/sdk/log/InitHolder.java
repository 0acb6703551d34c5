// Replacement for the carrier data SDK's empty class that TYRZDataAgent.init locks on.
package com.cmic.data.sdk.log;

class InitHolder {
}
