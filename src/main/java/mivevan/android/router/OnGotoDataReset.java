/*
 * Callback contract: implementers receive a Bundle through one method.
 */
package mivevan.android.router;

import android.os.Bundle;

public interface OnGotoDataReset {
    void onGotoDataReset(Bundle bundle);
}
