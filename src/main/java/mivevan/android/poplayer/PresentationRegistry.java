/*
 * Holds a fixed set of two popup presentations, a webview one and an in-app push one, in a lazily
 * created holder singleton. get returns the first presentation whose supportType equals the given
 * type, or null when none matches. getAll exposes the array as a fixed-size list backed by it.
 */
package mivevan.android.poplayer;

import android.text.TextUtils;

import mivevan.android.poplayer.inapppush.InAppPushPopPresentation;

import java.util.Arrays;
import java.util.List;

public class PresentationRegistry {

    private final IPoplayerPresentation[] presentations = new IPoplayerPresentation[] {
        new WebviewPoplayerPresentation(), new InAppPushPopPresentation()
    };

    public static PresentationRegistry getInstance() {
        return PresentationRegistry.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final PresentationRegistry INSTANCE = new PresentationRegistry();
    }

    private PresentationRegistry() {}

    public IPoplayerPresentation get(String type) {
        for (IPoplayerPresentation presentation : presentations) {
            // TextUtils.equals treats two nulls as equal, so a null type matches a presentation
            // that reports a null type.
            if (TextUtils.equals(type, presentation.supportType())) {
                return presentation;
            }
        }
        return null;
    }

    public List<IPoplayerPresentation> getAll() { return Arrays.asList(presentations); }
}
