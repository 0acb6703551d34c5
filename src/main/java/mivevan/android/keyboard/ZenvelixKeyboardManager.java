/*
 * Keeps the one keyboard view that the plugin's static instance hands out. attachView creates the
 * view on first use, or detaches it from a parent of another context. getKeyboardView returns the
 * view to the keyboard factory and to text fields on focus change.
 */
package mivevan.android.keyboard;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class ZenvelixKeyboardManager {
    static ZenvelixKeyboardManager instance;

    private ZenvelixKeyboardView keyboardView;
    private Map<Integer, ZenvelixKeyboardView> keyboardViews = new HashMap<>();

    public ZenvelixKeyboardManager() {
    }

    public ZenvelixKeyboardManager(MethodChannel channel, Map<Integer, ZenvelixKeyboardView> keyboardViews) {
    }

    /**
     * A view with no ViewGroup parent, or whose parent shares the given context, is kept in place
     * and reused.
     */
    void attachView(Context context) {
        if (keyboardView == null || keyboardView.getView() == null) {
            keyboardView = new ZenvelixKeyboardView(context);
            return;
        }
        // 需要对现有视图做detach
        ViewParent parent = keyboardView.getView().getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup target = (ViewGroup) parent;
            if (target.getContext() != context) {
                target.removeView(keyboardView.getView());
            }
        }
    }

    ZenvelixKeyboardView getKeyboardView() {
        if (keyboardView != null) {
            return keyboardView;
        }
        return null;
    }
}
