/*
 * Creates an empty Intent whose only set field is the given action.
 */
package app.bridge;

import android.content.Intent;

public final class IntentFactory {

    public static Intent actionIntent(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        return intent;
    }
}
