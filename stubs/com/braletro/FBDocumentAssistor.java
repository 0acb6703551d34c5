// Stand-in for the FlyBird template engine's accessibility helper: the event is sent as it is.
package com.braletro;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

public class FBDocumentAssistor {

    public static void a(FBDocument document, AccessibilityManager manager, AccessibilityEvent event) {
        if (manager != null && manager.isEnabled()) {
            manager.sendAccessibilityEvent(event);
        }
    }
}
